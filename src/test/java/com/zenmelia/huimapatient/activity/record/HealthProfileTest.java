/*
 * Fills every field of the health profile through its dialogs, pickers and text screens. It then
 * checks that a fresh health information screen, the hub and the server's stored records show the
 * same values. Each edit is followed by awaitRequests so its save has finished before the next
 * step or screen reads it, and fields set on one screen are read back on the other. The last part
 * checks the raw stored values, including the pregnancy week kept on the type's record.
 */
package com.zenmelia.huimapatient.activity.record;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.activity.record.Health.open;
import static com.zenmelia.huimapatient.activity.record.Health.pick;
import static com.zenmelia.huimapatient.activity.record.Health.pickDate;
import static com.zenmelia.huimapatient.activity.record.Health.tapRow;
import static com.zenmelia.huimapatient.activity.record.Health.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The health profile hub (CompleteRecordActivity) and the health information screen. */
@RunWith(RobolectricTestRunner.class)
public class HealthProfileTest {

    @Test
    public void eachFieldIsSavedAndShownAgainOnTheNextVisit() throws Exception {
        UserModel user = Server.loggedInUser();
        HealthInformationActivity info = Robolectric.buildActivity(HealthInformationActivity.class).setup().get();
        awaitRequests();

        info.findViewById(R.id.ll_sex).performClick();
        // The sex row opens a dialog; ShadowDialog.getLatestDialog returns it, and tapping its
        // male entry saves "男".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_sex_male).performClick();
        awaitRequests();
        assertEquals("男", text(info, R.id.tv_sex));
        info.findViewById(R.id.ll_birthday).performClick();
        pick(1968, 5);
        awaitRequests();
        // The picked month 5 is shown zero-padded, as "1968年05月", while the due date below is
        // shown unpadded, as "2030年3月8日".
        assertEquals("1968年05月", text(info, R.id.tv_birthday));

        // a pregnancy type asks for the week, then the due date
        info.findViewById(R.id.ll_type).performClick();
        awaitRequests();
        Dialog types = ShadowDialog.getLatestDialog();
        // Choosing the pregnancy type in the type dialog chains two more inputs: pick(20) gives
        // the week, shown as "20周", and pickDate gives the due date.
        tapRow((ListView) types.findViewById(R.id.lv), R.id.tv_diabetes_type, "妊娠");
        pick(20);
        pickDate(2030, 3, 8);
        awaitRequests();
        assertEquals("妊娠糖尿病", text(info, R.id.tv_type));
        assertEquals("20周", text(info, R.id.tv_week));
        assertEquals("2030年3月8日", text(info, R.id.tv_yuchan));

        info.findViewById(R.id.ll_year).performClick();
        pick(2015);
        awaitRequests();
        info.findViewById(R.id.ll_yaowei).performClick();
        pick(85);
        awaitRequests();
        info.findViewById(R.id.ll_ctai).performClick();
        // pick(1, 5, 1) is shown as "1.5ng/ml"; on the hub, pick(2, 6) is shown as "2.6mg/mmol".
        pick(1, 5, 1);
        awaitRequests();
        // A single tap on the smoking text saves "是" with no dialog; tv_fangchan on the hub works
        // the same way.
        info.findViewById(R.id.tv_smoking).performClick();
        awaitRequests();
        assertEquals("2015年", text(info, R.id.tv_year));
        assertEquals("85CM", text(info, R.id.tv_yaowei));
        assertEquals("1.5ng/ml", text(info, R.id.tv_ctai));
        assertEquals("是", text(info, R.id.tv_smoking));

        info.findViewById(R.id.ll_medical_history).performClick();
        MedicalHistoryActivity history = open(info, MedicalHistoryActivity.class);
        ((EditText) history.findViewById(R.id.et_medical_history)).setText("2010年阑尾切除");
        history.findViewById(R.id.tv_right).performClick();
        waitFor(history::isFinishing);

        // the hub shows what was saved, and saves its own fields
        CompleteRecordActivity hub = Robolectric.buildActivity(CompleteRecordActivity.class).setup().get();
        // The hub is a new activity, so it can show these values only from what was saved; the
        // wait covers its load.
        waitFor(() -> "妊娠糖尿病".equals(text(hub, R.id.tv_type)));
        assertEquals("2015年", text(hub, R.id.tv_year));
        assertEquals("85CM", text(hub, R.id.tv_yaowei));
        assertEquals("1.5ng/ml", text(hub, R.id.tv_ctai));
        assertEquals("是", text(hub, R.id.tv_smoking));
        hub.findViewById(R.id.ll_jigan).performClick();
        pick(2, 6);
        awaitRequests();
        assertEquals("2.6mg/mmol", text(hub, R.id.tv_jigan));
        hub.findViewById(R.id.tv_fangchan).performClick();
        awaitRequests();
        assertEquals("是", text(hub, R.id.tv_fangchan));
        hub.findViewById(R.id.ll_remark).performClick();
        RemarkActivity remark = open(hub, RemarkActivity.class);
        awaitRequests();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("对青霉素过敏");
        remark.findViewById(R.id.tv_save).performClick();
        waitFor(remark::isFinishing);

        // the next visit shows every field again, from the server
        HealthInformationActivity again = Robolectric.buildActivity(HealthInformationActivity.class).setup().get();
        waitFor(() -> "妊娠糖尿病".equals(text(again, R.id.tv_type)));
        assertEquals("男", text(again, R.id.tv_sex));
        assertEquals("1968年05月", text(again, R.id.tv_birthday));
        // The week row is visible on reload because the saved type is the pregnancy type, and
        // tapping its value lets the week be changed to 21.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_week).getVisibility());
        assertEquals("20周", text(again, R.id.tv_week));
        assertEquals("2030年3月8日", text(again, R.id.tv_yuchan));
        again.findViewById(R.id.tv_week).performClick();
        pick(21);
        awaitRequests();
        assertEquals("21周", text(again, R.id.tv_week));
        assertEquals("2015年", text(again, R.id.tv_year));
        assertEquals("85CM", text(again, R.id.tv_yaowei));
        assertEquals("1.5ng/ml", text(again, R.id.tv_ctai));
        assertEquals("2.6mg/mmol", text(again, R.id.tv_jigan));
        assertEquals("是", text(again, R.id.tv_smoking));
        assertEquals("是", text(again, R.id.tv_fangchan));
        again.findViewById(R.id.ll_medical_history).performClick();
        MedicalHistoryActivity historyAgain = open(again, MedicalHistoryActivity.class);
        awaitRequests();
        assertEquals("2010年阑尾切除", text(historyAgain, R.id.et_medical_history));
        // The remark screen is started on its own, without the hub, and still shows the saved
        // remark once its requests finish.
        RemarkActivity remarkAgain = Robolectric.buildActivity(RemarkActivity.class).setup().get();
        awaitRequests();
        assertEquals("对青霉素过敏", text(remarkAgain, R.id.et_remark));

        // Server.api reads the stored user: the male choice is kept as "1", and the birthday in
        // the same text as shown.
        Map<String, Object> stored = Server.api("user", "getuserinfobyapp", "userid", user.getUserid());
        assertEquals("1", stored.get("usersex"));
        assertEquals("1968年05月", stored.get("birthday"));
        // the week changed on the next visit is stored with the type's key (妊娠's acskey)
        Map<String, Object> type = null;
        // Scans the latest record rows for the type's indicator id and keeps the last match; its
        // remark1 must hold the week changed on the second visit, 21, not 20.
        for (Map<String, Object> row : Server.<List<Map<String, Object>>>call("hmylrecordhttpservice",
                "getLatestRecordInfo", "patientid", user.getUserid())) {
            if ("M0000000000009".equals(row.get("indicatorsid"))) {
                type = row;
            }
        }
        assertEquals("21", type.get("remark1"));
        assertEquals("5e0100000000000000000003", type.get("indicatorsvalue"));
    }
}
