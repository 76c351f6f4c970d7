/*
 * Checks the medication-plan screens and the daily dose check-in against the test server, moving
 * between screens only through shadowed intents and results. Chooser screens are opened for a
 * result: the test builds each one from the started intent, acts on it, and hands its result
 * intent back to the screen that asked. Where screens nest, results go back innermost first. A
 * save is confirmed by the screen finishing and by a toast. List screens are reloaded either by
 * pausing and resuming them or by building a new instance. The private helpers read row texts by
 * view id, join a row's texts, click rows and run the drug pickers.
 */
package com.zenmelia.huimapatient.activity.drug;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.activity.record.ChooseDrug2Activity;
import com.zenmelia.huimapatient.activity.record.ChooseDrug3Activity;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.RemarksUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Medication plans (DrugManagerWayActivity, DrugAddActivity) and the daily check-in (DrugVeryDayActivity). */
@RunWith(RobolectricTestRunner.class)
public class DrugPlanTest {

    /** The text of the view with that id in row i of the list. */
    private static String row(ListView list, int i, int id) {
        // Builds a fresh row view for position i and reads the TextView with that id; a view of
        // another type there throws ClassCastException.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    /** The words a row of the screen shows, in order. */
    private static String reads(View row) {
        // Every child must be a TextView. The first is taken alone so the words are joined by
        // single spaces with no leading one: "早", "1" and "片" read as "早 1 片".
        ViewGroup group = (ViewGroup) row;
        String words = ((TextView) group.getChildAt(0)).getText().toString();
        for (int i = 1; i < group.getChildCount(); i++) {
            words += " " + ((TextView) group.getChildAt(i)).getText();
        }
        return words;
    }

    private static void clickRow(ListView list, int i) {
        // The position is passed as the row id too.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Picks the drug of that name in the drug chooser the screen opened, and hands it back. */
    private static void pickDrug(Activity screen, String name) throws Exception {
        // Takes the for-result entry first, then drains the same start from the plain started
        // list. Otherwise a later waitForStart or getNextStartedActivity on this screen would
        // return the chooser.
        ShadowActivity.IntentForResult toChoose = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        ChooseDrug2Activity choose = Robolectric.buildActivity(ChooseDrug2Activity.class, toChoose.intent).setup().get();
        ListView drugs = choose.findViewById(R.id.lv_choose_drug);
        // The drug list loads from the server, so the helper waits for a non-null adapter that has
        // rows.
        waitFor(() -> drugs.getAdapter() != null && drugs.getAdapter().getCount() > 0);
        // Every row whose name matches is clicked; if none matches, the isFinishing check below
        // fails.
        for (int i = 0; i < drugs.getAdapter().getCount(); i++) {
            if (name.equals(row(drugs, i, R.id.tv_text))) {
                clickRow(drugs, i);
            }
        }
        assertTrue(choose.isFinishing());
        // Always reports RESULT_OK, with whatever intent the chooser finished with.
        shadowOf(screen).receiveResult(toChoose.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
    }

    @Test
    public void aPlanIsAddedWithItsDrugDosesAndTimesThenEditedAndDeleted() throws Exception {
        Server.loggedInUser();
        ActivityController<DrugManagerWayActivity> plansScreen = Robolectric.buildActivity(DrugManagerWayActivity.class).setup();
        DrugManagerWayActivity plans = plansScreen.get();
        ListView list = plans.findViewById(R.id.lv_list);
        // The fresh user has no plans yet, so the empty-state view shows.
        awaitRequests();
        assertEquals(View.VISIBLE, plans.findViewById(R.id.ll_no_data).getVisibility());

        plans.findViewById(R.id.tv_right).performClick();
        DrugAddActivity add = Robolectric.buildActivity(DrugAddActivity.class,
                shadowOf(plans).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.ll_choose_drug_name).performClick();
        pickDrug(add, "阿卡波糖片");
        assertEquals("阿卡波糖片", ((TextView) add.findViewById(R.id.tv_choose_drug_name)).getText().toString());
        add.findViewById(R.id.ll_choose_drug_way).performClick();
        AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
        // Slots 1 and 3 are morning and evening, shown as "早 晚". Only their dose rows become
        // visible, and slot 2 stays gone.
        times.findViewById(R.id.ll_check_1).performClick();
        times.findViewById(R.id.ll_check_3).performClick();
        times.findViewById(R.id.tv_ok).performClick();
        assertEquals("早 晚", ((TextView) add.findViewById(R.id.tv_choose_drug_way)).getText().toString());
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_choose_drug_time_1).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.ll_choose_drug_time_2).getVisibility());
        ((EditText) add.findViewById(R.id.ed_choose_drug_time_1)).setText("1");
        ((EditText) add.findViewById(R.id.ed_choose_drug_time_3)).setText("0.5");
        // Each dose row reads slot, amount and unit, in that order.
        assertEquals("早 1 片", reads(add.findViewById(R.id.ll_choose_drug_time_1)));
        assertEquals("晚 0.5 片", reads(add.findViewById(R.id.ll_choose_drug_time_3)));
        add.findViewById(R.id.tv_choose_drug_save).performClick();
        // A successful save finishes the add screen; the test waits for that before reading the
        // toast.
        waitFor(add::isFinishing);
        assertEquals("添加药物成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the list screen makes it reload, this time with the one plan.
        plansScreen.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, plans.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals("阿卡波糖片", row(list, 0, R.id.tv_drug_name));
        // Doses come back with one decimal, so 1 becomes 1.0, and slot and amount are joined with
        // no space.
        assertEquals("早1.0片 晚0.5片", row(list, 0, R.id.tv_drug_desc));

        // a tap opens the plan filled in; the evening dose is changed
        clickRow(list, 0);
        // Tapping a row starts the add screen in edit mode, with the plan's values filled in.
        DrugAddActivity edit = Robolectric.buildActivity(DrugAddActivity.class, waitForStart(plans)).setup().get();
        assertEquals("修改用药方案", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("早 晚", ((TextView) edit.findViewById(R.id.tv_choose_drug_way)).getText().toString());
        // The stored 1 comes back as "1.0", not as it was typed.
        assertEquals("1.0", ((EditText) edit.findViewById(R.id.ed_choose_drug_time_1)).getText().toString());
        EditText evening = edit.findViewById(R.id.ed_choose_drug_time_3);
        assertEquals("0.5", evening.getText().toString());
        evening.setText("1");
        edit.findViewById(R.id.tv_choose_drug_save).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改药物成功", ShadowToast.getTextOfLatestToast());
        plansScreen.pause().resume();
        // After the reload the evening dose reads 1.0 too. The text is polled because the row
        // count does not change.
        waitFor(() -> "早1.0片 晚1.0片".equals(row(list, 0, R.id.tv_drug_desc)));

        // a long press deletes it once confirmed
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes the plan at the server; the list empties and the empty-state view
        // returns.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, plans.findViewById(R.id.ll_no_data).getVisibility());
    }

    /** Opens a new plan, names its drug by typing it in where the search finds nothing, gives a noon dose, saves. */
    private static DrugAddActivity typedInPlan(String name) throws Exception {
        // Built without an intent, so it is a new plan rather than an edit.
        DrugAddActivity add = Robolectric.buildActivity(DrugAddActivity.class).setup().get();
        add.findViewById(R.id.ll_choose_drug_name).performClick();
        ShadowActivity.IntentForResult toChoose = shadowOf(add).getNextStartedActivityForResult();
        ChooseDrug2Activity choose = Robolectric.buildActivity(ChooseDrug2Activity.class, toChoose.intent).setup().get();
        choose.findViewById(R.id.ll_search).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(choose).getNextStartedActivityForResult();
        ChooseDrug3Activity search = Robolectric.buildActivity(ChooseDrug3Activity.class, toSearch.intent).setup().get();
        EditText text = search.findViewById(R.id.et_search);
        shadowOf(search).setCurrentFocus(text);
        text.setText(name);
        // The search is triggered through the keyboard action and must find nothing before the
        // add-new row is used.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "搜索结果为空".equals(ShadowToast.getTextOfLatestToast()));
        search.findViewById(R.id.ll_add_new_drug_name).performClick();
        ShadowActivity.IntentForResult toType = shadowOf(search).getNextStartedActivityForResult();
        // RemarksUtil is a screen here, built like the others, with a text field and a confirm
        // button.
        RemarksUtil type = Robolectric.buildActivity(RemarksUtil.class, toType.intent).setup().get();
        EditText typed = type.findViewById(R.id.et_add_remarks);
        shadowOf(type).setCurrentFocus(typed);
        typed.setText(name);
        type.findViewById(R.id.tv_right).performClick();
        // Results go back innermost first: typed name to search, search to chooser, chooser to the
        // plan screen. Each step passes on the inner screen's result code and intent.
        shadowOf(search).receiveResult(toType.intent, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        shadowOf(choose).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(add).receiveResult(toChoose.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals(name, ((TextView) add.findViewById(R.id.tv_choose_drug_name)).getText().toString());

        add.findViewById(R.id.ll_choose_drug_way).performClick();
        AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
        // Only slot 2, noon, is ticked, and it gets a dose of 2.
        times.findViewById(R.id.ll_check_2).performClick();
        times.findViewById(R.id.tv_ok).performClick();
        ((EditText) add.findViewById(R.id.ed_choose_drug_time_2)).setText("2");
        add.findViewById(R.id.tv_choose_drug_save).performClick();
        // The caller decides from isFinishing whether the save went through.
        awaitRequests();
        return add;
    }

    @Test
    public void aDrugNotInTheCatalogueIsTypedInAndASecondPlanOfOneDrugIsRefused() throws Exception {
        Server.loggedInUser();
        // The first plan for a typed-in drug saves, and the screen finishes.
        assertTrue(typedInPlan("自备降糖茶").isFinishing());
        assertEquals("添加药物成功", ShadowToast.getTextOfLatestToast());

        DrugAddActivity again = typedInPlan("自备降糖茶");
        // A second plan for the same drug is refused: the screen stays open and a toast says so.
        assertFalse(again.isFinishing());
        assertEquals("用药方案中已有该药物", ShadowToast.getTextOfLatestToast());

        DrugManagerWayActivity plans = Robolectric.buildActivity(DrugManagerWayActivity.class).setup().get();
        ListView list = plans.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Only the first plan exists, and its noon dose shows as "中2.0".
        assertEquals("中2.0", row(list, 0, R.id.tv_drug_desc));
    }

    @Test
    public void todaysPlannedDosesAreListedAndTickingOneIsStored() throws Exception {
        UserModel user = Server.loggedInUser();
        // Stores a plan directly at the server. Its drugdetail has four comma-separated positions,
        // and the screen lists the two that are not -1, morning and evening.
        Server.api("userdrug", "record_drug_template", "userid", user.getUserid(), "token", user.getToken(),
                "drugid", "5b1d0c2a0fa6d1243979a001", "drugname", "盐酸二甲双胍片", "drugdetail", "1.0,-1,0.5,-1",
                "beforedrugid", "", "beforedrugname", "");

        DrugVeryDayActivity today = Robolectric.buildActivity(DrugVeryDayActivity.class).setup().get();
        ListView doses = today.findViewById(R.id.lv_drug_sing_info);
        TextView progress = today.findViewById(R.id.tv_progress);
        // Two doses, none taken yet, so progress reads 0%.
        waitFor(() -> doses.getAdapter() != null && doses.getAdapter().getCount() == 2);
        assertEquals("0%", progress.getText().toString());
        assertEquals("早", row(doses, 0, R.id.tv_time_range));
        assertEquals("盐酸二甲双胍片", row(doses, 0, R.id.tv_drug_name));
        assertEquals("1.0", row(doses, 0, R.id.tv_drug_count));
        assertEquals("片", row(doses, 0, R.id.tv_drug_dw));
        assertEquals("晚", row(doses, 1, R.id.tv_time_range));
        // An unselected status icon means the dose is not checked in.
        assertFalse(doses.getAdapter().getView(0, null, doses).findViewById(R.id.iv_sign_status).isSelected());

        // ticking the morning dose asks for the time it was taken (now), then checks it in
        clickRow(doses, 0);
        // The dialog asks for the time the dose was taken; its positive button keeps the current
        // time and sends the check-in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One of two doses taken gives 1/2 = 50%, and the progress bar holds 50.
        waitFor(() -> "50%".equals(progress.getText().toString()));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        assertEquals(50, ((ProgressBar) today.findViewById(R.id.pbar)).getProgress());
        assertTrue(doses.getAdapter().getView(0, null, doses).findViewById(R.id.iv_sign_status).isSelected());

        // opened again, the check-in is kept, and a checked-in dose can't be ticked twice
        DrugVeryDayActivity again = Robolectric.buildActivity(DrugVeryDayActivity.class).setup().get();
        ListView reopened = again.findViewById(R.id.lv_drug_sing_info);
        waitFor(() -> reopened.getAdapter() != null && reopened.getAdapter().getCount() == 2);
        // A new instance reloads from the server and shows the same 50%.
        assertEquals("50%", ((TextView) again.findViewById(R.id.tv_progress)).getText().toString());
        assertTrue(reopened.getAdapter().getView(0, null, reopened).findViewById(R.id.iv_sign_status).isSelected());
        clickRow(reopened, 0);
        // A second tap on a checked-in dose only shows a toast.
        assertEquals("该条已经打卡了！", ShadowToast.getTextOfLatestToast());
    }
}
