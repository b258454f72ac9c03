/*
 * Sends the text typed in PersonalMessageActivity according to the activity's action. It first
 * hides the keyboard. Action 1 returns the text to the caller, and action 0 merges it into the
 * email body from the starting intent and opens an email app. Any other action value does nothing
 * beyond hiding the keyboard.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.MessageShareHelper;

class PersonalMessageSendListener implements View.OnClickListener {
    final PersonalMessageActivity activity;
    final EditText messageInput;

    PersonalMessageSendListener(PersonalMessageActivity personalMessageActivity, EditText editText) {
        this.activity = personalMessageActivity;
        this.messageInput = editText;
    }

    @Override
    public void onClick(View view) {
        Intent in;
        String message = this.messageInput.getEditableText().toString();
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService("input_method");
        imm.hideSoftInputFromWindow(this.messageInput.getWindowToken(), 0);
        if (this.activity.action == 1) {
            in = new Intent();
            // The caller reads the text under the key return_message, together with RESULT_OK.
            in.putExtra("return_message", message);
            this.activity.setResult(Activity.RESULT_OK, in);
            this.activity.finish();
            return;
        }
        if (this.activity.action == 0) {
            // The *|Message|* placeholder is replaced with the HTML-escaped text, so characters
            // such as < or & in the message stay plain text when the body is parsed as HTML below.
            String body = MessageShareHelper.stripTitleTags(this.activity.getIntent().getExtras().getString("android.intent.extra.TEXT")
                    .replace("*|Message|*", TextUtils.htmlEncode(message)));
            in = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
            in.putExtra("android.intent.extra.TEXT", Html.fromHtml(body));
            in.putExtra("android.intent.extra.SUBJECT", this.activity.getIntent().getExtras().getString("android.intent.extra.SUBJECT"));
            try {
                this.activity.startActivityForResult(in, 0);
            } catch (ActivityNotFoundException e) {
                // With no email app, the user sees a toast and the screen closes.
                Toast.makeText(this.activity, this.activity.getString(StringResources.no_email_app), Toast.LENGTH_SHORT).show();
                this.activity.finish();
            }
        }
    }
}
