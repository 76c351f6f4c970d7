/*
 * Seeds six blood-sugar readings over two days through the shared record helper, opens the
 * analysis report and checks what it derives from them. It checks one table row per day with each
 * reading in its type's column, the high, normal and low counts with the pie chart, the extremes,
 * the per-type averages and the fasting target range. It then moves the start date to today
 * through the date picker and checks that the table and counts shrink to today's three readings.
 * Each screen load is followed by awaitRequests and a short looper idle so the server replies
 * reach the views before any assertion.
 */
package com.zenmelia.huimapatient.activity.record;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.activity.record.BloodSugarRecordTest.TODAY;
import static com.zenmelia.huimapatient.activity.record.BloodSugarRecordTest.record;
import static com.zenmelia.huimapatient.activity.record.BloodSugarRecordTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.UserModel;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The blood-sugar report of a date range: the day table, the counts and pie, the averages. */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarReportTest {

    @Test
    public void theReportShowsEachDayCountsAndAveragesOfTheRange() throws Exception {
        UserModel user = Server.loggedInUser();
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        // The earlier day is formatted as yyyy-MM-dd so it joins the time part in the same form as
        // TODAY.
        String earlier = new SimpleDateFormat("yyyy-MM-dd").format(twoDaysAgo.getTime());
        record(user, "5.2", "0", TODAY + " 06:30:00");   // normal
        record(user, "11.6", "1", TODAY + " 09:10:00");  // high (after meals: up to 10.0)
        record(user, "3.5", "6", TODAY + " 21:40:00");   // low
        record(user, "7.4", "0", earlier + " 06:50:00"); // high (fasting: up to 7.0)
        record(user, "6.0", "2", earlier + " 11:20:00"); // normal
        record(user, "8.0", "5", earlier + " 19:30:00"); // normal

        // setup() takes the activity through create, start and resume, where it asks for the
        // report of its default range; both seeded days must fall in that range for the two-row
        // count below.
        AnalysisReportActivity report = Robolectric.buildActivity(AnalysisReportActivity.class).setup().get();
        awaitRequests();
        // Runs the work the replies posted to the main looper, so the list and the texts are
        // filled in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

        ListView days = report.findViewById(R.id.lv_blood_sugar);
        assertEquals(2, days.getAdapter().getCount());
        // Row 0 is today, so rows come newest first; substring(5) drops the year and its dash from
        // TODAY for the date cell.
        View today = days.getAdapter().getView(0, null, days);
        assertEquals(TODAY.substring(5), cell(today, R.id.tv_date));
        // Columns follow the type code: type 0 fills tv_record_1, type 1 fills tv_record_2 and
        // type 6 fills tv_record_7, while tv_record_3 stays empty because today has no type 2
        // reading.
        assertEquals("5.2", cell(today, R.id.tv_record_1));
        assertEquals("11.6", cell(today, R.id.tv_record_2));
        assertEquals("", cell(today, R.id.tv_record_3));
        assertEquals("3.5", cell(today, R.id.tv_record_7));
        // The 11.6 type 1 value is above its 10.0 limit, so its cell takes the high colour.
        assertEquals(report.getResources().getColor(R.color.te60012),
                ((TextView) today.findViewById(R.id.tv_record_2)).getCurrentTextColor());

        // Over both days the high readings are 11.6 and 7.4, the normal ones 5.2, 6.0 and 8.0, and
        // the low one 3.5, giving 2, 3 and 1.
        assertEquals("2次", text(report, R.id.tv_high));
        assertEquals("3次", text(report, R.id.tv_normal));
        assertEquals("1次", text(report, R.id.tv_low));
        assertEquals(View.VISIBLE, report.findViewById(R.id.chart_pie).getVisibility());
        assertEquals("11.6", text(report, R.id.tv_all_highest_value));
        assertEquals("3.5", text(report, R.id.tv_all_lowest_value));
        // Fasting is (5.2 + 7.4) / 2 = 6.3, and the single type 2 reading gives 6.0. After meals
        // is (11.6 + 8.0) / 2 = 9.8, so types 1 and 5 are averaged together, and the single type 6
        // reading gives 3.5.
        assertEquals("6.3", text(report, R.id.tv_average_kongfu_value));
        assertEquals("6.0", text(report, R.id.tv_average_canqian_value));
        assertEquals("9.8", text(report, R.id.tv_average_canhou_value));
        assertEquals("3.5", text(report, R.id.tv_average_shuiqian_value));
        assertEquals("4.4-7.0", text(report, R.id.tv_xtmb_kongfu_value));
        // The 3.5 low reading makes the description appear and mention low blood sugar.
        assertEquals(View.VISIBLE, report.findViewById(R.id.tv_xtjc_desc).getVisibility());
        assertEquals(true, text(report, R.id.tv_xtjc_desc).contains("低血糖"));

        // only today
        report.findViewById(R.id.tv_date_start).performClick();
        Calendar now = Calendar.getInstance();
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the start to today's date leaves a range of today alone, and the positive button
        // confirms it.
        dates.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dates.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The first idle runs the work the click posted so the new request goes out; awaitRequests
        // waits for it and the timed idle applies the reply.
        shadowOf(Looper.getMainLooper()).idle();
        awaitRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(1, days.getAdapter().getCount());
        assertEquals("1次", text(report, R.id.tv_high));
        assertEquals("1次", text(report, R.id.tv_normal));
        assertEquals("1次", text(report, R.id.tv_low));
        // Today's only fasting reading is 5.2, so the fasting average equals it.
        assertEquals("5.2", text(report, R.id.tv_average_kongfu_value));
    }

    /**
     * Reads the text of one cell in a day row.
     */
    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
