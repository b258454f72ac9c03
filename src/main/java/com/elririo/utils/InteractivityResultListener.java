/*
 * Turns the outcome of a like, share or comment service request into a short toast. Both callbacks
 * go through notifyResult, which posts a ToastRunnable; when that runs it reads this listener's
 * activity and mode fields and takes its text from getSuccessMessage or getFailureMessage.
 */
package com.elririo.utils;

import android.app.Activity;
import android.content.Context;

import com.elririo.services.InteractivityMode;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;

public class InteractivityResultListener implements ServiceCallback {

	/**
	 * Read by ToastRunnable at display time, together with mode, not when the result arrives.
	 */
	Activity activity;
	InteractivityMode mode;

	/**
	 * Any mode other than LIKE, SHARE or COMMENT gives an empty string.
	 */
	public static String getSuccessMessage(Context context, InteractivityMode mode) {
		String ret = "";
		switch (mode) {
		case LIKE:
			ret = context.getString(StringResources.like_success);
			break;
		case SHARE:
			ret = context.getString(StringResources.post_on_my_wall_success);
			break;
		case COMMENT:
			ret = context.getString(StringResources.comment_success);
			break;
		}

		return ret;
	}

	public static String getFailureMessage(Context ctx, InteractivityMode mode, Exception ex) {
		String ret = "";
		int errorCode = 0;
		boolean limit = false;
		// Only an AlertServerException carries a JSON code. optInt gives 0 when "code" is absent,
		// so other errors keep 0 and get the per-mode text.
		if (ex instanceof AlertServerException) {
			errorCode = ((AlertServerException) ex).getJson().optInt("code");
			// These three codes choose the limit message, whatever the mode.
			if (errorCode == 309 || errorCode == 311 || errorCode == 312)
				limit = true;
		}

		if (limit)
			ret = ctx.getString(StringResources.fb_limit_reached);
		else
			switch (mode) {
			case LIKE:
				ret = ctx.getString(StringResources.like_fail);
				break;
			case SHARE:
				ret = ctx.getString(StringResources.post_on_my_wall_fail);
				break;
			case COMMENT:
				ret = ctx.getString(StringResources.comment_fail);
				break;
			default:
				ret = ctx.getString(StringResources.try_again);
				break;
			}

		// The chosen text and errorCode (0 when none was found) both go to
		// TextHelper.formatMessage.
		ret = TextHelper.formatMessage(ret, errorCode);
		return ret;
	}

	private void notifyResult(boolean isSuccess, Exception ex) {
		// runOnUiThread runs the toast at once on the UI thread, or queues it there when called
		// from another thread.
		activity.runOnUiThread(new ToastRunnable(this, isSuccess, ex));
	}

	@Override
	public void onFailure(ServiceRequest request, Exception ex) {
		notifyResult(false, ex);
	}

	@Override
	public void onSuccess(ServiceRequest request, Object data) {
		notifyResult(true, null);
	}
}
