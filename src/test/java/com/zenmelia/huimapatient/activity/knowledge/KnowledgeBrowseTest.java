/*
 * Robolectric tests that drive the knowledge screens against the Server test helper and check what
 * they show and which screens they start. Before each test, key_is_first is stored as false,
 * third-party setup runs, and a user is logged in. The static helpers text, row, tap, title, open
 * and settle are shared with KnowledgeReadTest. Every screen is opened through open, and every tap
 * that sends a request is followed by settle, so that the lists hold the replies before they are
 * checked. Counts of article lists subtract one because the adapter also counts a load-more footer
 * row.
 */
package com.zenmelia.huimapatient.activity.knowledge;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.KnowledgeTypeModel;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Browsing the knowledge categories and their articles, from the knowledge tab and from the home. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeBrowseTest {

    /**
     * Runs before each test, in this order: key_is_first is stored as false before any screen is
     * built, then third-party setup runs, then Server logs a user in.
     */
    @Before
    public void aLoggedInUser() throws Exception {
        SPUtil.saveboolean("key_is_first", false);
        ZenmeLiaApplication.getInstance().initThirdparty();
        Server.loggedInUser();
    }

    /**
     * Casts the found view to TextView, so an id that names another kind of view fails with a
     * ClassCastException, and an id missing from parent fails with a NullPointerException.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row the list shows at the position. */
    static View row(AdapterView<?> list, int position) {
        // Asks the adapter for a new row with no view to reuse, so any position can be checked
        // even if the list never laid it out, and the row shows whatever the adapter holds now.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row at the position, as a user does. */
    static void tap(AdapterView<?> list, int position) {
        // Passes the position as the item id as well, and the clicked view is a new row from row
        // rather than the one on screen.
        list.performItemClick(row(list, position), position, position);
    }

    /** The title a knowledge row shows (a pinned article shows its big picture row). */
    static String title(ListView list, int position) {
        // A visible rl_top means the row uses its big-picture layout, so the title is read from
        // tv_top_title; any other row is read from tv_knowledge.
        View row = row(list, position);
        return row.findViewById(R.id.rl_top).getVisibility() == View.VISIBLE
                ? text(row, R.id.tv_top_title) : text(row, R.id.tv_knowledge);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // setup takes the activity through create, start, resume and visible, and settle then
        // waits for the requests those steps sent before the activity is returned.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Waits for the requests made so far (or posted) and for those their replies make. */
    static void settle() throws Exception {
        // Runs the tasks posted to the main looper first, so that requests they start are sent
        // before the waits below.
        shadowOf(Looper.getMainLooper()).idle();
        // The first wait covers the requests sent so far; the second covers the requests that
        // their replies started. Requests one level further down are not waited for.
        awaitRequests();
        awaitRequests();
    }

    /** Scrolls the list to its end (as the list reports it), which asks for the next page. */
    static void scrollToEnd(LoadMoreListView list) throws Exception {
        int count = list.getAdapter().getCount();
        // Reports first visible item 0 with visible count and total count both equal to the
        // adapter count, which includes the footer, so the list sees its last row as visible and
        // asks for the next page.
        list.onScroll(list, 0, count, count);
        settle();
    }

    @Test
    public void theKnowledgeTabShowsTheCategoriesAndACategorysArticlesPageByPage() throws Exception {
        KnowledgeActivity tab = open(KnowledgeActivity.class, new Intent());
        AdapterView<?> categories = tab.findViewById(R.id.hl_type);
        // All categories of the horizontal list are counted here, with no footer, so no one is
        // subtracted.
        assertEquals(5, categories.getAdapter().getCount());
        assertEquals("今日头条", text(row(categories, 0), R.id.tv_type));
        assertEquals("运动知识", text(row(categories, 3), R.id.tv_type));
        // the first category has no sub-categories: its articles, the pinned one first
        ListView articles = tab.findViewById(R.id.lv_knowledge);
        assertEquals(5, articles.getAdapter().getCount() - 1); // less the load-more footer
        assertEquals("血糖忽高忽低？这5个习惯要改掉", title(articles, 0));
        assertEquals("糖友冬季运动指南", title(articles, 1));

        // A tap that loads a category sends a request, so settle must run before the sub-category
        // list is read.
        tap(categories, 1); // 糖尿病基础: its sub-categories
        settle();
        ListView types = tab.findViewById(R.id.lv_type);
        assertEquals(View.VISIBLE, types.getVisibility());
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("控糖知识", text(row(types, 0), R.id.tv_name));
        assertEquals("并发症", text(row(types, 1), R.id.tv_name));

        tap(types, 0); // a category without sub-categories: its article list
        // Starting an activity is recorded when the tap happens, so no settle is needed before the
        // intent is read; getNextStartedActivity takes the intent off the queue.
        Intent toList = shadowOf(tab).getNextStartedActivity();
        assertEquals(KnowledgeListActivity.class.getName(), toList.getComponent().getClassName());
        // The screen is built from the started intent, so it receives the category that the tap
        // put in the extras.
        KnowledgeListActivity listScreen = open(KnowledgeListActivity.class, toList);
        assertEquals("控糖知识", text(listScreen.getWindow().getDecorView(), R.id.tv_title));
        LoadMoreListView list = listScreen.findViewById(R.id.lv_knowledge);
        // The first page holds 20 articles; after the second page the count is 22, so the second
        // page adds 2 and the 22nd article sits at position 21.
        assertEquals(20, list.getAdapter().getCount() - 1);
        assertEquals("为什么要坚持记录血糖", title(list, 0));
        scrollToEnd(list); // the second page
        assertEquals(22, list.getAdapter().getCount() - 1);
        assertEquals("糖尿病前期还能逆转吗", title(list, 21));

        tap(list, 21);
        Intent toArticle = shadowOf(listScreen).getNextStartedActivity();
        assertEquals(KnowledgeInfoPatientActivity.class.getName(), toArticle.getComponent().getClassName());
        assertEquals("5f8a1c2e0fa6d4636e06b021", ((KnowledgeModel) toArticle.getSerializableExtra("data")).getKnowledgeid());

        // types is the same view found earlier, so its visibility shows what the tab did with the
        // sub-category list after the third category loaded.
        tap(categories, 2); // 饮食知识: articles again, the sub-category list goes away
        settle();
        assertEquals(View.GONE, types.getVisibility());
        assertEquals("糖尿病饮食的基本原则", title(articles, 0));
    }

    @Test
    public void theKnowledgeTabLoadsACategorysArticlesPageAfterPage() throws Exception {
        KnowledgeActivity tab = open(KnowledgeActivity.class, new Intent());
        AdapterView<?> categories = tab.findViewById(R.id.hl_type);
        // With 41 articles, the pages hold 20, 20 and 1, so each scrollToEnd below adds one page:
        // 20, then 40, then 41, and the last article is at position 40.
        tap(categories, 4); // 糖友问答: 41 articles, three pages of 20
        settle();
        LoadMoreListView articles = tab.findViewById(R.id.lv_knowledge);
        assertEquals(20, articles.getAdapter().getCount() - 1); // less the load-more footer
        scrollToEnd(articles);
        assertEquals(40, articles.getAdapter().getCount() - 1);
        scrollToEnd(articles);
        assertEquals(41, articles.getAdapter().getCount() - 1);
        assertEquals("糖友问答第41期", title(articles, 40));
    }

    @Test
    public void theHomesEncyclopediaHasATabPerCategoryAndLeadsDownTheTree() throws Exception {
        TaskActivity home = open(TaskActivity.class, new Intent());
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue
        // and the call after the click sees only the intent that the click started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home opened by itself (its notice)
        }
        home.findViewById(R.id.tv_goto_baike).performClick();
        Intent toEncyclopedia = shadowOf(home).getNextStartedActivity();
        assertEquals(KnowledgePatientActivity.class.getName(), toEncyclopedia.getComponent().getClassName());

        KnowledgePatientActivity encyclopedia = open(KnowledgePatientActivity.class, toEncyclopedia);
        AdapterView<?> tabs = encyclopedia.findViewById(R.id.hl_type);
        assertEquals(5, tabs.getAdapter().getCount());
        ViewPager pages = encyclopedia.findViewById(R.id.viewpager);
        ListView articles = current(pages).findViewById(R.id.lv_knowledge);
        assertEquals("血糖忽高忽低？这5个习惯要改掉", title(articles, 0));
        assertEquals(5, articles.getAdapter().getCount() - 1);

        tap(tabs, 1); // 糖尿病基础: a page of sub-categories
        settle();
        // Tapping the second tab also moves the pager to page 1, so current returns that page's
        // fragment view.
        assertEquals(1, pages.getCurrentItem());
        ListView types = current(pages).findViewById(R.id.lv_list);
        assertEquals(View.VISIBLE, types.getVisibility());
        assertEquals("并发症", text(row(types, 1), R.id.tv_name));

        // The row is built fresh by row, and the started intent is read from the encyclopedia
        // activity because the page fragment starts activities through it.
        tap(types, 1); // 并发症 has sub-categories of its own
        Intent toTypes = shadowOf(encyclopedia).getNextStartedActivity();
        assertEquals(KnowledgeTypeListActivity.class.getName(), toTypes.getComponent().getClassName());
        KnowledgeTypeListActivity typeScreen = open(KnowledgeTypeListActivity.class, toTypes);
        assertEquals("并发症", text(typeScreen.getWindow().getDecorView(), R.id.tv_title));
        ListView subTypes = typeScreen.findViewById(R.id.lv_type);
        assertEquals(2, subTypes.getAdapter().getCount());
        assertEquals("视网膜病变", ((KnowledgeTypeModel) subTypes.getAdapter().getItem(1)).getTypename());

        tap(subTypes, 0); // 糖尿病足: its articles under its name
        Intent toList = shadowOf(typeScreen).getNextStartedActivity();
        KnowledgeListActivity listScreen = open(KnowledgeListActivity.class, toList);
        assertEquals("糖尿病足", text(listScreen.getWindow().getDecorView(), R.id.tv_title));
        ListView list = listScreen.findViewById(R.id.lv_knowledge);
        assertEquals(2, list.getAdapter().getCount() - 1);
        assertEquals("糖尿病足的早期信号", title(list, 0));
    }

    @Test
    public void theEncyclopediaStaysWhenThePhoneIsTurned() throws Exception {
        ActivityController<KnowledgePatientActivity> controller =
                Robolectric.buildActivity(KnowledgePatientActivity.class, new Intent()).setup();
        settle();
        // recreate destroys the activity and builds it again from its saved state; the check below
        // reads the restored pager's current page to see that its article list is filled.
        controller.recreate(); // its category pages are made again by the system
        settle();
        ViewPager pages = controller.get().findViewById(R.id.viewpager);
        ListView articles = current(pages).findViewById(R.id.lv_knowledge);
        assertEquals("血糖忽高忽低？这5个习惯要改掉", title(articles, 0));
    }

    /** The page the pager shows (its fragment, which the pager has made already). */
    private static View current(ViewPager pages) {
        // For a position whose fragment is already added, instantiateItem returns that fragment
        // rather than a new one, and getView gives its root view; the method needs settle to have
        // run so that the page is made.
        return ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView();
    }
}
