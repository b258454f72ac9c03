/*
 * Runs one background upload cycle. It appends the manager's buffered entries to the data file,
 * uploads the file only when an auth token is set, and then always clears the manager's uploading
 * flag under the manager's monitor.
 */
package com.elririo.utils.log;

import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

class UploadTask implements Runnable {
    final TrackingManager manager;

    UploadTask(TrackingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.writePendingEntries();
            if (TextHelper.isNotBlank(AppStateManager.getInstance().getAuthToken())) {
                manager.uploadFile();
            }
        } finally {
            synchronized (manager) {
                manager.uploading = false;
            }
        }
    }
}
