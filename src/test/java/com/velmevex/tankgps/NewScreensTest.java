/*
 * Robolectric tests that drive the app's report, list and column-setting screens against the stub
 * servers. Each test first logs in as demo, which starts the stub servers once. It then opens a
 * screen with Servers.open and supplies choices: answer stands in for a tree screen, and pickDay
 * sets a date dialog. It then runs the main looper through waitFor until an expected text or row
 * count appears. Any MainActivity started through Servers.openMain is kept in a static list and is
 * paused, stopped and destroyed after each test.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.Servers.answer;
import static com.velmevex.tankgps.Servers.login;
import static com.velmevex.tankgps.Servers.pick;
import static com.velmevex.tankgps.Servers.pickDay;
import static com.velmevex.tankgps.Servers.shows;
import static com.velmevex.tankgps.Servers.open;
import static com.velmevex.tankgps.Servers.waitFor;
import static com.velmevex.tankgps.Servers.waitForSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velmevex.tankgps.model.DrymixPotinfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {

    /**
     * openMain keeps every MainActivity controller in a static list, so without this they would
     * stay alive into the next test.
     */
    @After
    public void tearDown() {
        Servers.closeMains();
    }

    /**
     * The tests below read Constants.mortarList and Constants.deviceBusMap without loading them
     * themselves, so logging in first is their precondition; login returns only once LoginActivity
     * is finishing.
     */
    @Before
    public void setUp() throws Exception {
        login("demo", "123456");
    }

    /**
     * Item count of the adapter of the RecyclerView with this id; a view of another type gives a
     * ClassCastException, and a list without an adapter gives a NullPointerException.
     */
    private static int rows(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void busColumnSetSavesTheChoiceThatTheHomeBusTableReads() throws Exception {
        BusColumnSetActivity screen = open(BusColumnSetActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.columnSetRecyclerView);
        // Row views exist only after a layout pass, so the test waits until position 2 has a view
        // holder before reading its title and check box.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        String title = ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.titleTv)).getText().toString();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.showCkBox).performClick();
        // The save item must close the screen with RESULT_OK and leave column 2 unchecked in
        // Constants.busColumnList.
        shadowOf(screen).clickMenuItem(R.id.menu_bus_column_set);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(Constants.busColumnList.get(2).isChecked());

        // Emptying the in-memory list makes the next assertion prove that MainActivity rebuilds
        // the choice instead of reusing what this screen left behind.
        Constants.busColumnList.clear();
        MainActivity main = Servers.openMain();
        assertFalse(Constants.busColumnList.get(2).isChecked());
        main.findViewById(R.id.busListRbtn).performClick();
        // A01 showing means the bus table has filled, and only then does the hidden column's title
        // being absent mean anything.
        waitFor(() -> shows(main, "A01"));
        assertFalse(shows(main, title));
    }

    @Test
    public void dailyReportOfUseSumsEachTanksDays() {
        // The operType extra decides the screen's variant; with 2 the test expects the title
        // 用料日报表.
        DrymixReportDailyActivity screen = open(DrymixReportDailyActivity.class, new Intent().putExtra("operType", 2));
        assertEquals("用料日报表", screen.getSupportActionBar().getTitle().toString());
        screen.searchData(screen.findViewById(R.id.selectDrymixTv));
        // Every tank is unchecked so that the units picked in the tree screen below are the whole
        // selection.
        for (DrymixPotinfo tank : Constants.mortarList) {
            tank.setChecked(false);
        }
        screen.selectDrymix(null);
        // Answers the DrymixTreeActivity that selectDrymix started by ticking the units with bus
        // IDs 8001 and 8003.
        answer(screen, DrymixTreeActivity.class, 8001, 8003);
        screen.searchData(null);
        // each tank used 12000 on two days: 24000 each, 48000 in all
        waitFor(() -> shows(screen, "48000"));
        assertTrue(shows(screen, "24000"));
        assertTrue(shows(screen, "G003"));
    }

    @Test
    public void dailyReportRefusesNoTankAnEndBeforeTheStartAndAMonthsSpan() {
        DrymixReportDailyActivity screen = open(DrymixReportDailyActivity.class, new Intent());
        for (DrymixPotinfo tank : Constants.mortarList) {
            tank.setChecked(false);
        }
        // With no tank checked the search must be refused. waitForSnackbar also idles five
        // seconds, so the next snackbar does not queue behind this one.
        screen.searchData(screen.findViewById(R.id.selectDrymixTv));
        waitForSnackbar(screen, "请选择查询的罐子");
        screen.onActivityResult(1000, Activity.RESULT_OK, null);
        Constants.mortarList.get(0).setChecked(true);
        // The result for request 1000 is delivered once with nothing checked and once after
        // checking the first tank, so the searches that follow have a tank.
        screen.onActivityResult(1000, Activity.RESULT_OK, null);
        screen.selectEndTime(null);
        // An end ten days back must come before the screen's default start for this refusal to
        // show.
        pickDay(-10);
        screen.searchData(screen.findViewById(R.id.selectDrymixTv));
        waitForSnackbar(screen, "结束时间不能早于开始时间");
        screen.selectStartTime(null);
        // Start 50 days back with end 10 days back spans 40 days, over the 31-day limit named in
        // the expected message.
        pickDay(-50);
        screen.searchData(screen.findViewById(R.id.selectDrymixTv));
        waitFor(() -> shows(screen, "查询时间段不能超过31天"));
    }

    @Test
    public void mileageListsTheBusesDays() {
        BusMileageActivity screen = open(BusMileageActivity.class, new Intent());
        // Searching before a bus is chosen must show 请选择车辆.
        screen.searchData(screen.findViewById(R.id.selectBusTv));
        waitFor(() -> shows(screen, "请选择车辆"));
        screen.selectBus(null);
        answer(screen, BusTreeSingleChoiceActivity.class, 201);
        screen.selectStartTime(null);
        // A start four days back, up to today, covers days -4 through 0, which are the five rows
        // awaited below.
        pickDay(-4);
        screen.searchData(null);
        // five days, the first three each with 25 km between its first and last point
        waitFor(() -> rows(screen, R.id.busTrackRecyclerView) == 5 && !screen.dialog.isShowing());
        // The 25 km of the first days, shown with two decimals.
        assertTrue(shows(screen, "25.00"));
    }

    @Test
    public void trackListsThePointsOfTheBusFromItsWindow() {
        // The extra carries the bus of device 9002 as JSON, in the form the screen reads it from
        // the window; the bus field then shows that bus's name and plate.
        Intent fromWindow = new Intent().putExtra("busGpsParentJson", new Gson().toJson(Constants.deviceBusMap.get(9002)));
        BusTrackActivity screen = open(BusTrackActivity.class, fromWindow);
        assertEquals("A02(浙A23456)", ((TextView) screen.findViewById(R.id.selectBusTv)).getText().toString());
        screen.selectStartTime(null);
        pickDay(-5);
        screen.searchData(null);
        // Nine track points are expected for this bus from five days back.
        waitFor(() -> rows(screen, R.id.busTrackRecyclerView) == 9);
        screen.selectEndTime(null);
        // An end six days back falls before the start five days back, so the search is refused.
        pickDay(-6);
        screen.searchData(screen.findViewById(R.id.selectBusTv));
        waitFor(() -> shows(screen, "结束时间不能早于开始时间"));
    }

    @Test
    public void potOprationsListTheChosenTanksAddingAndUsing() {
        DrymixPotOprationActivity screen = open(DrymixPotOprationActivity.class, new Intent());
        screen.searchData(screen.findViewById(R.id.selectDrymixTv));
        waitFor(() -> shows(screen, "请选择砂浆罐"));
        screen.selectDrymix(null);
        // A single-choice tree, answered with tank 8003.
        answer(screen, DrymixTreeSingleChoiceActivity.class, 8003);
        screen.searchData(null);
        waitFor(() -> rows(screen, R.id.potOprationRecyclerView) == 4);
    }

    @Test
    public void tankSiteAndCustomerListsCloseOnUp() {
        // Each list screen is opened in turn, and the Up item (android.R.id.home) must finish it.
        for (Class<? extends Activity> list : java.util.Arrays.asList(DrymixPotinfoListActivity.class,
                DrymixProjectListActivity.class, DrymixCustomerListActivity.class)) {
            Activity screen = open(list, new Intent());
            screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(screen.isFinishing());
        }
    }
}
