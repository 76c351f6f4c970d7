/*
 * Drives the health-record screens against the test server. Readings are entered through the
 * pickers on the blood pressure, BMI and lipid screens, then read back from HistoryRecordActivity,
 * which lists one type of record chosen by its "data" extra. The first test records readings
 * through the screens and checks the history and the hub. The second seeds records with the
 * server's submitRecordInfo call, then edits or deletes them from their history rows. The third
 * seeds one lipid value with two whole digits. Each screen is saved and the test waits for it to
 * finish before reading results, so the next screen sees the stored data.
 */
package com.zenmelia.huimapatient.activity.record;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.activity.record.Health.back;
import static com.zenmelia.huimapatient.activity.record.Health.open;
import static com.zenmelia.huimapatient.activity.record.Health.pick;
import static com.zenmelia.huimapatient.activity.record.Health.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Blood pressure, BMI and the four lipid values, and the history by type. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementsTest {

    /** The history of one type (HistoryRecordActivity's "data"), once loaded. */
    private static ListView history(String type) throws Exception {
        // setup runs create, start and resume. awaitRequests then lets the list request finish, so
        // the returned list already holds its loaded rows.
        HistoryRecordActivity history = Robolectric.buildActivity(HistoryRecordActivity.class,
                new Intent().putExtra("data", type)).setup().get();
        awaitRequests();
        return history.findViewById(R.id.lv_record);
    }

    private static View row(ListView list, int i) {
        // Builds a fresh row view from the adapter with no view to reuse, so a row can be read
        // whether or not the list has laid it out.
        return list.getAdapter().getView(i, null, list);
    }

    /** On a lipid screen: picks the value (whole, tenths, hundredths), maybe a unit, and saves. */
    private static void lipid(Activity screen, int whole, int tenths, int hundredths, String unit) throws Exception {
        screen.findViewById(R.id.tv_blood_fat).performClick();
        // The three picker columns hold the whole part, tenths and hundredths, so 5, 2, 0 gives
        // the "5.20" checked later.
        pick(whole, tenths, hundredths);
        if (unit != null) {
            screen.findViewById(R.id.tv_unity).performClick();
            // Item 1 of the unit dialog is the other unit; the assertion then reads the label
            // back, "mg/dl" where the first test asks for it.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            assertEquals(unit, text(screen, R.id.tv_unity));
        }
        screen.findViewById(R.id.tv_save).performClick();
        // Saving is asynchronous. The screen finishing marks the save as done, and only then is
        // the latest toast the save message.
        waitFor(screen::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pressureBmiAndLipidsAreRecordedAndTheHistoryShowsThemByType() throws Exception {
        // Every record below is stored for this logged-in user.
        Server.loggedInUser();

        BloodPressureActivity pressure = Robolectric.buildActivity(BloodPressureActivity.class).setup().get();
        pressure.findViewById(R.id.tv_blood_pressure).performClick();
        // Systolic then diastolic; the field shows the pair with the unit appended.
        pick(130, 85);
        assertEquals("130/85mmHg", text(pressure, R.id.tv_blood_pressure));
        pressure.findViewById(R.id.ll_remark).performClick();
        // open returns the remark screen the click started, and back hands its result to the
        // pressure screen, which then shows the typed remark.
        BPRemarkActivity remark = open(pressure, BPRemarkActivity.class);
        ((EditText) remark.findViewById(R.id.et_remark)).setText("晨起测量");
        remark.findViewById(R.id.tv_right).performClick();
        back(pressure, remark);
        assertEquals("晨起测量", text(pressure, R.id.tv_remark));
        pressure.findViewById(R.id.tv_save).performClick();
        waitFor(pressure::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // the BMI is worked out from the height and weight picked
        ChooseBmiActivity bmi = Robolectric.buildActivity(ChooseBmiActivity.class).setup().get();
        bmi.findViewById(R.id.ll_height).performClick();
        // Height 170 cm and a weight of 65 and 5 tenths, 65.5 kg, give BMI = 65.5 / (1.70 × 1.70)
        // = 65.5 / 2.89 ≈ 22.66, shown to one decimal as 22.7.
        pick(170);
        bmi.findViewById(R.id.ll_weight).performClick();
        pick(65, 5);
        assertEquals("22.7", text(bmi, R.id.tv_bmi));
        bmi.findViewById(R.id.tv_save).performClick();
        waitFor(bmi::isFinishing);

        // each lipid value from its own screen; the lipid page then shows all four
        ActivityController<BloodFatActivity> fatController = Robolectric.buildActivity(BloodFatActivity.class).setup();
        BloodFatActivity fat = fatController.get();
        awaitRequests();
        // The three arrays run in parallel: the row clicked on the lipid page, the screen it
        // opens, and the value picked there.
        int[] rows = {R.id.ll_ct, R.id.ll_hdl, R.id.ll_gt, R.id.ll_cldl};
        Class<?>[] screens = {ChooseCholesterol.class, ChooseHigndlActivity.class, ChooseTriglycerideActivity.class,
                ChooseLowdlcActivity.class};
        int[][] values = {{5, 2, 0}, {1, 3, 5}, {120, 0, 0}, {3, 1, 0}};
        for (int i = 0; i < rows.length; i++) {
            fat.findViewById(rows[i]).performClick();
            // Pausing before the value screen opens and resuming after it has saved follows the
            // lipid page being left and returned to.
            fatController.pause();
            Activity screen = open(fat, screens[i].asSubclass(Activity.class));
            // Only index 2, the triglyceride screen, switches unit, so it stores 120.00 mg/dl; the
            // other three keep mmol/L.
            lipid(screen, values[i][0], values[i][1], values[i][2], i == 2 ? "mg/dl" : null);
            fatController.resume();
        }
        // Lets any request started by the last resume finish before the four values are read.
        awaitRequests();
        assertEquals("5.20mmol/L", text(fat, R.id.tv_ct));
        assertEquals("1.35mmol/L", text(fat, R.id.tv_hdl));
        assertEquals("120.00mg/dl", text(fat, R.id.tv_gt));
        assertEquals("3.10mmol/L", text(fat, R.id.tv_cldl));

        // the history by type
        ListView pressures = history("5");
        // Type "5" lists the pressure readings. The adapter also counts the list's footer, so it
        // is subtracted to leave the one data row.
        assertEquals(1, pressures.getAdapter().getCount() - pressures.getFooterViewsCount());
        // The pressure row shows the pair without the unit the entry screen adds.
        assertEquals("血压", text(row(pressures, 0), R.id.tv_name));
        assertEquals("130/85", text(row(pressures, 0), R.id.tv_value));
        ListView weights = history("4");
        // A type "4" row carries the weight in one value field and the BMI in the second.
        assertEquals("65.5", text(row(weights, 0), R.id.tv_value));
        assertEquals("22.7", text(row(weights, 0), R.id.tv_value2));
        ListView lipids = history("6");
        assertEquals(4, lipids.getAdapter().getCount() - lipids.getFooterViewsCount());
        // The four lipid rows are joined into one string and each expected entry is searched for
        // in it, so the check does not depend on row order.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            shown.append(text(row(lipids, i), R.id.tv_name)).append(' ').append(text(row(lipids, i), R.id.tv_value))
                    .append(text(row(lipids, i), R.id.tv_unit)).append(';');
        }
        for (String value : new String[] {"总胆固醇 5.20mmol/L;", "高密度脂蛋白胆固醇 1.35mmol/L;", "甘油三酯 120.00mg/dl;",
                "低密度脂蛋白胆固醇 3.10mmol/L;"}) {
            if (shown.indexOf(value) < 0) {
                throw new AssertionError(value + " not in " + shown);
            }
        }

        // the hub shows the latest pressure and BMI
        CompleteRecordActivity hub = Robolectric.buildActivity(CompleteRecordActivity.class).setup().get();
        // The hub loads the latest readings itself. Waiting for the pressure text means its data
        // has arrived, so the BMI can be checked at once.
        waitFor(() -> "130/85mmHg".equals(text(hub, R.id.tv_xueya)));
        assertEquals("22.7", text(hub, R.id.tv_bmi));
    }

    @Test
    public void aReadingIsEditedAndDeletedFromItsHistoryRow() throws Exception {
        String userid = Server.loggedInUser().getUserid();
        String time = BloodSugarRecordTest.TODAY + " 07:30:00";
        // The records are seeded through the server directly, with the same values and extras the
        // first test enters through the screens, so each history starts with one known row.
        Server.call("hmylrecordhttpservice", "submitRecordInfo", "patientid", userid, "indicatorsid", "M0000000000007",
                "indicatorsdata", "130/85", "adddate", time, "remark", "晨起测量");
        Server.call("hmylrecordhttpservice", "submitRecordInfo", "patientid", userid, "indicatorsid", "M0000000000005",
                "indicatorsdata", "22.7", "adddate", time, "remark1", "170", "remark2", "65.5");
        Server.call("hmylrecordhttpservice", "submitRecordInfo", "patientid", userid, "indicatorsid", "M0000000000004",
                "indicatorsdata", "5.20", "adddate", time, "remark1", "mmol/L");

        ListView pressures = history("5");
        HistoryRecordActivity from = (HistoryRecordActivity) pressures.getContext();
        // Clicking a history row opens that record on its entry screen, preloaded with the stored
        // value.
        pressures.performItemClick(row(pressures, 0), 0, 0);
        BloodPressureActivity pressure = open(from, BloodPressureActivity.class);
        assertEquals("130/85mmHg", text(pressure, R.id.tv_blood_pressure));
        pressure.findViewById(R.id.tv_blood_pressure).performClick();
        pick(125, 80);
        pressure.findViewById(R.id.tv_save).performClick();
        waitFor(pressure::isFinishing);
        // Saving an existing record shows a different toast from a new save, and the screen
        // finishes with RESULT_OK.
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pressure).getResultCode());
        assertEquals("125/80", text(row(history("5"), 0), R.id.tv_value));

        ListView weights = history("4");
        weights.performItemClick(row(weights, 0), 0, 0);
        ChooseBmiActivity bmi = open((Activity) weights.getContext(), ChooseBmiActivity.class);
        // The stored height comes back from the record's extras. Only the weight changes, so the
        // BMI becomes 63.0 / 2.89 ≈ 21.80, shown as 21.8.
        assertEquals("170cm", text(bmi, R.id.tv_height));
        bmi.findViewById(R.id.ll_weight).performClick();
        pick(63, 0);
        assertEquals("21.8", text(bmi, R.id.tv_bmi));
        bmi.findViewById(R.id.tv_save).performClick();
        waitFor(bmi::isFinishing);
        View weight = row(history("4"), 0);
        assertEquals("63.0", text(weight, R.id.tv_value));
        assertEquals("21.8", text(weight, R.id.tv_value2));

        ListView lipids = history("6");
        lipids.performItemClick(row(lipids, 0), 0, 0);
        ChooseCholesterol cholesterol = open((Activity) lipids.getContext(), ChooseCholesterol.class);
        assertEquals("5.20", text(cholesterol, R.id.tv_blood_fat));
        // Deleting the only seeded lipid record leaves the lipid history with no data rows, only
        // its footer.
        cholesterol.findViewById(R.id.tv_delete).performClick();
        waitFor(cholesterol::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        ListView none = history("6");
        assertEquals(0, none.getAdapter().getCount() - none.getFooterViewsCount());
    }

    @Test
    public void aLipidValueOfTwoWholeDigitsOpensForEditing() throws Exception {
        String userid = Server.loggedInUser().getUserid();
        // A cholesterol value with two digits before the point; the edit screen must show it as
        // "10.5", not split by the whole, tenths and hundredths columns.
        Server.call("hmylrecordhttpservice", "submitRecordInfo", "patientid", userid, "indicatorsid", "M0000000000004",
                "indicatorsdata", "10.5", "adddate", BloodSugarRecordTest.TODAY + " 07:30:00", "remark1", "mmol/L");

        ListView lipids = history("6");
        lipids.performItemClick(row(lipids, 0), 0, 0);
        ChooseCholesterol cholesterol = open((Activity) lipids.getContext(), ChooseCholesterol.class);
        assertEquals("10.5", text(cholesterol, R.id.tv_blood_fat));
    }
}
