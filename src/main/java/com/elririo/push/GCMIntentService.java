package com.elririo.push;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashSet;
import java.util.Set;

/**
 * IntentService responsible for handling GCM messages.
 */
@SuppressWarnings("javadoc")
public class GCMIntentService extends GCMBaseIntentService
{
	private static int badgeCount = 0;
	private static int transferTicketCount = 0;
	private static int acknowledgementCount = 0;
	private static int realtimeOfferCount = 0;
	private static int notificationFlags = 0;
	/**
	 * Static and shared by every service instance; listeners stay registered until removed.
	 */
	private static Set<NotificationListener> listeners = new HashSet<NotificationListener>();
	/** Used to know if there is a dialog being shown. */
	static Dialog transferDialog, realtimeDialog;

	public GCMIntentService()
	{
		super(SettingsManager.getInstance().getGcmSenderId());
	}

	public static void addListener(NotificationListener listener)
	{
		listeners.add(listener);
	}

	public static void removeListener(NotificationListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Synchronized on the service instance, but add and remove are static and unsynchronized.
	 */
	private synchronized void notifyListeners()
	{
		for (NotificationListener listener : listeners)
		{
			listener.onChanged();
		}
	}

	/**
	 * Clears the inbox refresh flag (bit 2), which is set when a badge update
	 * or a transfer ticket message is received.
	 */
	public static void clearInboxFlag()
	{
		// Bit 1 marks a badge update and bit 2 an inbox refresh; this clears only bit 2.
		notificationFlags &= ~2;
	}

	public static boolean isInboxIdle()
	{
		return (notificationFlags & 2) == 0;
	}

	/**
	 * Resets all flags and message counts, dismisses the transfer dialog and
	 * removes all notification icons currently in the tray.
	 */
	public static void resetAll(Context context)
	{
		notificationFlags = 0;
		badgeCount = 0;
		transferTicketCount = 0;
		acknowledgementCount = 0;
		realtimeOfferCount = 0;
		// Only the transfer dialog is dismissed; the realtime dialog is left open.
		if (transferDialog != null && transferDialog.isShowing())
		{
			transferDialog.dismiss();
			transferDialog = null;
		}
		cancelAllNotifications(context);
	}

	/**
	 * Resets transfer, acknowledgment and realtime offer message counts and
	 * removes all notification icons currently in the tray.
	 */
	public static void resetCounts(Context context)
	{
		transferTicketCount = 0;
		acknowledgementCount = 0;
		realtimeOfferCount = 0;
		cancelAllNotifications(context);
	}

	@Override
	protected void onDeletedMessages(Context context, int total)
	{
		Log.i("GCMBaseIntentService", "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId)
	{
		Log.i("GCMBaseIntentService", "Received error: " + errorId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		Log.i("GCMBaseIntentService", "Device unregistered");
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId)
	{
		Log.i("GCMBaseIntentService", "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		Log.i("GCMBaseIntentService", "Device registered: regId = " + registrationId);
		GCMServerRegistrationUtilities.getInstance().registerDevice(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		Log.i("GCMBaseIntentService", "Received message");
		// Messages are handled only for a signed-in non-guest user.
		boolean hasUser = AppStateManager.getInstance().getUserInfo() != null && !AppStateManager.getInstance().getUserInfo().isGuest();
		if (hasUser)
		{
			handleMessage(context, intent);
		}
		else
		{
			GCMRegistrar.unregister(context);
		}
	}

	/**
	 * Handles a GCM message.  Notifies listeners on a badge update or a
	 * transfer ticket message.
	 */
	private void handleMessage(Context context, Intent intent) 
	{
		if (intent.getExtras() != null) {
			boolean foreground = AppStateManager.getInstance().hasActivity();
			String alertMessage = intent.getStringExtra("alert");
			String badgeString = intent.getStringExtra("badge");
			String typeString = intent.getStringExtra("type");
			// A non-numeric type or badge extra throws NumberFormatException out of the handler.
			int type = (typeString == null) ? 0 : Integer.parseInt(typeString);
			int newBadgeCount = (badgeString == null) ? 0 : Integer.parseInt(badgeString);

			// handle the notification by its type
			switch (type) {
				// Type 1 is a transfer ticket, 2 an acknowledgement, 3 a realtime offer with a
				// message id, 5 a realtime offer with a deep link.
				case 1:
					if (alertMessage != null) {
						// get the message Id
						String messageId = intent.getStringExtra("message_id");
						if (messageId != null && TextHelper.isNotBlank(messageId)) {
							// send to tracking
							TrackingManager.trackPushMessage(messageId);

							// if we are in the foreground
							if (foreground) {
								// show the transfer notification dialog
								showTransferDialog(AppStateManager.getInstance().getCurrentActivity(), alertMessage, messageId);
							}
							else
							{
								// We're in the background, so increment transfer message
								// count and show an icon in the tray.
								transferTicketCount++;
								// The count must be raised before showNotification, which reads it
								// to build the stacked title and text.
								showNotification(context, 1, messageId, alertMessage);
							}
						}
					}
					break;
				case 2:
					if (alertMessage != null) {
						// set the tracking for acknowledgements
						TrackingManager.trackPushMessage("");

						// if we are in the foreground
						if (foreground) {
							// get the current activity
							Activity activity = AppStateManager.getInstance().getCurrentActivity();

							// create the acknowledgement toast
							AcknowledgementToast toast = new AcknowledgementToast(this, activity, alertMessage);

							// show the toast on the UI thread
							activity.runOnUiThread(toast);
						}
						else
						{
							// We're in the background, so increment acknowledgement
							// message count and show an icon in the tray.
							acknowledgementCount++;
							showNotification(context, 2, "", alertMessage);
						}
					}
					break;
				case 3:
					if (alertMessage != null) {
						// get the message Id
						String messageId = intent.getStringExtra("message_id");
						if (messageId != null && TextHelper.isNotBlank(messageId)) {
							// send to tracking
							TrackingManager.trackPushMessage(messageId);

							// if we are in the foreground
							if (foreground) {
								// get the current activity
								Activity activity = AppStateManager.getInstance().getCurrentActivity();

								// show the offer toast
								RealtimeOfferToast toast = new RealtimeOfferToast(this, activity, alertMessage);
								activity.runOnUiThread(toast);
							}
							else
							{
								// We're in the background, so increment the realtime
								// offer count and show an icon in the tray.
								realtimeOfferCount++;
								showNotification(context, 3, messageId, alertMessage);
							}
						}
					}
					break;
				case 5:
					if (alertMessage != null) {
						// get the deep link
						String deepLink = intent.getStringExtra("deep_link");
						if (TextHelper.isNotBlank(deepLink)) {
							// set the tracking to blank
							TrackingManager.trackPushMessage("");
							
							// if we are in the foreground
							if (foreground) {
								// show the realtime dialog
								showRealtimeOfferDialog(AppStateManager.getInstance().getCurrentActivity(), alertMessage, deepLink);
							}
							else
							{
								// We're in the background, so increment the real
								// time counter and show a notification
								realtimeOfferCount++;
								// The deep link travels in the messageId slot; showNotification
								// opens it directly while this count stays at one.
								showNotification(context, 5, deepLink, alertMessage);
							}
						}
					}
					break;
				default:
					// if we have a badge count
					if (newBadgeCount > 0) {
						// set the tracking to blank
						TrackingManager.trackPushMessage("");
					}
					break;
			}
			
			// if we have a badge count or a transfer ticket message
			if (newBadgeCount > 0 || type == 1) {
				// If we have a new badge count, record it and set the badge
				// and inbox refresh flags
				if (newBadgeCount > 0) {
					badgeCount = newBadgeCount;
					// Sets both the badge bit and the inbox refresh bit.
					notificationFlags |= 3;
				}
				
				// a transfer ticket means the inbox has to be refreshed
				if (type == 1) {
					notificationFlags |= 2;
				}
					
				// notify all the listeners
				notifyListeners();
			}

			// Runs after any tray notification in this call, so in the foreground the counts
			// return to zero and the tray is emptied.
			if (foreground) {
				// User is actively using the app, so clear all accumulated notifications
				resetCounts(context);
			}
		}
	};

	private static void cancelAllNotifications(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
		if (manager != null) {
			manager.cancelAll();
		}
	}
	
	private void showTransferDialog(Activity activity, final String alertMessage, final String messageGiftId)
	{
		// Skips the dialog if the activity is closing, as showing it would fail on a finishing
		// window.
		if (!activity.isFinishing())
		{
			// dismiss any currently showing dialog
			if (transferDialog != null && transferDialog.isShowing())
				transferDialog.dismiss();
			
			// get the title and message
			String notificationTitle = TextHelper.getAppString(StringResources.transfer_ticket_dialog_title);
			String notificationMessage = TextHelper.getAppString(StringResources.transfer_ticket_dialog_msg);
			notificationMessage = TextHelper.formatMessage(notificationMessage, alertMessage);
			
			// create some listeners
			InboxOpenListener openInbox = new InboxOpenListener(this, activity, messageGiftId);
			NoOpClickListener noOp = new NoOpClickListener(this);
			IgnoreKeyListener noBack = new IgnoreKeyListener(this);
	
			// show the dialog on the UI Thread
			activity.runOnUiThread(new ShowDialogTask(this, activity,
					notificationTitle, notificationMessage,
					openInbox, noOp, noBack));
		}
	}

	private void showNotification(Context context, int messageType, String messageId,
	        String alertMessage) {

		String title = "";
		String notificationTickerText = "";
		String notificationText = "";
		
		switch (messageType) {
		case 1:
			notificationTickerText = TextHelper.getAppString(StringResources.transfer_ticket_notification_title);
		    title = notificationTickerText +
		            ((transferTicketCount <= 1) ? "" : " (" + transferTicketCount + ")");
			notificationText = alertMessage;
			if (transferTicketCount > 1) {
				notificationText = TextHelper.formatMessage(TextHelper.getAppString(StringResources.transfer_ticket_stack_message), transferTicketCount);
			}
			break;
		case 2:
			notificationTickerText = TextHelper.getAppString(StringResources.transfer_acknowledgement_notification_title);
		    title = notificationTickerText +
		            ((acknowledgementCount <= 1) ? "" : " (" + acknowledgementCount + ")");
			notificationText = alertMessage;
			if (acknowledgementCount > 1) {
				notificationText = TextHelper.formatMessage(TextHelper.getAppString(StringResources.transfer_acknowledgement_stack_message), acknowledgementCount);
			}
			break;
		case 3:
		case 5:
		    title = TextHelper.getAppString(StringResources.app_name);
		    if (realtimeOfferCount <= 1) {
		    	notificationTickerText = TextHelper.getAppString(StringResources.realtime_offer_notification_title);
				notificationText = alertMessage;
			}
			else
			{
				notificationTickerText = TextHelper.getAppString(StringResources.realtime_offer_notification_title);
				notificationText = TextHelper.formatMessage(TextHelper.getAppString(StringResources.realtime_offer_stack_message), realtimeOfferCount);
			}
			break;
		default:
			break;
		}

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Uses the deprecated Notification constructor and setLatestEventInfo.
		Notification notification = new Notification(Drawable2.icon_notification,
			notificationTickerText,
			System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("com.elririo.ui.push_from_notification", true);
		intent.putExtra("com.elririo.ui.push_message_id", messageId);		
		
		// if we have a transfer ticket, target the gift details page
		if (messageType == 1) {
			intent.setData(Uri.parse(SettingsManager.getInstance().getDeepLinkPrefix() + "?type=inbox&messagegiftid=" + messageId));
			intent.putExtra("notification_type", 1);
		}
		else if (messageType == 2)
		{
			intent.setData(Uri.parse(SettingsManager.getInstance().getDeepLinkPrefix()));
			intent.putExtra("notification_type", 2);
		}
		else if (messageType == 3) {
			intent.setData(Uri.parse(SettingsManager.getInstance().getDeepLinkPrefix() + "?type=inbox&messageid=" + messageId));
			intent.putExtra("notification_type", 3);
		}
		else if (messageType == 5) {
			// with more than one realtime message, the plain deep link prefix is opened
			intent.setData(realtimeOfferCount <= 1 ? Uri.parse(messageId) : Uri.parse(SettingsManager.getInstance().getDeepLinkPrefix()));
			intent.putExtra("notification_type", 5);
		}

		// FLAG_UPDATE_CURRENT with request code 0 means every notification shares one
		// PendingIntent whose extras are replaced by the latest.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, notificationText, contentIntent);

		// One notification id per message type, so repeated messages of the
		// same type reuse a single icon.
		manager.notify(messageType + 10000, notification);
	}
	
	private void showRealtimeOfferDialog(Activity activity, final String alertMessage, final String deepLink)
	{
		if (!activity.isFinishing())
		{
			// dismiss any currently showing dialog
			if (realtimeDialog != null && realtimeDialog.isShowing())
				realtimeDialog.dismiss();
			
			// get the title and message
			String notificationTitle = TextHelper.getAppString(StringResources.realtime_offer_dialog_title);
			String notificationMessage = TextHelper.getAppString(StringResources.realtime_offer_dialog_msg);
			notificationMessage = TextHelper.formatMessage(notificationMessage, alertMessage);
			
			// create some listeners
			OpenLinkClickListener openLink = new OpenLinkClickListener(this, activity, deepLink);
			DismissClickListener dismiss = new DismissClickListener(this);
			BackKeyListener noBack = new BackKeyListener(this);
	
			// show the dialog on the UI Thread
			activity.runOnUiThread(new RealtimeOfferDialog(this, activity,
					notificationTitle, notificationMessage,
					openLink, dismiss, noBack));
		}
	}
}
