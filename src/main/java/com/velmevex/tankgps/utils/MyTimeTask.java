package com.velmevex.tankgps.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task every period milliseconds on a timer thread, the first time one period after start.
 */
public class MyTimeTask {

    private final int period;
    private final TimerTask task;
    private Timer timer;

    public MyTimeTask(int period, TimerTask task) {
        this.period = period;
        this.task = task;
    }

    public void start() {
        timer = new Timer();
        timer.schedule(task, period, period);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
