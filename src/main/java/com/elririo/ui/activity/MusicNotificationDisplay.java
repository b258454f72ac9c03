package com.elririo.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elririo.ui.StringResources;

/**
 * A small dialog-style screen offering to stop the playing music or to close.
 */
public class MusicNotificationDisplay extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is set on the window before the content is added.
        getWindow().setFlags(4, 4);
        LinearLayout layout = new LinearLayout(this);
        Button stopBtn = new Button(this);
        stopBtn.setText(StringResources.stop_music);
        stopBtn.setOnClickListener(new MusicNotificationStopListener(this));
        Button cancelBtn = new Button(this);
        cancelBtn.setText(StringResources.cancel);
        cancelBtn.setOnClickListener(new MusicNotificationCloseListener(this));
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-2, -2);
        params.gravity = 16;
        params.weight = 1.0F;
        layout.addView(stopBtn, params);
        layout.addView(cancelBtn, params);
        setContentView(layout);
    }

}
