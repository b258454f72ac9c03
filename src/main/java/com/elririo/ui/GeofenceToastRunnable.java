/*
 * Shows a long toast with a custom layout and the given text, then refreshes the inbox if it is on
 * screen, either directly or as the main activity's current sub-activity. It touches views, so it
 * must run on the UI thread.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.ui.activity.AlertMainActivity;
import com.elririo.ui.activity.InboxActivity;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

class GeofenceToastRunnable implements Runnable
{
    final GeofenceReportCallback reporter;
    final String text;

    GeofenceToastRunnable(GeofenceReportCallback reporter, String text)
    {
        this.reporter = reporter;
        this.text = text;
    }

    @Override
    public void run()
    {
        // The toast is bound to whichever activity is current when this runs.
        Toast toast = new Toast(AppStateManager.getInstance().getCurrentActivity());

        LayoutInflater inflater = (LayoutInflater) AppStateManager.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(Layout2.geofence_toast, null);

        // The text is applied only when the inflated root is a TextView and the text is non-blank;
        // otherwise the layout's own content is shown.
        if ((view instanceof TextView) && TextHelper.isNotBlank(text))
        {
            ((TextView) view).setText(text);
        }

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();

        // reload the inbox
        Activity current = AppStateManager.getInstance().getCurrentActivity();

        // refreshIfIdle is called only on an inbox activity; any other activity is left alone.
        if (current instanceof InboxActivity)
        {
            ((InboxActivity) current).refreshIfIdle();
        }
        else if(current instanceof AlertMainActivity)
        {
            Activity subActivity = ((AlertMainActivity)current).getCurrentActivity();
            if(subActivity instanceof  InboxActivity) {
                ((InboxActivity)subActivity).refreshIfIdle();
            }

        }
    }
}
