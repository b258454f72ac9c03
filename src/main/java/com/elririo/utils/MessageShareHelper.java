package com.elririo.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.widget.Toast;

import com.elririo.model.Post;
import com.elririo.model.UserInfo;
import com.elririo.services.BaseHttpService;
import com.elririo.services.InteractivityMode;
import com.elririo.services.NewsInteractionService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;
import com.elririo.utils.settings.AppStateManager;

public class MessageShareHelper {

	/**
	 * Initializes a service call to record a like call
	 * 
	 * @param post
	 *            The news which will be liked
	 * @param callback
	 *            The callback that will be receiving the result of the call
	 * @return The request object initialized to do like
	 */
	public static ServiceRequest startLikeRequest(Post post, ServiceCallback callback) {
		// The cast relies on the factory returning an BaseHttpService; the callback must be
		// set before start() so the result is delivered.
		NewsInteractionService request = ServiceFactory.getInstance().createNewsInteractionService();
		((BaseHttpService) request).setCallback(callback);
		request.setMode(InteractivityMode.LIKE);
		request.setPost(post);
		request.start();
		return request;
	}

	/**
	 * Initializes a service call to perform a share request
	 * 
	 * @param post
	 *            The news which will be shared
	 * @param callback
	 *            The callback that will be receiving the result of the call
	 * @return The request object initialized to do share
	 */
	public static ServiceRequest startShareRequest(Post post, String message, ServiceCallback callback) {
		NewsInteractionService request = ServiceFactory.getInstance().createNewsInteractionService();
		((BaseHttpService) request).setCallback(callback);
		request.setMode(InteractivityMode.SHARE);
		request.setPost(post);
		request.setMessage(message);
		request.start();
		return request;
	}

	public static String personalizeText(String txt) {
		String ret = txt;
		ret = applyUserName(ret);
		return ret;
	}

	/**
	 * Expects extras "comment_target" (a Post) and "comment"; missing extras make data.getExtras()
	 * or the cast fail. A publish becomes a share with the comment as its message.
	 */
	public static void handleCommentIntent(Context ctx, Intent data, boolean isPublish, ServiceCallback listener) {
		final Post newsToComment = (Post) data.getExtras().get("comment_target");
		String comment = data.getExtras().getString("comment");
		if (isPublish)
			startShareRequest(newsToComment, comment, listener);
		else
			startCommentRequest(newsToComment, comment, listener);
	}

	/**
	 * The number is appended after "sms:" as is, and the text goes in the "sms_body" extra.
	 */
	public static void sendSms(Context ctx, final String message, String phoneNumber) {
		Intent sIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber));
		sIntent.putExtra("sms_body", message);
		try {
			ctx.startActivity(sIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(ctx, ctx.getString(StringResources.no_sms_support), Toast.LENGTH_SHORT).show();
		}
	}

	private static ServiceRequest startCommentRequest(Post post, String comment, ServiceCallback callback) {
		NewsInteractionService request = ServiceFactory.getInstance().createNewsInteractionService();
		((BaseHttpService) request).setCallback(callback);
		request.setMode(InteractivityMode.COMMENT);
		request.setPost(post);
		request.setMessage(comment);
		request.start();
		return request;
	}

	public static String personalizeBody(String bodyString) {
		String ret = bodyString;
		ret = applyUserName(ret);
		return ret;
	}

	public static String personalizeTitle(String titleString) {
		String ret = titleString;
		ret = applyUserName(ret);
		return ret;
	}

	public static String personalizeSubject(String subjectString) {
		String ret = subjectString;
		ret = applyUserName(ret);
		return ret;
	}

	public static String personalizeLink(String link) {
		String ret = link;
		ret = applyUserName(ret);
		return ret;
	}

	/**
	 * Replaces every "*|User_Name|*" with the user's name; guests or a missing user get the string
	 * resource i_capital instead. inStr must not be null.
	 */
	public static String applyUserName(String inStr) {
		String ret = inStr;
		UserInfo ui = AppStateManager.getInstance().getUserInfo();
		String userName = (ui == null || ui.isGuest()) ? AppStateManager.getInstance().getApplicationContext().getString(StringResources.i_capital)
				: ui.getName();
		ret = ret.replace("*|User_Name|*", userName);
		return ret;
	}

	public static String stripTitleTags(String bodyString) {
		// (?s) lets .* span lines, and the greedy match removes everything from the first <title>
		// to the last </title>.
		return bodyString.replaceFirst("(?s)\\<title\\>.*\\<\\/title\\>", "");
	}

	/**
	 * The title block is removed before the HTML is turned into styled text, so its contents never
	 * reach the mail body.
	 */
	public static void sendEmail(Context ctx, String subject, String emailBody) {
		String body = emailBody;
		body = stripTitleTags(body);
		Intent send = new Intent(Intent.ACTION_SENDTO);
		// A bare mailto: URI with ACTION_SENDTO lists only email apps and leaves the recipient
		// empty.
		String uriText = "mailto:";
		Uri uri = Uri.parse(uriText);
		send.setData(uri);
		send.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		send.putExtra(Intent.EXTRA_SUBJECT, subject);
		try {
			ctx.startActivity(send);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(ctx, ctx.getString(StringResources.no_email_app), Toast.LENGTH_SHORT).show();
		}
	}

}
