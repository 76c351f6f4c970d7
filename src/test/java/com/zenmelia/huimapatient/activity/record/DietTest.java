/*
 * Drives the diet screens against the test server. The first test enters height, weight and labour
 * intensity, gets the daily calories and checks that they persist. The recipe tests start from a
 * user whose target the server already holds and follow the menus down to a meal's dishes and its
 * completion, and the last two tests browse and search the food library and the diet articles.
 * Private helpers read view text, find the first NumberPicker inside a dialog, turn a wheel as a
 * user would and click list rows, while waitFor polls until the replies have reached the views.
 */
package com.zenmelia.huimapatient.activity.record;

import static android.os.Looper.getMainLooper;
import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.UrlWebActivity;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeInfoPatientActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.RecipeModel;
import com.zenmelia.huimapatient.model.UserModel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Diet: the dietary target, recommended recipes, the food library and diet knowledge. */
@RunWith(RobolectricTestRunner.class)
public class DietTest {

    /** The start of the app (the splash screen) sets up its libraries, the image loader among them. */
    @Before
    public void startApp() {
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    /**
     * Reads a TextView's text as a String for comparison.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth first and returns the first NumberPicker it meets, or null if
     * there is none; this is how the height dialog's wheel is reached through its decor view,
     * where the weight dialog's wheels are found by id.
     */
    private static NumberPicker picker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = picker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns a picker's wheel as a user does (the change is reported to its listener, if any). */
    private static void turn(NumberPicker picker, int value) {
        // setValue alone does not call the listener, so the change is reported by hand with the
        // old value, as a scroll would do.
        int old = picker.getValue();
        picker.setValue(value);
        // A picker with no listener is only set; the null check skips the report for it.
        if (shadowOf(picker).getOnValueChangeListener() != null) {
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
        }
    }

    private static void clickRow(ListView list, int position) {
        // Passes the row's own view, its position, and the position again as the id, as a tap on
        // that row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void theTargetFromHeightWeightAndLabourGivesTheDailyCaloriesOnTheDietHome() throws Exception {
        Server.loggedInUser();
        DietaryActivity home = Robolectric.buildActivity(DietaryActivity.class).setup().get();
        awaitRequests();
        // With no target set, the calorie field offers to set one (设置) in place of a number.
        assertEquals("设置", text(home, R.id.tv_calorie));

        // recipes without a target ask for one first
        home.findViewById(R.id.ll_recommended_recipes).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SetDietaryTargetActivity.class.getName(), waitForStart(home).getComponent().getClassName());
        home.findViewById(R.id.ll_set_calorie).performClick();
        Intent toTarget = shadowOf(home).getNextStartedActivity();
        // The set-calorie entry starts the target screen through an action string, not a class
        // name.
        assertEquals("SetDietaryTargetActivity", toTarget.getAction());

        SetDietaryTargetActivity target = Robolectric.buildActivity(SetDietaryTargetActivity.class, toTarget)
                .setup().get();
        awaitRequests();
        target.findViewById(R.id.ll_height).performClick();
        AlertDialog heightDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Height is a single wheel, so 170 means 170 cm.
        turn(picker(heightDialog.getWindow().getDecorView()), 170);
        heightDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog's button posts, so the height text updates before it is read.
        shadowOf(getMainLooper()).idle();
        target.findViewById(R.id.ll_weight).performClick();
        Dialog weightDialog = ShadowDialog.getLatestDialog();
        // Weight uses two wheels, whole kilograms and tenths: 65 and 5 give 65.5 kg.
        turn(weightDialog.findViewById(R.id.numberPicker1), 65);
        turn(weightDialog.findViewById(R.id.numberPicker2), 5);
        weightDialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("170cm", text(target, R.id.tv_height));
        assertEquals("65.5kg", text(target, R.id.tv_weight));

        target.findViewById(R.id.ll_labor_strength).performClick();
        ShadowActivity.IntentForResult toLabour = shadowOf(target).getNextStartedActivityForResult();
        ChooseLaborIntensityActivity labour = Robolectric.buildActivity(ChooseLaborIntensityActivity.class,
                toLabour.intent).setup().get();
        ListView intensities = labour.findViewById(R.id.lv_index);
        waitFor(() -> intensities.getAdapter() != null && intensities.getAdapter().getCount() == 4);
        // Row 1 of the four intensities is light labour; the screen finishes with RESULT_OK, and
        // its result intent is handed back to the target screen by hand.
        clickRow(intensities, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(labour).getResultCode());
        shadowOf(target).receiveResult(toLabour.intent, Activity.RESULT_OK, shadowOf(labour).getResultIntent());
        assertEquals("轻体力劳动", text(target, R.id.tv_labor_strength));

        // standard weight 170 - 105 = 65 kg, BMI 22.7 (normal), light labour 30 kcal/kg
        target.findViewById(R.id.tv_sum).performClick();
        // The advice dialog comes only after the reply, so the wait is for any dialog other than
        // the weight one.
        waitFor(() -> ShadowDialog.getLatestDialog() != weightDialog);
        Dialog advice = ShadowDialog.getLatestDialog();
        // 65 × 30 = 1950: the standard weight is the one multiplied, not the entered 65.5 kg.
        assertEquals("建议您每日卡路里摄入量为1950千卡。来看看为您量身定做的菜谱吧~",
                ((TextView) advice.findViewById(R.id.tv_dialog_content)).getText().toString());
        // Confirming the advice opens the recommended recipes, with the daily calories passed as
        // the string extra "data".
        advice.findViewById(R.id.tv_dialog_ensure).performClick();
        Intent toRecipes = shadowOf(target).getNextStartedActivity();
        assertEquals(RecommendRecipeActivity.class.getName(), toRecipes.getComponent().getClassName());
        assertEquals("1950", toRecipes.getStringExtra("data"));

        // A new home screen loads the stored target and shows its calories in place of 设置.
        DietaryActivity again = Robolectric.buildActivity(DietaryActivity.class).setup().get();
        waitFor(() -> "1950".equals(text(again, R.id.tv_calorie)));
        // the server keeps the figures: the target screen opens with them
        SetDietaryTargetActivity reopened = Robolectric.buildActivity(SetDietaryTargetActivity.class).setup().get();
        // Opened without extras, the target screen fills itself from the server.
        waitFor(() -> "170cm".equals(text(reopened, R.id.tv_height)));
        assertEquals("65.5kg", text(reopened, R.id.tv_weight));
        assertEquals("轻体力劳动", text(reopened, R.id.tv_labor_strength));
    }

