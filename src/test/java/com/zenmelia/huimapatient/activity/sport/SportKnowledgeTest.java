/*
 * Drives the sport-knowledge screen under Robolectric once a logged-in user exists on the server
 * helper. The article list fills from the server, and typed text narrows it to one hit. Tapping
 * that hit starts the article screen with the model and a title extra. Tapping the search bar
 * hands off to the shared search screen with the "ydzs" category. The list carries header views,
 * so every count and row view goes through the wrapped adapter. The @Before step runs the app's
 * third-party setup, which the row views need before they can be built.
 */
package com.zenmelia.huimapatient.activity.sport;

import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeInfoPatientActivity;
import com.zenmelia.huimapatient.activity.record.SearchKnowledgeActivity;
import com.zenmelia.huimapatient.model.KnowledgeModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sport knowledge (SportKnowledgeActivity, and SearchKnowledgeActivity for "ydzs"). */
@RunWith(RobolectricTestRunner.class)
public class SportKnowledgeTest {

    /**
     * The list's adapter is a HeaderViewListAdapter because the list has headers; the inner
     * adapter is used so that counts and positions cover only the articles.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Returns the shown text of one child view; the cast fails if the id does not name a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Before
    public void startedApp() {
        // what the splash screen does at the app's start (the image loader the rows use)
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    @Test
    public void sportArticlesAreListedSearchedAndOpened() throws Exception {
        Server.loggedInUser();
        SportKnowledgeActivity knowledge = Robolectric.buildActivity(SportKnowledgeActivity.class).setup().get();
        ListView list = knowledge.findViewById(R.id.lv_diet);
        // Rows arrive from a server request after setup, so the test waits for the five articles
        // instead of asserting at once.
        waitFor(() -> rows(list).getCount() == 5);
        assertEquals("糖友运动的五个原则", text(rows(list).getView(0, null, list), R.id.tv_top_title));
        // Row 0 is read through tv_top_title and row 1 through tv_knowledge, so the first row is
        // built with different views from the rest.
        assertEquals("饭后多久运动最合适", text(rows(list).getView(1, null, list), R.id.tv_knowledge));

        ((EditText) knowledge.findViewById(R.id.et_search)).setText("低血糖");
        // Setting the search text alone must narrow the list, with no search button pressed; only
        // one article matches the term.
        waitFor(() -> rows(list).getCount() == 1);
        // The click's started intent is recorded by the activity's shadow rather than launched,
        // and it is read back on the next line.
        list.performItemClick(rows(list).getView(0, null, list), 0, 0);
        Intent article = shadowOf(knowledge).getNextStartedActivity();
        assertEquals(KnowledgeInfoPatientActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("运动时如何预防低血糖", ((KnowledgeModel) article.getSerializableExtra("data")).getTitle());
        assertEquals("运动知识", article.getStringExtra("title"));

        // the search screen
        knowledge.findViewById(R.id.ll_search).performClick();
        Intent toSearch = shadowOf(knowledge).getNextStartedActivity();
        assertEquals("ydzs", toSearch.getStringExtra("data"));
        // Building the search activity from the captured intent gives it the "ydzs" extra, as if
        // the system had started it.
        SearchKnowledgeActivity search = Robolectric.buildActivity(SearchKnowledgeActivity.class, toSearch)
                .setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("快走");
        ListView found = search.findViewById(R.id.lv_result);
        waitFor(() -> rows(found).getCount() == 1);
        assertEquals("快走：最适合糖友的运动", text(rows(found).getView(0, null, found), R.id.tv_knowledge));
    }
}
