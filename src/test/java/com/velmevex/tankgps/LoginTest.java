/*
 * Checks the login screen against the server run by Servers. A good login fills Constants with the
 * user, tanks and buses and opens the main screen, while device preferences and remembered bus IDs
 * decide which devices and buses are used. Bad input stops with a message and leaves no user.
 * Server data is changed in place through Servers.start().rest and put back in finally.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.Servers.login;
import static com.velmevex.tankgps.Servers.shows;
import static com.velmevex.tankgps.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velmevex.tankgps.model.BusGpsParent;
import com.velmevex.tankgps.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        Servers.start();
        // Clearing the user first means a null after a wrong password comes from this test's
        // failed login and not from a user left over from an earlier test.
        Constants.userDetail = null;
    }

    @Test
    public void goodLoginLoadsTanksAndBusesThenOpensMain() throws Exception {
        LoginActivity login = login("demo", "123456");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("演示用户", Constants.userDetail.getUserName());
        assertEquals(3, Constants.mortarList.size());
        assertEquals("G001", Constants.drymixPotinfoMap.get(8001).getBusOwnerCode());
        assertEquals(3, Constants.busGpsParentList.size());
        // a bus with a device of each kind that is switched on listens on both
        assertEquals(202, Constants.deviceBusMap.get(9002).getBusID());
        assertEquals(202, Constants.deviceBusMap.get(9012).getBusID());
        assertEquals("滨江车队", Constants.deviceBusMap.get(9003).getCompanyName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aBusWithoutDevicesStillLetsTheLoginThrough() throws Exception {
        JsonArray buses = Servers.start().rest.array("buses");
        // A bus with an empty deviceList must not stop the login, and the other account then
        // counts two buses.
        JsonObject bare = JsonParser.parseString("{\"userID\": 2, \"busID\": 302, \"companyID\": 200, \"deviceList\": []}").getAsJsonObject();
        buses.add(bare);
        try {
            login("other", "654321");
            assertEquals(2, Constants.busGpsParentList.size());
        } finally {
            // Removing the bus in finally puts the shared server data back for later tests.
            buses.remove(bare);
        }
    }

    @Test
    public void devicePreferencesAndLastBusesChooseWhatIsShown() throws Exception {
        SpUtils prefs = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        // Turning off the gpsDevice24 kind for the demo login drops device 9012 while 9002 stays.
        // The remembered IDs 201,202 leave bus 203 unchecked.
        prefs.putBoolean("gpsDevice24_1", false);
        prefs.putString("lastCheckedBusIds_1", "201,202");
        login("demo", "123456");
        assertTrue(Constants.deviceBusMap.containsKey(9002));
        assertFalse(Constants.deviceBusMap.containsKey(9012));
        for (BusGpsParent bus : Constants.busGpsParentList) {
            assertEquals(bus.getBusID() != 203, bus.isChecked());
        }
    }

    @Test
    public void refusesEmptyFieldsUntickedAgreementAndWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks run in order: empty fields first, then the agreement box, and only after both
        // does the password meet the server.
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> shows(login, "请输入账号和密码"));

        ((EditText) login.findViewById(R.id.accountEdt)).setText("demo");
        ((EditText) login.findViewById(R.id.pwdEdt)).setText("wrong");
        login.findViewById(R.id.loginBtn).performClick();
        // This toast is asserted without waiting, because the agreement is checked on the spot.
        assertEquals("请阅读并同意 凌云app用户隐私协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.agreementCkbox)).performClick();
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> shows(login, "账号或密码错误"));
        // A wrong password leaves no user and starts no activity.
        assertNull(Constants.userDetail);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void privacyLinkOpensTheServersPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.privacyAgreement(null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // The agreement page is built from the intent the link starts, so its WebView shows what
        // the link passed.
        PrivacyAgreementActivity page = Robolectric.buildActivity(PrivacyAgreementActivity.class, next).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.myWebview)).getLastLoadedUrl();
        assertEquals(Servers.start().server() + "//static/html/privacyAgreement.html", url);
        // The page is fetched for real from the server to check that it holds the privacy text.
        assertTrue(new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8").contains("隐私政策"));
    }

    @Test
    public void remembersAccountPasswordAndTicks() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) first.findViewById(R.id.remPwdCkBox)).setChecked(true);
        ((EditText) first.findViewById(R.id.accountEdt)).setText("demo");
        ((EditText) first.findViewById(R.id.pwdEdt)).setText("123456");
        first.findViewById(R.id.agreementCkbox).performClick();
        first.findViewById(R.id.loginBtn).performClick();
        // The saved values are only checked after the first login finishes, so the test waits for
        // that.
        waitFor(first::isFinishing);

        // A new login screen must fill in the account and password and tick both boxes from what
        // was saved.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("demo", ((EditText) again.findViewById(R.id.accountEdt)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.pwdEdt)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.remPwdCkBox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.agreementCkbox)).isChecked());
    }
}
