/*
 * Drives the drug-record screens under Robolectric against the test Server helper. The first test
 * adds a record: it picks a drug in ChooseDrugActivity, sets its dose, saves, and finds the record
 * in HistoryRecordActivity. It then edits the record in ChangeDrug2Activity and reopens
 * AddDrugActivity with the recordid to check the change was kept. The second test types a search
 * while the catalogue request is held back. Screens are chained by hand: each started intent is
 * taken from the starter's shadow and built into the next activity, and results go back through
 * receiveResult.
 */
package com.zenmelia.huimapatient.activity.record;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/** Drug records: AddDrugActivity with the pinyin-indexed ChooseDrugActivity, and ChangeDrug2Activity. */
@RunWith(RobolectricTestRunner.class)
public class DrugRecordTest {

    private static Intent drugScreen(Class<?> screen, String recordid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("recordid", recordid);
        params.put("drugtype", "2");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", params);
    }

    /**
     * Builds a fresh row view from the adapter (no recycled view), so a row's text can be read
     * even when it is scrolled off screen.
     */
    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    /** Turns the wheels of the open number dialog to whole.tenth as a finger would, and confirms. */
    private static void pickNumber(int whole, int tenth) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int[] wheel : new int[][] {{R.id.numberPicker1, whole}, {R.id.numberPicker2, tenth}}) {
            // Calls the wheel's private setValueInternal by reflection; passing true makes the
            // wheel notify its value-change listener as a real scroll would, which is how the
            // dialog learns the value.
            ReflectionHelpers.callInstanceMethod(dialog.findViewById(wheel[0]), "setValueInternal",
                    ClassParameter.from(int.class, wheel[1]), ClassParameter.from(boolean.class, true));
        }
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void aRecordIsAddedByPickingDrugsFromThePinyinIndexThenEdited() throws Exception {
        Server.loggedInUser();
        AddDrugActivity add = Robolectric.buildActivity(AddDrugActivity.class, drugScreen(AddDrugActivity.class, ""))
                .setup().get();
        ListView drugs = add.findViewById(R.id.lv_add_drug);
        add.findViewById(R.id.tv_add_drug).performClick();
        ShadowActivity.IntentForResult toChoose = shadowOf(add).getNextStartedActivityForResult();

        // the catalogue comes sorted by the pinyin initial of each name
        ChooseDrugActivity choose = Robolectric.buildActivity(ChooseDrugActivity.class, toChoose.intent).setup().get();
        ListView catalogue = choose.findViewById(R.id.indexlv);
        // The catalogue loads through a request, so the index assertions below wait for rows to
        // arrive.
        waitFor(() -> catalogue.getAdapter() != null && catalogue.getAdapter().getCount() > 0);
        assertEquals("阿卡波糖片", row(catalogue, 0, R.id.tv_text));
        assertEquals("阿司匹林肠溶片", row(catalogue, 1, R.id.tv_text));
        assertEquals("盐酸二甲双胍片", row(catalogue, catalogue.getCount() - 1, R.id.tv_text));
        // touching G in the letter column at the list's right edge brings the first G drug to the top
        float letter = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('G') + 0.5f;
        // The index holds 27 letters in equal bands, and '#' is index 0, so G is index 7. Aiming
        // at 7.5 hits the middle of its band: with a 540px list, y = 7.5 × 540 / 27 = 150, inside
        // the band from 140 to 160. x is 2px inside the right edge, where the letter column sits.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, catalogue.getWidth() - 2,
                letter * catalogue.getHeight() / 27, 0);
        catalogue.dispatchTouchEvent(touch);
        touch.setAction(MotionEvent.ACTION_UP);
        catalogue.dispatchTouchEvent(touch);
        // The jump to the letter is posted to the main looper, so it must run before the first
        // visible position is read.
        shadowOf(Looper.getMainLooper()).idle();
        int g = catalogue.getFirstVisiblePosition();
        assertEquals("格列美脲片", row(catalogue, g, R.id.tv_text));
        catalogue.performItemClick(catalogue.getAdapter().getView(g, null, catalogue), g, g);
        // A selected iv_cb is how a row shows it is ticked; without the tick, tv_right would
        // return no drug.
        assertTrue(catalogue.getAdapter().getView(g, null, catalogue).findViewById(R.id.iv_cb).isSelected());
        choose.findViewById(R.id.tv_right).performClick();
        shadowOf(add).receiveResult(toChoose.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());

        // the dose is picked on the drug's row, then the record is saved
        assertEquals("格列美脲片", row(drugs, 0, R.id.tv_drug_name));
        drugs.performItemClick(drugs.getAdapter().getView(0, null, drugs), 0, 0);
        // Sets the dose wheels to 1 and 5; the row then shows them joined as "1.5片".
        pickNumber(1, 5);
        assertEquals("1.5片", row(drugs, 0, R.id.tv_drug_num));
        add.findViewById(R.id.tv_save).performClick();
        waitFor(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // the drugs' history lists it; its row opens the record, whose dose is changed
        HistoryRecordActivity history = Robolectric.buildActivity(HistoryRecordActivity.class,
                new Intent().putExtra("data", "2")).setup().get();
        ListView rows = history.findViewById(R.id.lv_record);
        // The history list carries footer views, so only a count above the footer count shows that
        // a record arrived.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getFooterViewsCount());
        assertEquals("格列美脲片", row(rows, 0, R.id.tv_name));
        assertEquals("1.5", row(rows, 0, R.id.tv_value));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent toEdit = shadowOf(history).getNextStartedActivity();
        // The record's id is read from the edit intent's "data" map so that the add screen can be
        // reopened on the same record afterwards.
        String recordid = ((HashMap<?, ?>) toEdit.getSerializableExtra("data")).get("recordid").toString();
        ChangeDrug2Activity edit = Robolectric.buildActivity(ChangeDrug2Activity.class, toEdit).setup().get();
        TextView dose = edit.findViewById(R.id.tv_choose_drug_number);
        // The edit screen fetches the record before it shows the dose, so the test waits for the
        // saved 1.5 to appear before changing it.
        waitFor(() -> "1.5片".equals(dose.getText().toString()));
        assertEquals("格列美脲片", ((TextView) edit.findViewById(R.id.tv_choose_drug_name)).getText().toString());
        edit.findViewById(R.id.ll_choose_drug_number).performClick();
        pickNumber(2, 0);
        assertEquals("2.0片", dose.getText().toString());
        edit.findViewById(R.id.tv_choose_drug_save).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改药物成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK is what tells the history screen that an edit happened.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Reopening with the recordid makes the add screen load the stored drugs, which proves the
        // edit reached the server.
        AddDrugActivity again = Robolectric.buildActivity(AddDrugActivity.class, drugScreen(AddDrugActivity.class, recordid))
                .setup().get();
        ListView kept = again.findViewById(R.id.lv_add_drug);
        waitFor(() -> kept.getAdapter().getCount() == 2); // the drug and the footer
        assertEquals("格列美脲片", row(kept, 0, R.id.tv_drug_name));
        assertEquals("2.0片", row(kept, 0, R.id.tv_drug_num));
    }

    @Test
    public void theSearchCanBeTypedBeforeTheCatalogueArrives() throws Exception {
        Server.loggedInUser();
        // the catalogue's request waits behind this task until the search is typed
        CountDownLatch typed = Server.holdRequests();
        ChooseDrugActivity choose;
        try {
            choose = Robolectric.buildActivity(ChooseDrugActivity.class).setup().get();
            choose.findViewById(R.id.rl_search).performClick();
            ((EditText) choose.findViewById(R.id.et_search)).setText("二甲双胍");
        } finally {
            typed.countDown();
        }
        // Once the held request completes, the catalogue arrives with the search text already set,
        // and only the one matching drug is listed.
        awaitRequests();
        ListView catalogue = choose.findViewById(R.id.indexlv);
        assertEquals(1, catalogue.getAdapter().getCount());
        assertEquals("盐酸二甲双胍片", row(catalogue, 0, R.id.tv_text));
    }
}
