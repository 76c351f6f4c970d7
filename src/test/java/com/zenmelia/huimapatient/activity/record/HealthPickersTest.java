/*
 * Drives the multi-choice pickers end to end under Robolectric. A field row on the health
 * information screen or the hub is clicked, open returns the picker activity, rows are tapped by
 * their tv_text label, tv_right confirms, and back returns to the parent, whose field then shows
 * the choice. Choices saved on one screen must show on the other and on a fresh screen, so the
 * steps depend on saves finishing before the next screen reads them.
 */
package com.zenmelia.huimapatient.activity.record;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.activity.record.Health.back;
import static com.zenmelia.huimapatient.activity.record.Health.open;
import static com.zenmelia.huimapatient.activity.record.Health.tapRow;
import static com.zenmelia.huimapatient.activity.record.Health.text;
import static com.zenmelia.huimapatient.activity.record.Health.ticked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The symptom and condition pickers of the health information and the hub. */
@RunWith(RobolectricTestRunner.class)
public class HealthPickersTest {

    @Test
    public void severalChoicesAreSavedAndNoneClearsTheOthers() throws Exception {
        // The health screen needs a logged-in user; the returned model is not used here.
        Server.loggedInUser();
        HealthInformationActivity info = Robolectric.buildActivity(HealthInformationActivity.class).setup().get();
        awaitRequests();

        info.findViewById(R.id.ll_qibing).performClick();
        ChooseQiBingActivity onset = open(info, ChooseQiBingActivity.class);
        ListView list = onset.findViewById(R.id.lv_index);
        // tapRow needs rows to tap, so each picker is used only after its list has an adapter.
        waitFor(() -> list.getAdapter() != null);
        tapRow(list, R.id.tv_text, "多饮");
        tapRow(list, R.id.tv_text, "多尿");
        onset.findViewById(R.id.tv_right).performClick();
        // Confirming finishes the picker; after back, info shows the choices joined by a comma
        // with no space.
        assertTrue(onset.isFinishing());
        back(info, onset);
        assertEquals("多饮,多尿", text(info, R.id.tv_qibing));

        // reopened, the saved choices are ticked; "无" clears them, and another choice clears "无"
        info.findViewById(R.id.ll_qibing).performClick();
        ChooseQiBingActivity again = open(info, ChooseQiBingActivity.class);
        ListView list2 = again.findViewById(R.id.lv_index);
        waitFor(() -> list2.getAdapter() != null);
        assertTrue(ticked(list2, "多饮"));
        assertTrue(ticked(list2, "多尿"));
        // "无" excludes every other row: tapping it unticks the saved ones, tapping another row
        // unticks it, and tapping it last leaves it as the only choice that is saved.
        tapRow(list2, R.id.tv_text, "无");
        assertTrue(ticked(list2, "无"));
        assertFalse(ticked(list2, "多饮"));
        assertFalse(ticked(list2, "多尿"));
        tapRow(list2, R.id.tv_text, "乏力");
        assertFalse(ticked(list2, "无"));
        tapRow(list2, R.id.tv_text, "无");
        again.findViewById(R.id.tv_right).performClick();
        back(info, again);
        assertEquals("无", text(info, R.id.tv_qibing));

        // the hub's pickers: conditions (several) and the glucometer (one)
        CompleteRecordActivity hub = Robolectric.buildActivity(CompleteRecordActivity.class).setup().get();
        // The hub reads the same saved field, so it is checked only once it shows the "无" saved
        // from info.
        waitFor(() -> "无".equals(text(hub, R.id.tv_qibing)));
        hub.findViewById(R.id.ll_hebing).performClick();
        ChooseHeBingActivity conditions = open(hub, ChooseHeBingActivity.class);
        ListView list3 = conditions.findViewById(R.id.lv_index);
        waitFor(() -> list3.getAdapter() != null);
        tapRow(list3, R.id.tv_text, "高血压");
        tapRow(list3, R.id.tv_text, "脂肪肝");
        conditions.findViewById(R.id.tv_right).performClick();
        back(hub, conditions);
        assertEquals("高血压,脂肪肝", text(hub, R.id.tv_hebing));
        hub.findViewById(R.id.ll_glucometer).performClick();
        ChooseGlucometerActivity meters = open(hub, ChooseGlucometerActivity.class);
        ListView list4 = meters.findViewById(R.id.lv_index);
        waitFor(() -> list4.getAdapter() != null);
        // The glucometer picker keeps a single choice: the second tap moves the tick, so only
        // "雅培利舒坦" is saved.
        tapRow(list4, R.id.tv_text, "三诺安稳");
        tapRow(list4, R.id.tv_text, "雅培利舒坦");
        assertFalse(ticked(list4, "三诺安稳"));
        meters.findViewById(R.id.tv_right).performClick();
        back(hub, meters);
        assertEquals("雅培利舒坦", text(hub, R.id.tv_glucometer));
        // The saves must finish before the next screen reads them back.
        awaitRequests();

        // the next visit shows the saved choices
        HealthInformationActivity next = Robolectric.buildActivity(HealthInformationActivity.class).setup().get();
        waitFor(() -> "高血压,脂肪肝".equals(text(next, R.id.tv_hebing)));
        assertEquals("无", text(next, R.id.tv_qibing));
        assertEquals("雅培利舒坦", text(next, R.id.tv_glucometer));
    }
}
