package com.velmevex.tankgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.velmevex.tankgps.api.VelmevexGpsService;
import com.velmevex.tankgps.model.BusGpsParent;
import com.velmevex.tankgps.model.DrymixPotinfo;
import com.velmevex.tankgps.service.NettyService;
import com.velmevex.tankgps.tree.Node;
import com.velmevex.tankgps.tree.TreeRecyclerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServers;

/**
 * The stand-in servers, started once on free ports with the app pointed at them, and a wait that
 * runs the main looper until the app's answer has arrived.
 */
public final class Servers {

    private static StubServers servers;

    private Servers() {
    }

    public static synchronized StubServers start() throws Exception {
        if (servers == null) {
            // Retrofit hands its answers to the main thread only on Android's VM, as on a device
            System.setProperty("java.vm.name", "Dalvik");
            servers = new StubServers(0, 0, 500);
            servers.apply();
        }
        return servers;
    }

    /**
     * Logs in through LoginActivity as the user would (agreement ticked) and waits until it opens
     * MainActivity; returns the login screen.
     */
    public static LoginActivity login(String account, String password) throws Exception {
        start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEdt)).setText(account);
        ((EditText) login.findViewById(R.id.pwdEdt)).setText(password);
        CheckBox agreement = login.findViewById(R.id.agreementCkbox);
        if (!agreement.isChecked()) {
            agreement.performClick();
        }
        login.findViewById(R.id.loginBtn).performClick();
        // it closes once it has started MainActivity (the started intents are the whole app's)
        waitFor(login::isFinishing);
        return login;
    }

    private static final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    /**
     * Starts MainActivity with a NettyService to bind, as the launcher would after login.
     */
    public static MainActivity openMain() {
        nettyService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mains.add(controller);
        return controller.get();
    }

    /**
     * Closes the started MainActivities, and with them their socket connections.
     */
    public static void closeMains() {
        for (ActivityController<MainActivity> controller : mains) {
            controller.pause().stop().destroy();
        }
        mains.clear();
    }

    /**
     * Has bindService hand out a running NettyService, as Android would start it for the binder.
     */
    private static NettyService nettyService() {
        Application app = RuntimeEnvironment.getApplication();
        NettyService service = Robolectric.buildService(NettyService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NettyService.class),
                service.onBind(new Intent(app, NettyService.class)));
        return service;
    }

    /**
     * Picks the units as a user does in a tree screen (ticks or the radio button) and confirms;
     * returns the screen's result.
     */
    public static Intent pick(Class<? extends Activity> treeScreen, int... busIDs) {
        Activity tree = Robolectric.buildActivity(treeScreen).setup().get();
        TreeRecyclerAdapter adapter = (TreeRecyclerAdapter) ((RecyclerView) tree.findViewById(R.id.busGpsRecyclerView)).getAdapter();
        for (int busID : busIDs) {
            for (Node node : adapter.getAllNodes()) {
                Object bean = node.bean;
                int id = bean instanceof DrymixPotinfo ? ((DrymixPotinfo) bean).getBusID()
                        : bean instanceof BusGpsParent ? ((BusGpsParent) bean).getBusID() : -1;
                if (id == busID) {
                    if (treeScreen == DrymixTreeActivity.class) {
                        adapter.setChecked(node, true);
                    } else {
                        adapter.setSingleChoice(node);
                    }
                }
            }
        }
        shadowOf(tree).clickMenuItem(R.id.menu_bus_selected);
        assertTrue(tree.isFinishing());
        return shadowOf(tree).getResultIntent();
    }

    /**
     * Answers the tree screen that the asker just started, picking the units there.
     */
    public static void answer(Activity asker, Class<? extends Activity> treeScreen, int... busIDs) {
        Intent asked = shadowOf(asker).getNextStartedActivity();
        assertEquals(treeScreen.getName(), asked.getComponent().getClassName());
        shadowOf(asker).receiveResult(asked, Activity.RESULT_OK, pick(treeScreen, busIDs));
    }

    /**
     * Sets the shown date picker to the day so many days from today and confirms it.
     */
    public static void pickDay(int daysFromToday) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.confirmBtn).performClick();
    }

    /**
     * Logs the company account in through LoginCompanyActivity and waits for its result.
     */
    public static void companyLogin() throws Exception {
        start();
        LoginCompanyActivity login = Robolectric.buildActivity(LoginCompanyActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEdt)).setText("hzsj");
        ((EditText) login.findViewById(R.id.pwdEdt)).setText("123456");
        login.loginCompany(null);
        waitFor(login::isFinishing);
    }

    /**
     * Runs the step while the REST stand-in gives the path this answer.
     */
    public static void answering(String path, Function<Map<String, String>, Object> answer, Runnable step) {
        Function<Map<String, String>, Object> real = servers.rest.api.put(path, answer);
        try {
            step.run();
        } finally {
            servers.rest.api.put(path, real);
        }
    }

    /**
     * Lets answers already on their way arrive.
     */
    public static void settle() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        waitFor(() -> true);
    }

    /**
     * The app's REST service on a server of this machine that fails every call: with the status
     * and no body, or with status 0 by dropping the connection.
     */
    public static VelmevexGpsService failing(int status) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (status > 0) {
                exchange.sendResponseHeaders(status, -1);
            }
            exchange.close();
        });
        server.start();
        return new Retrofit.Builder().baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(VelmevexGpsService.class);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Whether a view below root shows the text.
     */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root.isShown();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Waits for a snackbar's text, then lets the snackbar time out: one shown meanwhile would
     * wait behind it, held only weakly by the snackbar manager.
     */
    public static void waitForSnackbar(Activity screen, String text) {
        waitFor(() -> shows(screen, text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
