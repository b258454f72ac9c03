/*
 * Lists the names of the files in the app's external files directory when external storage is
 * mounted, and otherwise in its private "logs" directory. The list is a ListView built in code
 * with its own adapter and item click listener.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import com.elririo.utils.settings.AppStateManager;

import java.io.File;

/**
 * Activity listing the log files
 */
public class LocationLogListActivity extends BaseAlertActivity {
    // file area in sdcard, or internal storage if sdcard unavailable
    File storageDir;
    /**
     * After onCreate this is never null; it is an empty array when the directory is null or
     * File.list returns null.
     */
    String[] fileNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("mounted".equals(Environment.getExternalStorageState())) {
            // check writable area in sdcard
            storageDir = AppStateManager.getInstance().getApplicationContext()
                    .getExternalFilesDir(null);
        } else {
            // check area in internal mode
            storageDir = AppStateManager.getInstance().getApplicationContext()
                    .getDir("logs", Context.MODE_PRIVATE);
        }
        if (storageDir != null) {
            fileNames = storageDir.list();
        }
        if (fileNames == null) {
            fileNames = new String[0];
        }
        ListView view = new ListView(this);
        view.setAdapter(new LocationLogListAdapter(this));
        view.setOnItemClickListener(new FileItemClickListener(this));
        setContentView(view);
    }
}
