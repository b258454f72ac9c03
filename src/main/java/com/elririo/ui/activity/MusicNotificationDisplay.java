/*
 * Builds a small window in code with two buttons, one to stop music and one to close, each wired
 * to its own listener class. The window blurs whatever lies behind it, and both buttons share one
 * set of layout params so they split the row evenly.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elririo.ui.StringResources;

public class MusicNotificationDisplay extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_BLUR_BEHIND asks the system to blur the windows behind this one.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        LinearLayout layout = new LinearLayout(this);
        Button stopBtn = new Button(this);
        stopBtn.setText(StringResources.stop_music);
        stopBtn.setOnClickListener(new MusicNotificationStopListener(this));
        Button cancelBtn = new Button(this);
        cancelBtn.setText(StringResources.cancel);
        cancelBtn.setOnClickListener(new MusicNotificationCloseListener(this));
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // A weight of 1.0 on both buttons gives each one an equal share of the row's spare width.
        params.weight = 1.0F;
        layout.addView(stopBtn, params);
        layout.addView(cancelBtn, params);
        setContentView(layout);
    }

}
