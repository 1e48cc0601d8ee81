/*
 * Exercises the main screen after the demo login: the map's markers, the counts, the tank and bus
 * tables, the info windows, the tabs and the back key. setUp waits for the connected label, so
 * every test starts with pushes arriving. Tests that need a unit to fall silent add its ID to
 * Servers.start().socket.silent, wait, and clear the set in finally. Markers are found by the
 * busID of their tank or bus object, and a tap is played as a touch on the marker's icon. Static
 * Constants columns changed by a test are set back before it ends.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.Servers.login;
import static com.velmevex.tankgps.Servers.shows;
import static com.velmevex.tankgps.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.evrencoskun.tableview.TableView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velmevex.tankgps.model.BusGpsParent;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.utils.RedressGps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private MainActivity main;
    private AMap map;

    @After
    public void tearDown() {
        Servers.closeMains();
    }

    @Before
    public void setUp() throws Exception {
        login("demo", "123456");
        main = Servers.openMain();
        map = ((MapView) main.findViewById(R.id.map)).getMap();
        // Waiting for the connected label keeps tests from reading the map before pushes can
        // arrive.
        waitFor(() -> "已连接".equals(text(R.id.connectStateTv)));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Matches a marker whose object is either a tank or a bus with this busID. It returns null
     * when none is drawn yet, which the waits use as their not-ready signal.
     */
    private Marker marker(int busID) {
        for (Marker marker : map.getMapScreenMarkers()) {
            Object unit = marker.getObject();
            if (unit instanceof DrymixPotinfo && ((DrymixPotinfo) unit).getBusID() == busID
                    || unit instanceof BusGpsParent && ((BusGpsParent) unit).getBusID() == busID) {
                return marker;
            }
        }
        return null;
    }

    /** A finger's tap on the marker's image. */
    private void tap(Marker marker) {
        MapView mapView = main.findViewById(R.id.map);
        Bitmap icon = marker.getIcon().getBitmap();
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        // This moves from the anchor point to the icon's vertical middle: with anchorV 1, a
        // 40-pixel icon and p.y 300, y = 300 - 40 + 20 = 280.
        float y = p.y - marker.getAnchorV() * icon.getHeight() + icon.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart makes a tap, not a drag.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, y, 0));
    }

    private String nextStarted() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Gives null when nothing was started, so callers can compare with a class name directly.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void homeShowsUnitsOnTheMapWithCountsAndLiveWeights() throws Exception {
        // Six markers are the three tanks and three buses; markers and labels are polled together
        // because they fill at different times.
        waitFor(() -> map.getMapScreenMarkers().size() == 6 && text(R.id.drymixOnlineNumTv).equals("在线:(3)"));
        assertEquals("总数:(3)", text(R.id.drymixTotalNumTv));
        assertEquals("离线:(0)", text(R.id.busOfflineNumTv));
        // a weight the tank reports over the socket reaches the unit and its marker
        JsonObject tank = Servers.start().rest.array("tanks").get(0).getAsJsonObject();
        // Raising the fixture's weight makes the next push carry 16000, which must reach the
        // marker's tank object.
        tank.addProperty("weight", 16000);
        waitFor(() -> ((DrymixPotinfo) marker(8001).getObject()).getWeight() == 16000);
        assertEquals(40.0, ((DrymixPotinfo) marker(8001).getObject()).getPersentWeight(), 0.01);
        // and the tank table on its next refresh
        waitFor(() -> shows(main, "16000"));
        // The weight goes back to 12000 so that later tests see the original data.
        tank.addProperty("weight", 12000);
        // buses report as the data says: the running bus moves off its loaded place, the stopped one stays
        waitFor(() -> Constants.deviceBusMap.get(9002).getLat() != 30.2501);
        assertEquals(30.2101, Constants.deviceBusMap.get(9001).getLat(), 1e-9);
        assertEquals(0, Constants.deviceBusMap.get(9001).getSpeed(), 0);
        // once it stops reporting, its marker, made from GPS positions, stands at the map
        // coordinates of its last push
        Set<Integer> silent = Servers.start().socket.silent;
        // 9002 and 9012 are both devices of bus 202, so both are silenced for its marker to stop
        // moving.
        Collections.addAll(silent, 9002, 9012, 9101);
        try {
            Thread.sleep(600);
            waitFor(() -> true);
            BusGpsParent bus = Constants.deviceBusMap.get(9002);
            // RedressGps.transform turns the stored GPS position into map coordinates, which is
            // where the marker should stand.
            LatLng pushed = RedressGps.transform(new LatLng(bus.getLat(), bus.getLng()));
            assertEquals(pushed.latitude, marker(202).getPosition().latitude, 1e-9);
            assertEquals(pushed.longitude, marker(202).getPosition().longitude, 1e-9);
            // a bus that no push reaches shows the tree's mileage, in km as the pushed ones
            login("other", "654321");
            MainActivity other = Servers.openMain();
            other.findViewById(R.id.busListRbtn).performClick();
            waitFor(() -> shows(other, "88"));
        } finally {
            silent.clear();
        }
    }

    @Test
    public void unitsThatStopReportingGoOfflineOnTheTimer() throws Exception {
        waitFor(() -> text(R.id.drymixOnlineNumTv).equals("在线:(3)") && text(R.id.busOfflineNumTv).equals("离线:(0)"));
        Set<Integer> silent = Servers.start().socket.silent;
        // Tank 8003 and device 9003 are silenced, so neither can refresh its time while the test
        // moves it back.
        silent.add(8003);
        silent.add(9003);
        try {
            Thread.sleep(600);
            waitFor(() -> true);
            // 600_000 ms is ten minutes, which puts the last report time far enough back for the
            // timer to mark both units offline.
            String tenMinutesAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis() - 600_000);
            Constants.drymixPotinfoMap.get(8003).setTime(tenMinutesAgo);
            Constants.deviceBusMap.get(9003).setTime(tenMinutesAgo);
            waitFor(() -> text(R.id.dryminxOfflineNumTv).equals("离线:(1)") && text(R.id.busOfflineNumTv).equals("离线:(1)"));
            assertFalse(((DrymixPotinfo) marker(8003).getObject()).isOnline());
        } finally {
            silent.clear();
        }
    }

    @Test
    public void withOnlyBusesShownTheTimerStillCountsThemOffline() throws Exception {
        // Unticking every tank and reopening main leaves only buses shown, the case where the
        // timer must still count buses.
        for (DrymixPotinfo tank : Constants.mortarList) {
            tank.setChecked(false);
        }
        Servers.closeMains();
        main = Servers.openMain();
        waitFor(() -> "已连接".equals(text(R.id.connectStateTv)) && text(R.id.busOfflineNumTv).equals("离线:(0)"));
        Set<Integer> silent = Servers.start().socket.silent;
        silent.add(9003);
        try {
            Thread.sleep(600);
            waitFor(() -> true);
            Constants.deviceBusMap.get(9003).setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis() - 600_000));
            waitFor(() -> text(R.id.busOfflineNumTv).equals("离线:(1)"));
        } finally {
            silent.clear();
        }
    }

    @Test
    public void columnSetupsRebuildTheTablesOnReturn() {
        waitFor(() -> shows(main, "G001"));
        shadowOf(main).clickMenuItem(R.id.menu_drymix_column_set);
        Intent drymix = shadowOf(main).getNextStartedActivity();
        assertEquals(DrymixColumnSetActivity.class.getName(), drymix.getComponent().getClassName());
        // The column's title is read before unticking so the test can check that it disappears
        // from the table.
        String title = Constants.drymixColumnList.get(1).getTitle();
        assertTrue(shows(main, title));
        Constants.drymixColumnList.get(1).setChecked(false);
        // Feeding the result back, with the flag changed directly in Constants, stands in for the
        // setup screen and must rebuild the table.
        shadowOf(main).receiveResult(drymix, android.app.Activity.RESULT_OK, new Intent());
        waitFor(() -> !shows(main, title));
        // The flag is set back so that other tests see every column.
        Constants.drymixColumnList.get(1).setChecked(true);

        // The bus column menu is used while the bus list is showing.
        main.findViewById(R.id.busListRbtn).performClick();
        shadowOf(main).clickMenuItem(R.id.menu_bus_column_set);
        Intent bus = shadowOf(main).getNextStartedActivity();
        assertEquals(BusColumnSetActivity.class.getName(), bus.getComponent().getClassName());
        String busTitle = Constants.busColumnList.get(2).getTitle();
        waitFor(() -> shows(main, busTitle));
        Constants.busColumnList.get(2).setChecked(false);
        shadowOf(main).receiveResult(bus, android.app.Activity.RESULT_OK, new Intent());
        waitFor(() -> !shows(main, busTitle));
        // Column 2 of the bus list is set back, as with the tank column.
        Constants.busColumnList.get(2).setChecked(true);
    }

    @Test
    public void markerTapShowsItsWindowAddressAndRow() {
        waitFor(() -> marker(8003) != null);
        // Tapping the icon must open the info window with the address and select the tank's row;
        // 8003 is row 2.
        tap(marker(8003));
        waitFor(() -> shows(main, "杭州市西湖区文三路"));
        assertTrue(shows(main, "G003"));
        TableView table = main.findViewById(R.id.drymixTableView);
        assertEquals(2, table.getSelectionHandler().getSelectedRowPosition());
    }

    @Test
    public void infoWindowButtonsOpenTheirScreens() {
        waitFor(() -> marker(8003) != null && marker(202) != null);
        // showInfoWindow puts the tank's buttons on screen without a tap.
        marker(8003).showInfoWindow();
        main.findViewById(R.id.mortarWeightBtn).performClick();
        Intent weight = shadowOf(main).getNextStartedActivity();
        assertEquals(DrymixWeightLineActivity.class.getName(), weight.getComponent().getClassName());
        // The weight screen gets the tank as JSON and the correction screen gets its owner code,
        // so each button passes its own extra.
        assertEquals(8003, new Gson().fromJson(weight.getStringExtra("drymixPotinfoJson"), DrymixPotinfo.class).getBusID());
        main.findViewById(R.id.addUseWeithtBtn).performClick();
        assertEquals(DrymixPotOprationActivity.class.getName(), nextStarted());
        main.findViewById(R.id.weightCorrectBtn).performClick();
        Intent correct = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteSetActivity.class.getName(), correct.getComponent().getClassName());
        assertEquals("G003", correct.getStringExtra("owncode"));
        // no map app is installed here
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.navMapBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_amap).performClick();
        assertEquals("未安装高德地图", ShadowToast.getTextOfLatestToast());

        // The bus info window's buttons are tested on bus 202.
        marker(202).showInfoWindow();
        main.findViewById(R.id.busTrackBtn).performClick();
        Intent track = shadowOf(main).getNextStartedActivity();
        assertEquals(BusTrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(202, new Gson().fromJson(track.getStringExtra("busGpsParentJson"), BusGpsParent.class).getBusID());
        main.findViewById(R.id.busMileageBtn).performClick();
        assertEquals(BusMileageActivity.class.getName(), nextStarted());
    }

    @Test
    public void panelButtonsSwitchViewsAndATileCentresItsTank() {
        waitFor(() -> marker(8003) != null);
        // The project button swaps the tank table for the project list.
        main.findViewById(R.id.mortarProjectRbtn).performClick();
        androidx.recyclerview.widget.RecyclerView projects = main.findViewById(R.id.projectRecyclerView);
        assertEquals(View.VISIBLE, projects.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.drymixTableView).getVisibility());
        // two site groups, collapsed; a tap opens the second one's tank
        waitFor(() -> projects.getAdapter().getItemCount() == 2);
        projects.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> projects.getAdapter().getItemCount() == 3 && projects.findViewHolderForAdapterPosition(2) != null);
        projects.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(marker(8003).isInfoWindowShown());
        // Tapping the tank's row opens its info window and zooms the camera to 17.
        assertEquals(17, map.getCameraPosition().zoom, 0);
        main.findViewById(R.id.busListRbtn).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.busTableView).getVisibility());
    }

    @Test
    public void searchMenuOpensTankSearchAndItsBroadcastCentresTheMap() {
        waitFor(() -> marker(8001) != null);
        shadowOf(main).clickMenuItem(R.id.menu_search);
        assertEquals(DrymixSearchActivity.class.getName(), nextStarted());
        // Sending the search screen's broadcast by hand stands in for a pick and must centre the
        // map on 8001.
        Intent found = new Intent("com.velmevex.drymixsearch")
                .putExtra("drymixPotinfoJson", new Gson().toJson(Constants.drymixPotinfoMap.get(8001)));
        main.sendBroadcast(found);
        waitFor(() -> marker(8001).isInfoWindowShown());
        Intent bus = new Intent(Constants.BUS_SEARCH_BROAD)
                .putExtra(Constants.busGpsParentJson, new Gson().toJson(Constants.deviceBusMap.get(9003)));
        main.sendBroadcast(bus);
        waitFor(() -> marker(203).isInfoWindowShown());
        // The bus broadcast carries device 9003's bus, which must select bus row 2 and open marker
        // 203's window.
        assertEquals(2, ((TableView) main.findViewById(R.id.busTableView)).getSelectionHandler().getSelectedRowPosition());
    }

    @Test
    public void versionCheckIsSilentAtStartAndAnswersOnAsk() throws Exception {
        // Five seconds of the main looper let the check made at start finish first, so any toast
        // from it would be seen before the asked-for check.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> true);
        main.checkAppVersion(null);
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject version = Servers.start().rest.array("appVersions").get(0).getAsJsonObject();
        // A server versionCode of 2 makes the update dialog appear instead of the up-to-date
        // toast.
        version.addProperty("versionCode", 2);
        try {
            main.checkAppVersion(null);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新版本更新"));
        } finally {
            // The version goes back to 1 so that later tests see no update.
            version.addProperty("versionCode", 1);
        }
    }

    @Test
    public void menuTabTilesOpenTheirScreens() {
        main.findViewById(R.id.navigation_menu).performClick();
        androidx.recyclerview.widget.RecyclerView query = main.findViewById(R.id.queryRecyclerView);
        waitFor(() -> query.findViewHolderForAdapterPosition(1) != null);
        query.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent use = shadowOf(main).getNextStartedActivity();
        assertEquals(DrymixReportDailyActivity.class.getName(), use.getComponent().getClassName());
        // The default of 1 ensures the assertion fails unless operType 2 was actually passed.
        assertEquals(2, use.getIntExtra("operType", 1));
        androidx.recyclerview.widget.RecyclerView monitor = main.findViewById(R.id.monitorRecyclerView);
        monitor.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(RemoteSetActivity.class.getName(), nextStarted());
    }

    @Test
    public void mineTabShowsTheUserAndLogsOut() {
        main.findViewById(R.id.navigation_mine).performClick();
        assertEquals("账号:demo", text(R.id.accountTv));
        assertEquals("演示用户", text(R.id.userNameTv));
        assertEquals("V_1.0", text(R.id.current_version_tv));
        main.findViewById(R.id.logOutBtn).performClick();
        // Logging out starts the login screen and finishes main.
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(main.isFinishing());
    }

    @Test
    public void mineTabNightModeChoiceIsUsedAndKeptForTheNextStart() {
        main.findViewById(R.id.navigation_mine).performClick();
        main.findViewById(R.id.nightModeLayout).performClick();
        View choices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(choices, "跟随系统") && shows(choices, "日间模式") && shows(choices, "夜间模式"));
        try {
            // Picking night mode must set AppCompat's default at once.
            choices.findViewById(R.id.btn_night_model).performClick();
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            // The default is reset here, so the value read after onCreate can only have come from
            // the stored choice.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            // the next start reads the stored choice back
            RuntimeEnvironment.getApplication().onCreate();
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        } finally {
            // The default night mode is static, so it is reset for the tests that follow.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Test
    public void mineTabNamesTheSubAccount() throws Exception {
        // The sub account's screen must show its own account and user name.
        login("sub1", "123456");
        MainActivity sub = Servers.openMain();
        sub.findViewById(R.id.navigation_mine).performClick();
        assertEquals("账号:sub1", ((TextView) sub.findViewById(R.id.accountTv)).getText().toString());
        assertEquals("调度员", ((TextView) sub.findViewById(R.id.userNameTv)).getText().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        // The first back press only shows a toast; a second within the window finishes main.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