    /** Test set-up: a logged-in user whose dietary target is set (170 cm, 65 kg, light labour: 1950 kcal). */
    private static UserModel userWithTarget() throws Exception {
        UserModel user = Server.loggedInUser();
        // Stores the target directly through the food/saveBMI2 call, bypassing the target screen:
        // remark1 holds the height and remark2 the weight, and 65.0 × 30 still gives 1950.
        Server.api("food", "saveBMI2", "userid", user.getUserid(), "remark1", "170", "remark2", "65.0",
                "strengthid", "5f8a1c2e0fa6d4636e08a002");
        return user;
    }

    @Test
    public void theRecipesForTheTargetListAMealsDishesScaledToIt() throws Exception {
        userWithTarget();
        DietaryActivity home = Robolectric.buildActivity(DietaryActivity.class).setup().get();
        // Waits until the stored target shows, so that the recipes entry starts the list directly
        // with no confirm dialog as in the first test.
        waitFor(() -> "1950".equals(text(home, R.id.tv_calorie)));
        home.findViewById(R.id.ll_recommended_recipes).performClick();
        Intent toRecipes = shadowOf(home).getNextStartedActivity();
        assertEquals("1950", toRecipes.getStringExtra("data"));

        RecommendRecipeActivity recipes = Robolectric.buildActivity(RecommendRecipeActivity.class, toRecipes)
                .setup().get();
        GridView grid = recipes.findViewById(R.id.grid_recipe);
        // The list opens with one menu; the header's centre-left tab then switches to another
        // meal, whose first menu has a different id.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals("5f8a1c2e0fa6d4636e08d002", ((RecipeModel) grid.getAdapter().getItem(0)).getMenuid());
        recipes.findViewById(R.id.tv_common_head_centerleft).performClick();
        waitFor(() -> "5f8a1c2e0fa6d4636e08d004".equals(((RecipeModel) grid.getAdapter().getItem(0)).getMenuid()));
        View row = grid.getAdapter().getView(0, null, grid);
        // The done mark stays hidden while the menu has not been eaten.
        assertEquals(View.GONE, row.findViewById(R.id.im_success).getVisibility());
        grid.performItemClick(row, 0, 0);
        ShadowActivity.IntentForResult toMeal = shadowOf(recipes).getNextStartedActivityForResult();
        // The meal travels as the string extra food_date_type; 2 here opens the screen headed 午餐
        // below.
        assertEquals("2", toMeal.intent.getStringExtra("food_date_type"));

        // lunch is 35% of the day: 682.5 kcal over the 685 kcal of the menu's dishes
        RecommendLunchActivity meal = Robolectric.buildActivity(RecommendLunchActivity.class, toMeal.intent)
                .setup().get();
        ListView dishes = meal.findViewById(R.id.lv_food_info);
        waitFor(() -> dishes.getAdapter().getCount() == 3);
        assertEquals("午餐", text(meal, R.id.tv_date_type));
        // 1950 × 35% = 682.5 is shown as 682, so the fraction is dropped, not rounded up.
        assertEquals("682千卡", text(meal, R.id.tv_total_calorie));
        View dish = dishes.getAdapter().getView(0, null, dishes);
        assertEquals("荞麦面", ((TextView) dish.findViewById(R.id.tv_title)).getText().toString());
        // Each dish row shows its name, its preparation with a weight, and its calories.
        assertEquals("荞麦面条煮熟过凉（约149克）", ((TextView) dish.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("478千卡", ((TextView) dish.findViewById(R.id.tv_gi)).getText().toString());

        // Marking the meal done starts a separate tip screen.
        meal.findViewById(R.id.tv_success).performClick();
        Intent toTip = shadowOf(meal).getNextStartedActivity();
        assertEquals(RecomLunchDioagActivity.class.getName(), toTip.getComponent().getClassName());
        RecomLunchDioagActivity tip = Robolectric.buildActivity(RecomLunchDioagActivity.class, toTip).setup().get();
        // Advances the main looper by four seconds, within which the tip screen closes itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(tip.isFinishing());
        waitFor(() -> "耶，我完成饮食目标了！".equals(text(meal, R.id.tv_success)));
        // After completion the button shows the finished message and is disabled.
        assertFalse(meal.findViewById(R.id.tv_success).isEnabled());
        // back on the list the menu is marked as eaten
        shadowOf(recipes).receiveResult(toMeal.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> grid.getAdapter().getView(0, null, grid).findViewById(R.id.im_success).getVisibility()
                == View.VISIBLE);
    }

    @Test
    public void aRecipeWithoutPicturesOpensWithItsDishes() throws Exception {
        userWithTarget();
        RecommendRecipeActivity recipes = Robolectric.buildActivity(RecommendRecipeActivity.class,
                new Intent().putExtra("data", "1950")).setup().get();
        GridView grid = recipes.findViewById(R.id.grid_recipe);
        recipes.findViewById(R.id.tv_common_head_right).performClick(); // the snacks
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("5f8a1c2e0fa6d4636e08d009", ((RecipeModel) grid.getAdapter().getItem(1)).getMenuid());
        // Opens the second snack menu, whose intent is then read as the next activity started for
        // a result.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        // the menu has no picture addresses: the carousel, laid out with the screen, is shown empty
        RecommendLunchActivity meal = Robolectric.buildActivity(RecommendLunchActivity.class,
                shadowOf(recipes).getNextStartedActivityForResult().intent).setup().get();
        ListView dishes = meal.findViewById(R.id.lv_food_info);
        waitFor(() -> dishes.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, meal.findViewById(R.id.loopView).getVisibility());
        assertEquals("195千卡", text(meal, R.id.tv_total_calorie));
        assertEquals("黄瓜", ((TextView) dishes.getAdapter().getView(0, null, dishes)
                .findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theFoodLibraryBrowsesByTypeOpensAFoodAndSearchesByName() throws Exception {
        Server.loggedInUser();
        DietaryActivity home = Robolectric.buildActivity(DietaryActivity.class).setup().get();
        home.findViewById(R.id.ll_food_bank).performClick();
        // The food library starts from the home entry, and its type list loads five categories
        // with 谷薯类 first.
        FoodBankActivity bank = Robolectric.buildActivity(FoodBankActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView types = bank.findViewById(R.id.lv_food_type);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);
        assertEquals("谷薯类", ((TextView) types.getAdapter().getView(0, null, types)
                .findViewById(R.id.tv_food_type)).getText().toString());
        clickRow(types, 0);

        FoodListActivity grains = Robolectric.buildActivity(FoodListActivity.class,
                shadowOf(bank).getNextStartedActivity()).setup().get();
        // The food list takes its title from the chosen category.
        assertEquals("谷薯类", text(grains, R.id.tv_title));
        ListView foods = grains.findViewById(R.id.lv_food_list);
        waitFor(() -> foods.getAdapter().getCount() == 5 + 1); // the rows and the load-more footer
        // Row 1 is 燕麦片, with its calories per 100 g and its GI shown as separate texts.
        View oats = foods.getAdapter().getView(1, null, foods);
        assertEquals("燕麦片", ((TextView) oats.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("377千卡/100克", ((TextView) oats.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("GI 55", ((TextView) oats.findViewById(R.id.tv_gi)).getText().toString());
        foods.performItemClick(oats, 1, 1);
        Intent detail = shadowOf(grains).getNextStartedActivity();
        assertEquals(UrlWebActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page is a web address built from AppConfig.HMYL_VIEW_OPERATOR,
        // fooddetail.html and the food's id as the foodid parameter.
        assertEquals(AppConfig.HMYL_VIEW_OPERATOR + "fooddetail.html?foodid=5f8a1c2e0fa6d4636e08c002",
                detail.getStringExtra("data"));

        grains.findViewById(R.id.ll_search).performClick();
        SearchFoodBank search = Robolectric.buildActivity(SearchFoodBank.class,
                shadowOf(grains).getNextStartedActivity()).setup().get();
        EditText name = search.findViewById(R.id.et_search);
        ListView found = search.findViewById(R.id.lv_result);
        // The search runs as the text changes, with no button to press: 麦 matches two foods.
        name.setText("麦");
        waitFor(() -> found.getAdapter().getCount() == 2);
        assertEquals("荞麦面条", ((TextView) found.getAdapter().getView(1, null, found)
                .findViewById(R.id.tv_title)).getText().toString());
        // an emptied field asks nothing and keeps the results
        name.setText("");
        // Waits out any request the empty text might have started, so the unchanged count is not
        // checked too early.
        awaitRequests();
        assertEquals(2, found.getAdapter().getCount());
        name.setText("榴莲");
        // A name with no match shows 没有数据 and empties the list.
        waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, found.getAdapter().getCount());
    }

    @Test
    public void dietKnowledgeListsAndSearchesArticlesAndOpensOne() throws Exception {
        Server.loggedInUser();
        DietaryActivity home = Robolectric.buildActivity(DietaryActivity.class).setup().get();
        home.findViewById(R.id.ll_dietary_knowledge).performClick();
        DietaryKnowledgeActivity knowledge = Robolectric.buildActivity(DietaryKnowledgeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView articles = knowledge.findViewById(R.id.lv_diet);
        waitFor(() -> articles.getAdapter().getCount() == 4 + 1); // the rows and the load-more footer
        // the top article first, in the large layout, then the newest
        View top = articles.getAdapter().getView(0, null, articles);
        assertEquals("糖尿病饮食的基本原则", ((TextView) top.findViewById(R.id.tv_top_title)).getText().toString());
        View second = articles.getAdapter().getView(1, null, articles);
        // Later rows hide the large top layout and show their title in tv_knowledge.
        assertEquals(View.GONE, second.findViewById(R.id.rl_top).getVisibility());
        assertEquals("主食的选择：粗细搭配", ((TextView) second.findViewById(R.id.tv_knowledge)).getText().toString());
        articles.performItemClick(second, 1, 1);
        Intent open = shadowOf(knowledge).getNextStartedActivity();
        assertEquals(KnowledgeInfoPatientActivity.class.getName(), open.getComponent().getClassName());
        // The article is passed as a serialized KnowledgeModel under "data", with the section
        // title under "title".
        assertEquals("5f8a1c2e0fa6d4636e08f002", ((KnowledgeModel) open.getSerializableExtra("data")).getKnowledgeid());
        assertEquals("饮食知识", open.getStringExtra("title"));

        knowledge.findViewById(R.id.ll_search).performClick();
        Intent toSearch = shadowOf(knowledge).getNextStartedActivity();
        // The search screen is given its section through "data", and the results it opens carry
        // the same 饮食知识 title.
        assertEquals("yszs", toSearch.getStringExtra("data"));
        SearchKnowledgeActivity search = Robolectric.buildActivity(SearchKnowledgeActivity.class, toSearch)
                .setup().get();
        ListView found = search.findViewById(R.id.lv_result);
        ((EditText) search.findViewById(R.id.et_search)).setText("水果");
        // One matching article plus the load-more footer.
        waitFor(() -> found.getAdapter().getCount() == 1 + 1);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        Intent fruit = shadowOf(search).getNextStartedActivity();
        assertEquals("糖友怎么吃水果", ((KnowledgeModel) fruit.getSerializableExtra("data")).getTitle());
        assertEquals("饮食知识", fruit.getStringExtra("title"));
        ((EditText) search.findViewById(R.id.et_search)).setText("火锅");
        // No article matches 火锅: the count is one less than the 1 + 1 above, and the search toast
        // appears.
        waitFor(() -> found.getAdapter().getCount() == 1);
        assertEquals(search.getString(R.string.ui_search_toast), ShadowToast.getTextOfLatestToast());
    }
}
