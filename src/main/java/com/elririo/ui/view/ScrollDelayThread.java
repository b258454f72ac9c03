/*
 * Background thread that waits 200 ms and then sends an empty message to the handler, so the
 * selection correction runs on the handler's thread rather than this one.
 */
package com.elririo.ui.view;

import android.os.Handler;

class ScrollDelayThread extends Thread {

    final ScrollFixTouchListener owner;

    final Handler handler;

    ScrollDelayThread(ScrollFixTouchListener owner, Handler handler) {
        super();
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            sleep(200l);
            handler.sendEmptyMessage(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
