/*
 * Tests the seed patient's coupons and orders. The coupon screen loads each tab's list from the
 * server, shows per-state counts in the tab titles, and loads the next page when the list is
 * scrolled to its end. Two tests hold server requests behind a latch to force ordering. One taps a
 * tab before any counts arrive. The other lets a late reply for the used tab come back after the
 * expired tab is shown again, and checks that it stays out of that list. The last test follows the
 * account screen's unpaid-order badge into the order list and opens an unpaid order.
 */
package com.zenmelia.huimapatient.activity.user;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivarix.library.model.ADModel;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.activity.record.ADActivity;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.widget.RefreshLayout;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coupons by state (MyCouponActivity) and the orders (MyOrderActivity) of the seed patient. */
@RunWith(RobolectricTestRunner.class)
public class CouponsAndOrdersTest {

    @Before
    public void appStarted() {
        // Each test starts from the shared app-start step before seeding its user.
        UserCentre.appStarted();
    }

    /**
     * These lists are read through getAdapter directly, so a row index counts any header the list
     * has.
     */
    private static String rowText(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String tab(MyCouponActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void couponsAreShownByState() throws Exception {
        UserModel user = UserCentre.seedUser();
        UserCentre.profile(user, "王丽", "0", "1962年00月"); // +10 points, the price of a coupon
        // Trading the 10 profile points for this item gives one unused coupon, next to the seed's
        // one expired and one used coupon, so every tab count is 1.
        Server.call("hmylknowledgettpservice", "exchangePoints", "userid", user.getUserid(),
                "knowledgeid", "6c0000000000000000000001");

        MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        ListView unused = screen.findViewById(R.id.lv_unuse);
        // The adapter is set only once the first list arrives, so a non-null adapter marks the
        // load as done.
        waitFor(() -> unused.getAdapter() != null);
        assertEquals("未使用(1)", tab(screen, R.id.tv_common_head_left3));
        assertEquals("已过期(1)", tab(screen, R.id.tv_common_head_center3));
        assertEquals("已使用(1)", tab(screen, R.id.tv_common_head_right3));
        assertEquals("20", rowText(unused, 0, R.id.tv_jine));

        // The expired list is loaded on the tab's first tap, so the test waits again for its
        // adapter.
        screen.findViewById(R.id.tv_common_head_center3).performClick();
        ListView expired = screen.findViewById(R.id.lv_guoqi);
        waitFor(() -> expired.getAdapter() != null);
        assertEquals("2026-01-01至2026-01-31", rowText(expired, 0, R.id.tv_youxiaoqi));

        screen.findViewById(R.id.tv_common_head_right3).performClick();
        ListView used = screen.findViewById(R.id.lv_used);
        waitFor(() -> used.getAdapter() != null);
        assertEquals("电话咨询券", rowText(used, 0, R.id.tv_type));
    }

    @Test
    public void aTabTappedBeforeTheFirstListArrivesOpens() throws Exception {
        UserCentre.seedUser();
        // Every request made after this call waits on the latch, so the tab is tapped before the
        // screen has any counts.
        CountDownLatch slowServer = Server.holdRequests(); // holds the requests queued behind it
        MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        try {
            screen.findViewById(R.id.tv_common_head_center3).performClick(); // no counts yet
        } finally {
            // Releasing the latch in finally means a failing click cannot leave later requests and
            // awaitRequests waiting forever.
            slowServer.countDown();
        }
        // The expired tab's refresh layout must show even though no list has arrived yet.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.refreshlayout2).getVisibility());
        awaitRequests();
    }

    @Test
    public void aLateListOfAnotherTabStaysOutOfTheShownOne() throws Exception {
        UserCentre.seedUser(); // one expired and one used coupon
        MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        screen.findViewById(R.id.tv_common_head_center3).performClick();
        ListView expired = screen.findViewById(R.id.lv_guoqi);
        waitFor(() -> expired.getAdapter() != null);
        // All first loads must finish before requests are held, so only the requests made below
        // are delayed.
        awaitRequests();

        // While held, the used tab's request and the expired tab's next page both reply after the
        // switch back to the expired tab.
        CountDownLatch slowServer = Server.holdRequests();
        try {
            screen.findViewById(R.id.tv_common_head_right3).performClick(); // the used ones
            screen.findViewById(R.id.tv_common_head_center3).performClick(); // back to the expired
            RefreshLayout more = screen.findViewById(R.id.refreshlayout2);
            // Calling the scroll callback with the idle state stands in for reaching the list's
            // end, which asks for the expired list's next page.
            more.onScrollStateChanged(expired, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // at the end: next page
        } finally {
            slowServer.countDown();
        }
        awaitRequests();
        // Every row must carry the expired coupon's dates; a used coupon's row added to this list
        // would fail here.
        for (int row = 0; row < expired.getAdapter().getCount(); row++) {
            assertEquals("2026-01-01至2026-01-31", rowText(expired, row, R.id.tv_youxiaoqi));
        }
    }

    @Test
    public void theOrdersAreListedAndOneOpens() throws Exception {
        UserCentre.seedUser();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        awaitRequests();
        TextView unpaid = account.findViewById(R.id.tv_myorder);
        assertEquals(View.VISIBLE, unpaid.getVisibility());
        // The badge shows 1 for the seed's one unpaid order.
        assertEquals("1", unpaid.getText().toString());

        account.findViewById(R.id.ll_order).performClick();
        Intent toOrders = shadowOf(account).getNextStartedActivity();
        // The account screen starts the order list by an action string, not by class.
        assertEquals("MyOrderActivity", toOrders.getAction());
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, toOrders).setup().get();
        ListView list = orders.findViewById(R.id.lv_record);
        // The adapter's count includes footer views, so two orders mean 2 plus the footer count.
        waitFor(() -> list.getAdapter().getCount() == 2 + list.getFooterViewsCount());
        assertEquals("糖友住院保（一年期）", rowText(list, 0, R.id.tv_title));
        assertEquals("未支付", rowText(list, 0, R.id.tv_order_status));
        assertEquals("应付款:￥128.00", rowText(list, 0, R.id.tv_price));
        assertEquals("已出单", rowText(list, 1, R.id.tv_order_status));
        assertEquals(View.GONE, orders.findViewById(R.id.tv_no_record).getVisibility());

        // Clicking the row view itself, not the list item, must open the order.
        list.getAdapter().getView(0, null, list).performClick();
        Intent opened = shadowOf(orders).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), opened.getComponent().getClassName());
        ADModel ad = (ADModel) opened.getSerializableExtra("data");
        // The unpaid order opens an ADModel page whose URL ends with its order id, status 1,
        // product id and order number.
        assertTrue(ad.getAdpage().endsWith("datebao/order_handler?orderid=6d0000000000000000000002"
                + "&orderstatus=1&productid=P1002&ordernum=DB202606010002"));
    }
}
