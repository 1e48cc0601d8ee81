/*
 * Mutable holder for a single millisecond timestamp value.
 */
package com.velmevex.tankgps.model;

public class ServerTime {
    private long serverTimeMillis;

    public long getServerTimeMillis() {
        return serverTimeMillis;
    }

    public void setServerTimeMillis(long serverTimeMillis) {
        this.serverTimeMillis = serverTimeMillis;
    }
}
