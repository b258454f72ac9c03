/*
 * Each method configures an AlertDialog.Builder and returns the created dialog without showing it,
 * so callers can still adjust it before show(). Button captions and the error title come from
 * StringResources.
 */
package com.elririo.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elririo.ui.StringResources;

/**
 * Builds the app's plain alert dialogs; the caller shows them.
 */
public class DialogUtils {

    /**
     * OK runs positive and Cancel runs negative; either listener may be null, which only closes
     * the dialog. The key listener, when given, sees keys such as Back.
     */
    public static AlertDialog createTwoButtonDialog(Context context, String title, String message, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative, DialogInterface.OnKeyListener keyListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(StringResources.ok, positive);
        builder.setNegativeButton(StringResources.cancel, negative);
        // The key listener is set only when one is given; otherwise the builder's default key
        // handling stays.
        if (keyListener != null) {
            builder.setOnKeyListener(keyListener);
        }
        return builder.create();
    }

    /**
     * An "Error" dialog with the message and one OK button.
     */
    public static Dialog createErrorDialog(Context context, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The title is fixed; only the message and the listeners vary.
        builder.setTitle(StringResources.error);
        builder.setMessage(message);
        // A null okListener still lets the button close the dialog.
        builder.setPositiveButton(StringResources.ok, okListener);
        // The cancel listener runs for Back or a touch outside the dialog, not for the OK button.
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        return builder.create();
    }

    /**
     * A message dialog with one OK button that only closes it.
     */
    public static Dialog createDialog(Context context, String title, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(StringResources.ok, null);
        // With cancelable false, Back does not close the dialog, so OK is the only way out.
        builder.setCancelable(cancelable);
        return builder.create();
    }
}
