/*
 * Runs a java.util.Timer that sends an empty message 0 to handler every 1000 ms, starting as soon
 * as startTimer is called. The message is handled on the handler's own thread, not the timer's.
 * destroy cancels the timer before the base class tears down.
 */
package com.elririo.plugin.sightcode;

import android.content.Context;
import android.os.Handler;

import com.elririo.plugin.PluginView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Plug-in page with a one-second tick: while the timer runs, message 0 is sent to the handler
 * that the subclass assigns once a second. The key is the ticket or page the plug-in shows.
 */
public abstract class TimedPlugin extends PluginView {

    protected String key;
    protected Handler handler;
    private Timer timer;

    public TimedPlugin(Context context, String key) {
        super(context);
        this.key = key;
    }

    public void startTimer() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Ticks that arrive while no handler is set are dropped.
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }, 0L, 1000L);
    }

    protected void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void destroy() {
        stopTimer();
        super.destroy();
    }
}
