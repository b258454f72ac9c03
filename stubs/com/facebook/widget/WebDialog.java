// Stand-in for the Facebook SDK 3.x WebDialog (feed dialog of a sign-in service): it loads no page and
// reports a cancel to its listener when shown.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final OnCompleteListener listener;

    WebDialog(Context context, OnCompleteListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void show() {
        if (listener != null) {
            // Runs before show() returns; super.show() is never called, so unlike the SDK no
            // dialog appears.
            listener.onComplete(null, new FacebookOperationCanceledException("User canceled the dialog"));
        }
    }

    public static class FeedDialogBuilder {
        private final Context context;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, listener);
        }
    }
}
