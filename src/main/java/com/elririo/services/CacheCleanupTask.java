/*
 * Trims the on-disk cache on a weekly schedule whose last run time is kept in AppStateManager.
 * Once the check finishes, success is reported with null data, whether or not any cleanup ran.
 */
package com.elririo.services;

import com.elririo.utils.settings.AppStateManager;

import java.io.File;

public class CacheCleanupTask extends BaseHttpService {

    CacheCleanupTask() {
    }

    //at most once a week: when the cache exceeds 40 MB, delete files older than 30 days
    @Override
    protected void performRequest() {
        long currentTime = System.currentTimeMillis();
        long lastCacheCleanupTime = AppStateManager.getInstance().getLastCacheCleanupTime();
        // 604800000 ms is 7 × 24 × 3600 × 1000, one week since the recorded last run.
        if (lastCacheCleanupTime < currentTime - 604800000L) {
            File[] files = CacheManager.getInstance().listFiles2();
            long size = 0;
            for (File file : files) {
                if (file.isFile()) {
                    size += file.length();
                }
            }

            // Only regular files count toward the size; 41943040 is 40 × 1024 × 1024 bytes.
            if (size > 41943040L) { // 40 MB max
                for (File file : files) {
                    // 2592000000 ms is 30 days. The age test runs over every listed entry, not
                    // only the files that were summed.
                    if (file.lastModified() < currentTime - 2592000000L) {
                        file.delete();
                    }
                }
            }

            // The timestamp is stored even when nothing was deleted, so the next check waits
            // another full week.
            AppStateManager.getInstance().setLastCacheCleanupTime(currentTime);
        }

        this.notifySuccess(null);
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public void setForceRefresh(boolean forceRefresh) {

    }
}
