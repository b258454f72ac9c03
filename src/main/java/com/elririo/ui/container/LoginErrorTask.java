/*
 * Turns a login failure into a toast after hiding the owner's progress. Server errors use
 * inner_error.message first, then the top-level type. Other failures fall back to a timeout or
 * general network string. A blank result shows no toast.
 */
package com.elririo.ui.container;

import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.AlertServerException;
import com.elririo.utils.TextHelper;
import com.facebook.android.FacebookError;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

class LoginErrorTask implements Runnable
{
    final StreamFragment owner;
    final Throwable error;

    LoginErrorTask(StreamFragment owner, Throwable error)
    {
        this.owner = owner;
        this.error = error;
    }

    public void run()
    {
        owner.hideProgress();

        String message = null;

        if (error instanceof AlertServerException)
        {
            // Example: {"inner_error":{"message":"Bad password"}} yields "Bad password"; with no
            // inner_error, {"type":"AuthError"} yields "AuthError".
            JSONObject innerError = ((AlertServerException) error).getJson().optJSONObject("inner_error");

            if (innerError != null)
                message = innerError.optString("message");

            if (TextHelper.isBlank(message))
                message = ((AlertServerException) error).getJson().optString("type");
        }

        // Also reached by a server error whose JSON had neither field; that error then gets the
        // general network message.
        if (TextHelper.isBlank(message))
        {
            if (error instanceof FacebookError)
            {
            }
            else if (error instanceof SocketTimeoutException)
                message = TextHelper.getAppString(StringResources.network_timeout);
            else
                message = TextHelper.getAppString(StringResources.general_network_error);
        }

        if (TextHelper.isNotBlank(message))
            Toast.makeText(owner.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
