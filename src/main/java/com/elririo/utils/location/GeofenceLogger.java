package com.elririo.utils.location;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * When diagnostic logging is enabled, writes geofence messages to the Android log and appends
 * them, timestamped, to a daily log file on external storage or, if that is not mounted, in
 * internal storage.
 */
class GeofenceLogger {
    private static GeofenceLogger instance = new GeofenceLogger();
    private Boolean externalStorageAvailable = null;
    private String logFilePath;
    private SimpleDateFormat timestampFormat =
        new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", SettingsManager.getInstance().getLocale());
    private SimpleDateFormat dateFormat =
        new SimpleDateFormat("MM-dd-yyyy", SettingsManager.getInstance().getLocale());

    public static GeofenceLogger getInstance() {
        return instance;
    }

    synchronized void log(String message) {

        // Messages are only logged when diagnostic logging is enabled in the settings
        SettingsManager sm = SettingsManager.getInstance();
        if (sm.isDiagnosticLogEnabled()) {
            Log.d("GeoFence", message);
            try {
                // The path is chosen once and cached; later changes to storage state are not seen.
                if (this.logFilePath == null) {
                    if (this.externalStorageAvailable == null) {
                        this.externalStorageAvailable = android.os.Environment.MEDIA_MOUNTED.equals(
                            android.os.Environment.getExternalStorageState());
                    }

                    // Use external storage if available - otherwise the internal logs directory
                    if (!this.externalStorageAvailable) {
                        this.logFilePath = AppStateManager.getInstance().getApplicationContext().
                            getDir("logs", Context.MODE_PRIVATE).getAbsolutePath() + "/fencelog";
                    } else {
                        this.logFilePath = AppStateManager.getInstance().getApplicationContext().
                            getExternalFilesDir(null).getAbsolutePath() + "/fencelog";
                    }
                }

                if (this.logFilePath != null) {
                    //create a new writer, which will create the file if necessary
                    final Date date = new Date();
                    // One file per day. For example, "fencelog" plus "03-14-2024" plus ".log"
                    // makes "fencelog03-14-2024.log".
                    final String dailyLogFile = this.logFilePath + this.dateFormat.format(date) + ".log";
                    // Append mode creates the file on first use and adds to it afterwards.
                    final FileWriter writer = new FileWriter(dailyLogFile, true);
                    writer.write("[" + this.timestampFormat.format(date) + "]" + message + "\n");
                    writer.close();
                }
            } catch (Throwable scrap) {
                Log.e("GeoFence", "Could not open log", scrap);
            }
        }
    }
}
