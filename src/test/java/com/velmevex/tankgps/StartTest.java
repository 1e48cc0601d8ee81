/*
 * Robolectric tests of how MainActivity starts. With no logged-in user it sends the user to
 * LoginActivity and finishes three seconds later. After a login, buses that the stub socket keeps
 * silent still receive their last known position. setUp starts the stub servers once and clears
 * Constants.userDetail, so each test begins logged out.
 */
package com.velmevex.tankgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Servers.start();
        Constants.userDetail = null;
    }

    @Test
    public void busesThatHaveNotReportedTakeTheirLastKnownPlaceAfterTheSocketLogin() throws Exception {
        // Devices in the socket stub's silent set get no reports. The finally block empties the
        // set and closes MainActivity, so later tests see every device again.
        java.util.Set<Integer> silent = Servers.start().socket.silent;
        silent.add(9002);
        silent.add(9012);
        try {
            Servers.login("demo", "123456");
            Servers.openMain();
            // the last point of the bus's track in the data
            Servers.waitFor(() -> Constants.deviceBusMap.get(9002).getLat() == 30.251);
            assertEquals(120.171, Constants.deviceBusMap.get(9002).getLng(), 0);
        } finally {
            silent.clear();
            Servers.closeMains();
        }
    }

    @Test
    public void withoutUserOpensLoginAndClosesAfterThreeSeconds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("请重新登录!", ShadowToast.getTextOfLatestToast());
        // Advances the main looper's clock by three seconds so that the delayed finish can run.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(main.isFinishing());
    }
}
