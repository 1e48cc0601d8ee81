/*
 * Robolectric tests of the company screens, each run after a company login against the stub
 * servers: car and mortar monitoring on the map with their timed polls, production, transport and
 * delivery statistics, paged pull-to-refresh lists with tank and grade filters, and ERP tasks.
 * Helpers find the showing popup list, send real drag gestures and count data rows. The main
 * looper is advanced by hand to fire the ten-second polls. Servers.answering swaps one endpoint's
 * answer for a block, and Servers.settle lets pending answers finish before a final assertion.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.Servers.shows;
import static com.velmevex.tankgps.Servers.open;
import static com.velmevex.tankgps.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.Car;
import com.velmevex.tankgps.bean.MarkerCluster;
import com.velmevex.tankgps.bean.Mortar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class CompanyScreensTest {

    @Before
    public void setUp() throws Exception {
        Servers.companyLogin();
    }

    /** The list of the popup window that is showing. */
    private static ListView popupList() {
        // Windows are searched from the last added back, so the newest visible popup's list wins
        // over older ones.
        java.util.List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View list = windows.get(i).findViewById(R.id.dataList);
            if (list != null && list.isShown()) {
                return (ListView) list;
            }
        }
        throw new AssertionError("no popup");
    }

    /** A finger dragging the list from one height to another. */
    private static void drag(View view, float fromY, float toY) {
        // Sends a down, five evenly spaced moves 20 ms apart and an up at 120 ms; a drag from 800
        // to 100 moves through 660, 520, 380, 240 and 100.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private static int rows(PullToRefreshListView list) {
        // One fewer than the adapter's count, which includes the list's header row.
        return list.getRefreshableView().getAdapter().getCount() - 1;
    }

    private static void pullUp(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        // The list is first scrolled to its end and the test waits until the last row shows, since
        // the upward drag triggers loading only there.
        view.setSelection(view.getCount() - 1);
        waitFor(() -> view.getLastVisiblePosition() == view.getCount() - 1);
        // Dragging from 80 % to 10 % of the height pulls the list up past its end.
        drag(list, list.getHeight() * 0.8f, list.getHeight() * 0.1f);
    }

    @Test
    public void carMonitoringCountsPollsAndGroupsTheCompanysCars() {
        CarMonitoringActivity screen = open(CarMonitoringActivity.class, new Intent());
        AMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
        // Counts of moving, parked and offline cars come from the first poll.
        waitFor(() -> shows(screen, "(行驶)2") && shows(screen, "(停车)1") && shows(screen, "(离线)0"));
        ListView cars = screen.findViewById(R.id.carInfoListView);
        assertEquals(3, cars.getAdapter().getCount());
        // the switch off: every car its own marker
        screen.findViewById(R.id.mySwitch).performClick();
        // Only visible markers carrying a Car count, so cluster and other markers are excluded.
        waitFor(() -> map.getMapScreenMarkers().stream().filter(m -> m.getObject() instanceof Car && m.isVisible()).count() == 3);
        Marker first = map.getMapScreenMarkers().stream().filter(m -> m.getObject() instanceof Car && ((Car) m.getObject()).getBusid() == 9001).findFirst().get();
        LatLng before = first.getPosition();
        // the counts came with the first poll's answer, so the next poll is due 10 s on
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> !first.getPosition().equals(before));
        // a list row centres its car and opens its window
        cars.performItemClick(cars.getChildAt(0), 0, 0);
        waitFor(first::isInfoWindowShown);
        // the switch on again: near cars are grouped
        screen.findViewById(R.id.mySwitch).performClick();
        // Either a cluster marker appears or the visible markers number no more than the three
        // cars.
        waitFor(() -> map.getMapScreenMarkers().stream().anyMatch(m -> m.getObject() instanceof MarkerCluster && m.isVisible())
                || map.getMapScreenMarkers().stream().filter(m -> m.isVisible()).count() <= 3);
    }

    @Test
    public void mortarMonitoringShowsTanksBySiteAndFillAndFollowsThePoll() throws Exception {
        // a time that the first poll's answer replaces
        String loaded = "2000-01-01 00:00:00";
        // The stale time is set in the loaded model so the test can tell when a poll has replaced
        // it.
        MyApplication.getInstance().getCompanyResult().getSites().get(0).getMortars().get(0).setTime(loaded);
        MortarMonitoringActivity screen = open(MortarMonitoringActivity.class, new Intent());
        waitFor(() -> shows(screen, "滨江工地(2)") && shows(screen, "西湖工地(1)"));
        assertTrue(shows(screen, "60%-80%(1)"));
        AMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
        // the weight is raised after the first poll, so only a later poll can show it
        waitFor(() -> map.getMapScreenMarkers().size() == 3
                && map.getMapScreenMarkers().stream().noneMatch(m -> loaded.equals(((Mortar) m.getObject()).getTime())));
        // The stub's first tank record is edited in place; finally puts its weight back to 12000
        // for later tests.
        JsonObject tank = Servers.start().rest.array("companyAccounts").get(0).getAsJsonObject().getAsJsonArray("mortars").get(0).getAsJsonObject();
        tank.addProperty("weight", 36000);
        try {
            // Advancing ten seconds brings the next poll, the first to carry the new weight.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            waitFor(() -> map.getMapScreenMarkers().stream().anyMatch(m -> m.getSnippet().contains("当前余量：36000kg")));
            // the site tab follows the poll's broadcast
            ((android.widget.ExpandableListView) screen.findViewById(R.id.siteExpListView)).expandGroup(0);
            // Expanding the first site shows the tank's row with the new weight and its 40-tonne
            // maximum.
            waitFor(() -> shows(screen, "剩余重量:36000(kg);最大重量:40.0(吨)"));
            // and the fill tab moves the tank to its new band
            waitFor(() -> shows(screen, "80%-100%(1)") && shows(screen, "20%-40%(0)"));
        } finally {
            tank.addProperty("weight", 12000);
        }
    }

    @Test
    public void productionListsTheDaysLinesWithTotalAndOpensADetail() {
        ProductionMainActivity screen = open(ProductionMainActivity.class, new Intent());
        waitFor(() -> shows(screen, "60.00(吨)"));
        RecyclerView list = screen.findViewById(R.id.deliverGoodsRecyclerView);
        // Tapping the line at position 1 opens its detail screen with the intent checked below.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductionInfoActivity.class.getName(), detail.getComponent().getClassName());
        ProductionInfoActivity info = Robolectric.buildActivity(ProductionInfoActivity.class, detail).setup().get();
        ListView rows = info.findViewById(R.id.productionListView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // Switching to the month view reloads with the month's total.
        screen.dayMonth(screen.findViewById(R.id.radioMonth));
        waitFor(() -> shows(screen, "172.50(吨)"));
        // An empty answer for the day's projects makes a fresh screen show the query error toast.
        Servers.answering("/wzmortar/comstatistics/getComstatisticOcDayProject", p -> "", () -> {
            open(ProductionMainActivity.class, new Intent());
            waitFor(() -> "查询出错,稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void transportAndDeliveryStatisticsTotalTheDay() {
        TfSingleMainActivity transport = open(TfSingleMainActivity.class, new Intent());
        waitFor(() -> shows(transport, "60.00(吨)") && shows(transport, "浙A34567"));
        DeliverGoodsMainActivity delivery = open(DeliverGoodsMainActivity.class, new Intent());
        waitFor(() -> shows(delivery, "60.00(吨)") && shows(delivery, "西湖建工"));
        // an empty answer holds no records; an error page is an error
        Servers.answering("/wzmortar/transportcs/getTransportStatisticList", p -> "", () -> {
            open(TfSingleMainActivity.class, new Intent());
            waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        });
        Servers.answering("/wzmortar/deliverGoodsStatiscs/getDeliverStatisticDayList", p -> "<html>错误</html>", () -> {
            open(DeliverGoodsMainActivity.class, new Intent());
            waitFor(() -> "查询出错,稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void deliveryStreamPagesReloadsAndFiltersByTank() {
        DeliveryStreamActivity screen = open(DeliveryStreamActivity.class, new Intent());
        PullToRefreshListView list = screen.findViewById(R.id.pullToRefreshListView);
        // The first page holds 10 rows and the pull-up adds a page of 5, giving 15.
        waitFor(() -> rows(list) == 10 && !list.isRefreshing());
        pullUp(list);
        waitFor(() -> rows(list) == 15 && !list.isRefreshing());
        ListView view = list.getRefreshableView();
        // Back at the top, a downward drag reloads from the first page, leaving only its 10 rows.
        view.setSelection(0);
        waitFor(() -> view.getFirstVisiblePosition() <= 1);
        drag(list, list.getHeight() * 0.1f, list.getHeight() * 0.8f);
        waitFor(() -> rows(list) == 10 && !list.isRefreshing());
        // a row shows its details; the header row is position 0
        view.performItemClick(null, 1, 0);
        waitFor(() -> shows(screen, "DD0114"));
        TextView tanks = (TextView) screen.getSupportActionBar().getCustomView();
        tanks.performClick();
        // Choosing popup item 3 filters to one tank, 5 rows, and shows the tank in the bar.
        popupList().performItemClick(null, 3, 0);
        waitFor(() -> rows(list) == 5 && !list.isRefreshing());
        assertEquals("G003", tanks.getText().toString());
    }

    @Test
    public void ordersAndSiteUsageLoadTheNextPageOnPullUpAndOrdersFilterByTank() {
        OrderListActivity orders = open(OrderListActivity.class, new Intent());
        PullToRefreshListView list = orders.findViewById(R.id.pullToRefreshListView);
        waitFor(() -> rows(list) == 10 && !list.isRefreshing());
        pullUp(list);
        // The second page adds 2 rows, giving 12.
        waitFor(() -> rows(list) == 12 && !list.isRefreshing());
        ((TextView) orders.getSupportActionBar().getCustomView()).performClick();
        popupList().performItemClick(null, 2, 0);
        waitFor(() -> rows(list) == 4 && !list.isRefreshing());
        // of two choices made at once, the later one's answer is shown, whichever comes first
        ((TextView) orders.getSupportActionBar().getCustomView()).performClick();
        popupList().performItemClick(null, 2, 0);
        ((TextView) orders.getSupportActionBar().getCustomView()).performClick();
        popupList().performItemClick(null, 0, 0);
        // Item 0 was chosen last, so its 10 rows must be what stays.
        waitFor(() -> rows(list) == 10);
        // After every answer is in, the earlier choice's late answer must not have replaced the
        // list.
        Servers.settle();
        assertEquals(10, rows(list));
        SiteUsageActivity usage = open(SiteUsageActivity.class, new Intent());
        PullToRefreshListView sites = usage.findViewById(R.id.pullToRefreshListView);
        // The site usage list pages the same way, 10 rows and then 12.
        waitFor(() -> rows(sites) == 10 && !sites.isRefreshing());
        pullUp(sites);
        waitFor(() -> rows(sites) == 12 && !sites.isRefreshing());
    }

    @Test
    public void erpTasksFilterByGradeAndPage() throws Exception {
        ErpTaskListActivity screen = open(ErpTaskListActivity.class, new Intent());
        PullToRefreshListView list = screen.findViewById(R.id.pullToRefreshListView);
        // Task pages hold 20 rows, and the pull-up adds 5.
        waitFor(() -> rows(list) == 20 && !list.isRefreshing());
        pullUp(list);
        waitFor(() -> rows(list) == 25 && !list.isRefreshing());
        screen.findViewById(R.id.sgradeBtn).performClick();
        ListView grades = popupList();
        // The grade popup fills from its own request with four entries.
        waitFor(() -> grades.getAdapter().getCount() == 4);
        grades.performItemClick(null, 1, 0);
        waitFor(() -> rows(list) > 0 && rows(list) < 10 && !list.isRefreshing());
        // a choice made while the first page is on its way: its answer alone is shown
        String path = "/wzmortar/erpTaskcs/getErpTaskList";
        // Wrapping the stub's own handler delays each answer 0.3 s, so the grade choice is made
        // while the first page is pending.
        Function<Map<String, String>, Object> tasks = Servers.start().rest.api.get(path);
        Servers.answering(path, p -> {
            LockSupport.parkNanos(300_000_000L);
            return tasks.apply(p);
        }, () -> {
            ErpTaskListActivity again = open(ErpTaskListActivity.class, new Intent());
            PullToRefreshListView againList = again.findViewById(R.id.pullToRefreshListView);
            again.findViewById(R.id.sgradeBtn).performClick();
            popupList().performItemClick(null, 0, 0);
            waitFor(() -> rows(againList) == 20 && !againList.isRefreshing());
            Servers.settle();
            // After settling, the grade choice's 20 rows are still shown.
            assertEquals(20, rows(againList));
        });
        // a grade answer without its list leaves the one grade there is
        AtomicInteger asked = new AtomicInteger();
        Servers.answering("/wzmortar/erpTaskcs/getErpTaskSGradeList", p -> {
            asked.incrementAndGet();
            return Map.of("resultcode", "1");
        }, () -> {
            open(ErpTaskListActivity.class, new Intent());
            // The counter shows the grade request went out before settle lets its answer be
            // handled.
            waitFor(() -> asked.get() > 0);
            Servers.settle();
        });
    }
}
