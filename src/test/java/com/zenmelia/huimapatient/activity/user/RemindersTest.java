/*
 * Takes one reminder through RemindActivity: added with a type, a time and three weekdays, edited
 * to every day and switched off, then deleted. The list opens AddRemindActivity both to add and to
 * edit. save taps its save button, waits for it to finish and hands its result code back to the
 * list with receiveResult, since the two screens are built separately. Rows are read with rowText,
 * which builds a fresh row from the adapter.
 */
package com.zenmelia.huimapatient.activity.user;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reminders (RemindActivity, AddRemindActivity). */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    @Before
    public void appStarted() {
        UserCentre.appStarted();
    }

    /**
     * Builds the row for the position from the adapter each time, so it reflects the adapter's
     * data after every reload.
     */
    private static String rowText(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Saves the reminder screen and hands its result back to the list. */
    private static void save(RemindActivity list, Intent opened, AddRemindActivity screen) throws Exception {
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(screen::isFinishing);
        // Passing the intent the list started lets the result match the list's request; only the
        // result code is handed over, with no data.
        shadowOf(list).receiveResult(opened, shadowOf(screen).getResultCode(), null);
        awaitRequests();
    }

    @Test
    public void aReminderIsAddedEditedSwitchedOffAndRemoved() throws Exception {
        UserModel user = Server.loggedInUser();
        RemindActivity list = Robolectric.buildActivity(RemindActivity.class).setup().get();
        awaitRequests();
        ListView rows = list.findViewById(R.id.lv_my_remind);
        // A new user starts with no reminders; a count of 0 also shows the list carries no footer
        // views.
        assertEquals(0, rows.getAdapter().getCount());

        list.findViewById(R.id.tv_right).performClick();
        Intent toAdd = shadowOf(list).getNextStartedActivity();
        AddRemindActivity add = Robolectric.buildActivity(AddRemindActivity.class, toAdd).setup().get();
        add.findViewById(R.id.rl_type).performClick();
        // Item 1 of the type dialog becomes 服用药物, as the row shows later.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        add.findViewById(R.id.rl_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets 8:30 and the positive button applies it, shown in the row as 08:30.
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Monday, Wednesday and Friday are picked; the row lists them with a space before each
        // day.
        add.findViewById(R.id.tv_week1).performClick();
        add.findViewById(R.id.tv_week3).performClick();
        add.findViewById(R.id.tv_week5).performClick();
        save(list, toAdd, add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("服用药物", rowText(rows, 0, R.id.tv_remind_type));
        assertEquals("08:30", rowText(rows, 0, R.id.tv_remind_time));
        assertEquals(" 周一 周三 周五", rowText(rows, 0, R.id.tv_remind_day));
        assertEquals("已启用", rowText(rows, 0, R.id.tv_remind_state));

        // Clicking row 0 opens the edit screen filled with that reminder, as the time check below
        // shows.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent toEdit = shadowOf(list).getNextStartedActivity();
        AddRemindActivity edit = Robolectric.buildActivity(AddRemindActivity.class, toEdit).setup().get();
        assertEquals("08:30", ((TextView) edit.findViewById(R.id.tv_time)).getText().toString());
        // Every day replaces the picked weekdays, and the switch turns the reminder off, shown as
        // 未启用.
        edit.findViewById(R.id.tv_everyday).performClick();
        edit.findViewById(R.id.im_switch).performClick();
        save(list, toEdit, edit);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(" 每天", rowText(rows, 0, R.id.tv_remind_day));
        assertEquals("未启用", rowText(rows, 0, R.id.tv_remind_state));

        // The long-click listener is called directly with a null view; a fresh row 0 is then built
        // and its delete button tapped.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_delete).performClick();
        UserCentre.confirm();
        waitFor(() -> rows.getAdapter().getCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
