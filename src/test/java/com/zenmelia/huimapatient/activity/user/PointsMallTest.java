/*
 * Exercises the points mall: earning points through the profile, exchanging a gift, the rules
 * page, the exchange records, and refusing a gift dearer than the user's points. The first test
 * copies the server's user into the locally saved user before opening the mall, so the shown
 * points match the server. Gift and record rows are read with rowText, which builds a row from the
 * list adapter. The second test calls the exchange service directly and expects Server.call to
 * throw an AssertionError ending with the refusal text, then taps a gift in the UI and checks the
 * server total is unchanged.
 */
package com.zenmelia.huimapatient.activity.user;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The points mall (MyPosintsPatientActivity) and the exchange records. */
@RunWith(RobolectricTestRunner.class)
public class PointsMallTest {

    @Before
    public void appStarted() {
        UserCentre.appStarted();
    }

    /**
     * Builds a fresh row view for the position from the adapter instead of reading a laid-out
     * child, so rows can be read without scrolling.
     */
    private static String rowText(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aGiftIsExchangedForPointsAndListedInTheRecords() throws Exception {
        UserModel user = Server.loggedInUser();
        UserCentre.profile(user, "赵六", "1", "1958年00月"); // +10 points
        Gson gson = new Gson();
        // Round-trips the server's user map through Gson into a UserModel and saves it under
        // key_userinfo, so the locally stored user carries the 10 points just earned.
        SPUtil.saveObjectToShare("key_userinfo", gson.fromJson(gson.toJson(UserCentre.serverUser(user.getUserid())), UserModel.class));

        MyPosintsPatientActivity mall = Robolectric.buildActivity(MyPosintsPatientActivity.class).setup().get();
        ListView gifts = mall.findViewById(R.id.lv_gift);
        // Four gifts plus however many footer views the list carries.
        waitFor(() -> gifts.getAdapter().getCount() == 4 + gifts.getFooterViewsCount());
        TextView points = mall.findViewById(R.id.tv_num_medal);
        assertEquals("10个", points.getText().toString());
        assertEquals("图文咨询券", rowText(gifts, 0, R.id.tv_point_title));
        // The gift in row 0 costs 10 points, exactly what the profile earned.
        assertEquals("10 分", rowText(gifts, 0, R.id.tv_point_cent));

        mall.findViewById(R.id.tv_how_get_points).performClick();
        ChangeTelephoneConsultationActivity rules = Robolectric.buildActivity(ChangeTelephoneConsultationActivity.class,
                shadowOf(mall).getNextStartedActivity()).setup().get();
        awaitRequests();
        WebView page = rules.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("如何赚取积分"));

        gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.tv_point_change).performClick();
        UserCentre.confirm();
        // Exchanging the 10-point gift uses all 10 points, so the label falls to 0个 and the server
        // total to "0".
        waitFor(() -> "0个".equals(points.getText().toString()));
        assertEquals("0", UserCentre.serverUser(user.getUserid()).get("totalpoint"));
        // the buttons now go by the points left: the 10-point gift takes no taps
        assertFalse(gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.tv_point_change).hasOnClickListeners());
        // no postal address yet: it is asked for
        Intent toAddress = shadowOf(mall).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), toAddress.getComponent().getClassName());

        mall.findViewById(R.id.tv_right).performClick();
        Intent toRecords = shadowOf(mall).getNextStartedActivity();
        // The records screen is started by action name, not by class, so the action string is what
        // is checked.
        assertEquals("ExchangeRecordPatientActivity", toRecords.getAction());
        ExchangeRecordPatientActivity records = Robolectric.buildActivity(ExchangeRecordPatientActivity.class,
                toRecords).setup().get();
        ListView list = records.findViewById(R.id.lv_record);
        // Any row beyond the footers means the records have arrived.
        waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
        assertEquals("图文咨询券", rowText(list, 0, R.id.tv_point_title));
        assertEquals("10分", rowText(list, 0, R.id.tv_point_cent));
        assertEquals(View.GONE, records.findViewById(R.id.tv_no_exchange_record).getVisibility());
    }

    @Test
    public void aGiftDearerThanThePointsCannotBeExchanged() throws Exception {
        UserModel user = Server.loggedInUser();
        try {
            Server.call("hmylknowledgettpservice", "exchangePoints", "userid", user.getUserid(),
                    "knowledgeid", "6c0000000000000000000003");
            // Thrown inside the try but not caught by the AssertionError handler, so a call that
            // returns fails the test.
            throw new IllegalStateException("exchanged without points");
        } catch (AssertionError refused) {
            assertTrue(refused.getMessage().endsWith("积分不足"));
        }
        MyPosintsPatientActivity mall = Robolectric.buildActivity(MyPosintsPatientActivity.class).setup().get();
        ListView gifts = mall.findViewById(R.id.lv_gift);
        waitFor(() -> gifts.getAdapter().getCount() == 4 + gifts.getFooterViewsCount());
        // the button of a gift above the user's points takes no taps
        gifts.getAdapter().getView(2, null, gifts).findViewById(R.id.tv_point_change).performClick();
        awaitRequests();
        // This user never earned points, so the total must still be "0" after the tap.
        assertEquals("0", UserCentre.serverUser(user.getUserid()).get("totalpoint"));
    }
}
