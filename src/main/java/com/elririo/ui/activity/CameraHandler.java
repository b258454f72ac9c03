package com.elririo.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Handles messages for CameraActivity: message 1 hides the activity's overlay view, and every
 * other code is ignored. The activity is held weakly, so each use checks again that it and its
 * overlay still exist.
 */
class CameraHandler
  extends Handler
{
  private final WeakReference<CameraActivity> activityRef;
  
  CameraHandler(CameraActivity activity)
  {
    activityRef = new WeakReference(activity);
  }
  
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0: 
    default: 
      return;
    case 1: 
      if ((activityRef.get() == null) || (activityRef.get().overlayView == null)) {
        return;
      }
      activityRef.get().overlayView.setVisibility(View.INVISIBLE);
    }
  }
}
