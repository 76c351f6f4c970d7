/*
 * Drives the service record screens against the server for one patient who has three things set up
 * through server calls: a running free consult with one doctor, an unpaid two-month monthly
 * consult with another doctor, and one lecture signup. It checks the all-records list, then the
 * phone lectures tab reached from that list's header, then one doctor's list reached from the chat
 * header. Each later screen is built from the intent its predecessor started, so the steps must
 * run in this order.
 */
package com.zenmelia.huimapatient.activity.chat;

import static com.zenmelia.huimapatient.activity.doctor.pay.Services.open;
import static com.zenmelia.huimapatient.activity.doctor.pay.Services.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.easemob.chat.EMChatManager;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.TitleWebActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.PhoneTeachServiceActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.Services;
import com.zenmelia.huimapatient.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service records: all doctors' consults, one doctor's, and the phone lectures signed up for. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRecordsTest {

    @Before
    public void startApp() {
        // Initialises third-party libraries before each test, before the patient is put into a
        // chat.
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    @After
    public void end() {
        // Logs out of chat so the next test does not begin with this test's session.
        EMChatManager.getInstance().logout();
    }

    /**
     * Asks the adapter for the row directly, with no view to reuse, so the row is built even if
     * the list has not laid out its children.
     */
    private static View child(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static String group(ExpandableListView list, int group) {
        // Group headers are built as expanded, and only their R.id.tv_group_name text is read.
        return text(list.getExpandableListAdapter().getGroupView(group, true, null, list), R.id.tv_group_name);
    }

    @Test
    public void theRecordsShowEachConsultWithItsStateAndTheLecturesSignedUpFor() throws Exception {
        UserModel patient = ChatWithDoctorTest.patientInChat();
        Services.freeConsult(patient, Services.HUANG);
        // two months of 王建国's monthly consult, not paid
        Server.call("hmyladvisehttpservice", "orderProduct", "doctorid", Services.WANG, "patientid", patient.getUserid(),
                "ordertype", "1", "orderprice", "400", "productid", Services.doctor(patient, Services.WANG).getByid(),
                "productcount", "2", "couponid", "", "points", "0");
        // the lecture's page signs the patient up
        Server.api("education", "signup", "userid", patient.getUserid(), "educationid", "6f0000000000000000000003");

        DoctorServiceAllListActivity all = open(DoctorServiceAllListActivity.class, new Intent());
        ExpandableListView list = all.findViewById(R.id.elv);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // There are two groups, running consults first and unpaid ones second.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("服务中", group(list, 0));
        View running = child(list, 0, 0);
        assertEquals("黄志伟", text(running, R.id.tv_userrealname));
        assertEquals("图文咨询", text(running, R.id.tv_active));
        assertEquals("服务中", text(running, R.id.tv_product_status));
        // The free consult is shown at ￥0.
        assertEquals("￥0", text(running, R.id.tv_product_price));
        assertEquals("待支付", group(list, 1));
        View unpaid = child(list, 1, 0);
        assertEquals("王建国", text(unpaid, R.id.tv_userrealname));
        assertEquals("包月咨询", text(unpaid, R.id.tv_active));
        // The order was placed at 400 for a count of 2, and the row shows ￥400, the order price as
        // sent.
        assertEquals("￥400", text(unpaid, R.id.tv_product_price));

        // the phone lectures' tab
        all.findViewById(R.id.tv_common_head_right).performClick();
        // Clicking the header's right item started the lectures screen, and that screen is opened
        // from the intent that was started.
        PhoneTeachServiceActivity lectures = open(PhoneTeachServiceActivity.class, Server.waitForStart(all));
        ExpandableListView signedUp = lectures.findViewById(R.id.elv);
        assertEquals(1, signedUp.getExpandableListAdapter().getGroupCount());
        // Lectures are grouped under a year-month header.
        assertEquals("2027年01月", group(signedUp, 0));
        View lecture = child(signedUp, 0, 0);
        assertEquals("糖尿病足的日常护理", text(lecture, R.id.tv_title));
        // The lecturer's name and hospital are joined by two spaces.
        assertEquals("陈志明  宁波市第一医院", text(lecture, R.id.tv_name));
        assertEquals("已报名", text(lecture, R.id.tv_status));
        lecture.findViewById(R.id.ll_item).performClick();
        // Clicking the lecture row starts a web page for result, and its "data" extra carries the
        // id of the lecture signed up for.
        Intent page = Services.startedForResult(lectures);
        assertEquals(TitleWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://wx.clinic-host.example/hmylxcx/phoneedu.html?educationid=6f0000000000000000000003",
                page.getStringExtra("data"));

        // one doctor's services, from the chat's header
        ChatDetailActivity chat = ChatWithDoctorTest.openChat(Services.doctor(patient, Services.HUANG)).get();
        chat.findViewById(R.id.tv_common_head_right).performClick();
        DoctorServiceListActivity huang = open(DoctorServiceListActivity.class, Server.waitForStart(chat));
        ExpandableListView services = huang.findViewById(R.id.elv);
        // Only that doctor's consult is listed, as one group with one child, and the other
        // doctor's unpaid order is absent.
        assertEquals(1, services.getExpandableListAdapter().getGroupCount());
        assertEquals(1, services.getExpandableListAdapter().getChildrenCount(0));
        View consult = child(services, 0, 0);
        assertEquals("图文咨询", text(consult, R.id.tv_product_name));
        assertEquals("服务中", text(consult, R.id.tv_product_status));
    }
}
