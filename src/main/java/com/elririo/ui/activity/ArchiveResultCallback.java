/*
 * Declares the two callbacks an archive loader can report through: loaded results and a text
 * message.
 */
package com.elririo.ui.activity;

public interface ArchiveResultCallback {
    public void onLoaded(Object results);
    public void onMessage(String message);
}
