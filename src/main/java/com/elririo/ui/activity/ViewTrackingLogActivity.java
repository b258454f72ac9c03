/*
 * Shows the app's stored tracking log as plain text. It reads tracking.bak from the app's private
 * storage and puts the text in a scrolling view built in code, or shows a no-log-found message
 * when the file can't be read.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elririo.ui.StringResources;
import com.elririo.utils.settings.AppStateManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * This is the tracking log viewer activity
 */
public class ViewTrackingLogActivity extends BaseAlertActivity {

    private static String readTrackingLog(){
        try {
            FileInputStream fin = AppStateManager.getInstance().getApplicationContext().openFileInput("tracking.bak");
            byte[] buffer = new byte[2048];
            int length = fin.read(buffer);
            // Chunks are collected as bytes and decoded once at the end, so a multi-byte UTF-8
            // character split across two 2048-byte reads still decodes correctly. read returns -1
            // at end of file, which ends the loop.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (length>0){
                baos.write(buffer,0,length);
                length = fin.read(buffer);
            }
            return new String(baos.toByteArray(),"UTF-8");
        }
        //allow fall through
        catch (Exception e) {
        }
        // Any failure, a missing file included, yields null, which onCreate turns into the
        // no-log-found message.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView t = new TextView(this);
        String log = readTrackingLog();
        if (log != null) {
            t.setText(log);
        }
        else {
            t.setText(getString(StringResources.no_log_found));
        }


        t.setScrollContainer(true);



        ScrollView sv = new ScrollView(this);

        sv.addView(t);

        setContentView(sv);
    }



}
