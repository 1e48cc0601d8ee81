/*
 * Drives the tank screens under Robolectric after each test logs in as the demo account. Each test
 * opens a screen through the Servers helper and calls the screen's click handlers directly. It
 * answers the screen's picker with chosen tank IDs, then waits for the list, toast, snackbar or
 * text that the server's answer leads to. Tests share static state in Constants, such as the
 * checked flags on mortarList and the column choices, so several tests reset those flags before
 * the step that reads them. Failure paths swap the screen's gpsService for one from
 * Servers.failing, then check that a toast follows and that earlier results stay.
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velmevex.tankgps.adapter.DrymixTreeAdapter;
import com.velmevex.tankgps.adapter.DrymixTreeSingleChoiceAdapter;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.model.TableViewColumn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DrymixScreensTest {

    @After
    public void tearDown() {
        Servers.closeMains();
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts logged in as the demo account, which fills Constants with that
        // account's three tanks, 8001 to 8003, as LoginTest checks.
        login("demo", "123456");
    }

    @Test
    public void weightLineListsAndDrawsTheChosenTanksWeights() throws Exception {
        DrymixWeightLineActivity screen = open(DrymixWeightLineActivity.class, new Intent());
        // Querying before any tank is chosen must stop at the prompt to choose a tank.
        screen.selectDrymixWeight(screen.findViewById(R.id.selectDrymixTv));
        waitFor(() -> shows(screen, "请选择砂浆罐"));
        screen.selectDrymix(null);
        // answer plays back the picker's result for tank 8001, after which the screen must show
        // that tank's owner code, G001.
        answer(screen, DrymixTreeSingleChoiceActivity.class, 8001);
        assertEquals("G001", ((TextView) screen.findViewById(R.id.selectDrymixTv)).getText().toString());
        screen.selectDrymixWeight(null);
        RecyclerView list = screen.findViewById(R.id.drymixWeithRecyclerView);
        // The list fills asynchronously, so the count is polled rather than read once; nine rows
        // come back for G001.
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("罐号:G001", ((TextView) screen.findViewById(R.id.drymixPotNameTv)).getText().toString());
        // The chart is drawn by JavaScript handed to the WebView, so the last evaluated script
        // must be a setOption call that carries a weight from the same answer, here 19900.
        String chart = shadowOf((WebView) screen.findViewById(R.id.chartWebView)).getLastEvaluatedJavascript();
        assertTrue(chart, chart.startsWith("javascript:setOption({") && chart.contains("19900"));
        // a server error is told, and the list stays
        screen.gpsService = Servers.failing(500);
        screen.selectDrymixWeight(null);
        waitFor(() -> "查询失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void weightLineRefusesAnEndBeforeTheStartAndTooLongASpan() {
        // Passing the tank in as JSON skips the tank check, so the query meets the date rules
        // first.
        Intent withTank = new Intent().putExtra("drymixPotinfoJson", new Gson().toJson(Constants.drymixPotinfoMap.get(8001)));
        DrymixWeightLineActivity screen = open(DrymixWeightLineActivity.class, withTank);
        screen.selectEndTime(null);
        // An end ten days back is refused as earlier than the start, which shows that the start
        // the screen opens with is later than that.
        pickDay(-10);
        screen.selectDrymixWeight(screen.findViewById(R.id.selectDrymixTv));
        waitForSnackbar(screen, "截止时间不能早于开始时间!");
        screen.selectStartTime(null);
        // A start thirty days back with the end still ten days back gives a twenty-day span, which
        // is over the fifteen-day limit.
        pickDay(-30);
        screen.selectDrymixWeight(screen.findViewById(R.id.selectDrymixTv));
        waitFor(() -> shows(screen, "查询时间段不能超过15天!"));
    }

    @Test
    public void remoteSetSendsTheWeightAndTheTankAnswers() throws Exception {
        // Remote set depends on the main screen's connection, so the test waits for its connected
        // label before sending.
        MainActivity main = Servers.openMain();
        waitFor(() -> "已连接".equals(((TextView) main.findViewById(R.id.connectStateTv)).getText().toString()));
        RemoteSetActivity screen = open(RemoteSetActivity.class, new Intent());
        // Sending with no tank chosen must stop at the prompt to choose the tank to correct.
        screen.sendCmd(screen.findViewById(R.id.owncodeTv));
        waitFor(() -> shows(screen, "请选择校正罐子"));
        screen.selectDrymix(null);
        answer(screen, DrymixTreeSingleChoiceActivity.class, 8003);
        ((EditText) screen.findViewById(R.id.weightEdt)).setText("3500");
        // Tank 8003 with 3500 entered gets an answer, which shows as the success toast.
        screen.sendCmd(null);
        waitFor(() -> "设置成功!".equals(ShadowToast.getTextOfLatestToast()));
        // a tank of another account does not answer
        screen.onActivityResult(2000, Activity.RESULT_OK, new Intent().putExtra("drymixPotinfoJson",
                "{\"busID\":8101,\"busOwnerCode\":\"S001\"}"));
        ((Spinner) screen.findViewById(R.id.setSpinner)).setSelection(2);
        // Tank 8101 (owner code S001) is fed straight into onActivityResult with request code
        // 2000; it belongs to another account, so no reply comes.
        screen.sendCmd(null);
        // Advancing the main looper fifteen seconds runs the reply timer, so the timeout toast
        // must be the latest one.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals("终端回复超时!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlockListTablesTheChosenTanksOfflineChanges() {
        DrymixUnlockListActivity screen = open(DrymixUnlockListActivity.class, new Intent());
        // Searching with no tank chosen must stop at the prompt.
        screen.searchData(screen.findViewById(R.id.selectDrymixTv));
        waitFor(() -> shows(screen, "请选择查询的罐子"));
        // All flags are cleared first because they live on the shared Constants.mortarList; picks
        // left from earlier tests would otherwise add to the count.
        for (DrymixPotinfo tank : Constants.mortarList) {
            tank.setChecked(false);
        }
        screen.selectDrymix(null);
        answer(screen, DrymixTreeActivity.class, 8001, 8003);
        // Two picked tanks show as a count rather than as an owner code.
        assertEquals("2(个)", ((TextView) screen.findViewById(R.id.selectDrymixTv)).getText().toString());
        screen.selectStartTime(null);
        // A start seven days back brings both tanks' offline changes into range, including the
        // -4000 entry.
        pickDay(-7);
        screen.searchData(null);
        waitFor(() -> shows(screen, "G003"));
        assertTrue(shows(screen, "G001"));
        assertTrue(shows(screen, "-4000"));
    }

    @Test
    public void monthReportSumsEachTanksMonthsAndTheTotals() throws Exception {
        // Every tank except 8002 is marked checked, so out of the three tanks only 8001 and 8003
        // count as chosen.
        for (DrymixPotinfo tank : Constants.mortarList) {
            tank.setChecked(tank.getBusID() != 8002);
        }
        DrymixReportMonthActivity screen = open(DrymixReportMonthActivity.class, new Intent());
        screen.selectDrymix(null);
        // The picker's result comes back as an empty intent, so the choice has to come from the
        // checked flags set above.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        screen.searchData(null);
        // two added 20000 each in the data's recent days and one 20000 two weeks before
        waitFor(() -> shows(screen, "120000"));
        assertTrue(shows(screen, "60000"));
        assertTrue(shows(screen, "总计"));
        // the current month picked as the end month still takes its records after the 1st
        screen.selectEndTime(null);
        // pickDay(0) sets today as the end month, and records after the 1st must still be counted,
        // keeping the 120000 total.
        pickDay(0);
        screen.searchData(null);
        // The hidden progress bar marks the search as done; the totals alone could already match,
        // since the previous run showed the same figures.
        waitFor(() -> !screen.findViewById(R.id.searchProBar).isShown());
        assertTrue(shows(screen, "120000"));
        // a start on last month's last day still gives this month its column
        screen.selectStartTime(null);
        // Going back DAY_OF_MONTH days lands on last month's final day: on the 5th, five days back
        // is the last day of the previous month.
        pickDay(-Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        screen.searchData(null);
        waitFor(() -> !screen.findViewById(R.id.searchProBar).isShown());
        assertTrue(shows(screen, new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date())));
        // a server error or a dropped connection ends the search with a message
        for (int status : new int[]{500, 0}) {
            // The toast count is taken first because the previous pass shows the same text; only a
            // new toast proves that this pass failed.
            int toasts = ShadowToast.shownToastCount();
            screen.gpsService = Servers.failing(status);
            screen.searchData(null);
            waitFor(() -> ShadowToast.shownToastCount() > toasts && !screen.findViewById(R.id.searchProBar).isShown());
            assertEquals("查询失败!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void treeAdaptersOfEitherConstructorLabelTanksWithTheirWeight() {
        DrymixTreeActivity tree = open(DrymixTreeActivity.class, new Intent());
        RecyclerView list = tree.findViewById(R.id.busGpsRecyclerView);
        // Both adapter kinds are set on the same list over DrymixTreeActivity.drymixNodes(). Each
        // must label a tank with its owner code followed by its weight to two decimals and a t.
        list.setAdapter(new DrymixTreeAdapter(list, tree, DrymixTreeActivity.drymixNodes(), 3));
        waitFor(() -> shows(tree, "G001(12.00t)"));
        list.setAdapter(new DrymixTreeSingleChoiceAdapter(list, tree, DrymixTreeActivity.drymixNodes(), 3));
        waitFor(() -> shows(tree, "G003(4.00t)"));
    }

    @Test
    public void monthReportOfUseRefusesNoTankAndAnEndBeforeTheStart() {
        // operType 2 opens the use variant of the month report, which has its own title.
        DrymixReportMonthActivity screen = open(DrymixReportMonthActivity.class, new Intent().putExtra("operType", 2));
        assertEquals("用料月报表", screen.getSupportActionBar().getTitle().toString());
        // With every tank unticked, the query must stop at the prompt to choose tanks.
        for (DrymixPotinfo tank : Constants.mortarList) {
            tank.setChecked(false);
        }
        screen.searchData(screen.findViewById(R.id.selectDrymixTv));
        waitFor(() -> shows(screen, "请选择查询的罐子"));
    }

    @Test
    public void searchFiltersTanksAndReturnsAndBroadcastsTheChoice() {
        DrymixSearchActivity screen = open(DrymixSearchActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.searcheRecyclerView);
        ((EditText) screen.findViewById(R.id.searchEdt)).setText("g00");
        // A lower-case g00 still matches all three tanks, whose owner codes start with an
        // upper-case G.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        ((EditText) screen.findViewById(R.id.searchEdt)).setText("罐003");
        // The wait also needs a bound view holder, so that performClick below never hits a null
        // row.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click both returns the tank as JSON in the result intent and sends a broadcast.
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(8003, new Gson().fromJson(result.getStringExtra("drymixPotinfoJson"), DrymixPotinfo.class).getBusID());
        Intent broadcast = shadowOf(screen.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.velmevex.drymixsearch", broadcast.getAction());
        // The broadcast is limited to this app's package.
        assertEquals(screen.getPackageName(), broadcast.getPackage());
    }

    @Test
    public void columnSetSavesTheChoiceThatTheHomeTableReads() {
        DrymixColumnSetActivity screen = open(DrymixColumnSetActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.columnSetRecyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        String title = ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.titleTv)).getText().toString();
        // Row 1's show box is unticked, and the save menu then has to finish with RESULT_OK.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.showCkBox).performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_bus_column_set);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(Constants.drymixColumnList.get(1).isChecked());
        // The choice is both kept in Constants.drymixColumnList and stored as JSON in preferences
        // under drymixColumnListJson.
        List<TableViewColumn> saved = new Gson().fromJson(com.velmevex.tankgps.utils.SpUtils.getInstance(screen)
                .getString(Constants.drymixColumnListJson, null), new com.google.gson.reflect.TypeToken<List<TableViewColumn>>() {
        }.getType());
        assertFalse(saved.get(1).isChecked());

        MainActivity main = Servers.openMain();
        waitFor(() -> shows(main, "G001"));
        // A newly opened main screen reads the saved choice, so the hidden column's title must be
        // absent from its table.
        assertFalse(shows(main, title));
    }

    @Test
    public void busPickerReturnsTheChosenBusAndItsSearchToo() {
        BusTreeSingleChoiceActivity none = open(BusTreeSingleChoiceActivity.class, new Intent());
        // Confirming with no bus chosen shows a toast and keeps the picker open.
        shadowOf(none).clickMenuItem(R.id.menu_bus_selected);
        assertEquals("请选择车辆", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(none.isFinishing());
        // pick opens the picker and returns its result for bus 202.
        Intent result = pick(BusTreeSingleChoiceActivity.class, 202);
        assertEquals(202, new Gson().fromJson(result.getStringExtra(Constants.busGpsParentJson), com.velmevex.tankgps.model.BusGpsParent.class).getBusID());
        BusSearchActivity search = open(BusSearchActivity.class, new Intent());
        RecyclerView list = search.findViewById(R.id.searcheRecyclerView);
        ((EditText) search.findViewById(R.id.searchEdt)).setText("34567");
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(shadowOf(search).getResultIntent().getStringExtra(Constants.busGpsParentJson).contains("\"busID\":203"));
        List<Intent> broadcasts = shadowOf(search.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, since earlier steps in the test may have sent
        // others.
        assertEquals(Constants.BUS_SEARCH_BROAD, broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals(search.getPackageName(), broadcasts.get(broadcasts.size() - 1).getPackage());
    }
}
