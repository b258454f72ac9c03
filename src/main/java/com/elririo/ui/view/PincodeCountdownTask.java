/*
 * Runs on the Timer's background thread once a second, lowering secondsLeft and posting message 0
 * to uiHandler so that onTick changes the widgets on the handler's thread.
 */
package com.elririo.ui.view;

import android.os.Message;

import java.util.TimerTask;

class PincodeCountdownTask
        extends TimerTask {
    final PincodeView pincodeView;

    PincodeCountdownTask(PincodeView pincodeView) {
        this.pincodeView = pincodeView;
    }

    @Override
    public void run() {
        this.pincodeView.secondsLeft -= 1;
        Message message = this.pincodeView.uiHandler.obtainMessage(0);
        this.pincodeView.uiHandler.sendMessage(message);
    }
}
