package com.velmevex.tankgps.intf;

/**
 * The position socket's connection state, told to the screen that shows it.
 */
public interface ChannelConnectListener {

    void onConnecting();

    void onConnectSuccess();

    void onConnectFailed();
}
