package com.velmevex.tankgps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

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
            servers = new StubServers(0, 0, 500);
            servers.apply();
        }
        return servers;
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
