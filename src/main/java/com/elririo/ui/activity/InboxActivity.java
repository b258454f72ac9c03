/*
 * Shows the message list for either the inbox or the recycle bin, with the scope picked from a
 * launch extra in onCreate. On the first resume, or while an auth check is pending, onResume
 * builds a fresh adapter and starts a MessageListService load. Service and notification callbacks
 * may arrive off the UI thread, so each one is posted to the UI thread as a runnable. A long-click
 * leads through confirmDelete to deleteMessage, which removes the item at once and then updates
 * the badge and adapter. onCreate stores screen metrics in static fields that other classes read
 * through static getters.
 */
package com.elririo.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elririo.model.Message;
import com.elririo.model.MessageList;
import com.elririo.model.UserInfo;
import com.elririo.push.GCMIntentService;
import com.elririo.push.NotificationListener;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ImageRequest;
import com.elririo.services.MessageAction;
import com.elririo.services.MessageActionRequest;
import com.elririo.services.MessageListScope;
import com.elririo.services.MessageListService;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Dimensions;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.MessageAdapter;
import com.elririo.ui.view.EmptyView;
import com.elririo.ui.view.MessageListView;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.DialogUtils;
import com.elririo.utils.MessageActionHandler;
import com.elririo.utils.RequestQueue;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

/**
 * This the the message inbox ListView activity
 */

public class InboxActivity extends BaseAlertActivity implements NotificationListener, ResultListener {

	/**
	 * Static fields shared by every instance and overwritten in each onCreate, so the getters
	 * return values from the most recently created activity.
	 */
	private static int screenWidth;
	private static float cellButtonHeight;
	private static float handleButtonWidth;
	
	/**
	 * Stays false until the first full setup in onResume. loadMessages uses it to pick the silent
	 * flag.
	 */
	private boolean loaded = false;
	
	/**
	 * The list request in flight, or null once hideProgress has run. refreshIfIdle checks this
	 * field before starting another load.
	 */
	private MessageListService service;
	MessageListView listView;
	MessageList messages;
	MessageAdapter adapter;
	MessageListScope scope;
	AlertMainActivity mainActivity;
	/**
	 * The message opened for display. onActivityResult sets it and always clears it again before
	 * returning.
	 */
	Message pendingMessage;
	private TitleBar titleBar;
	
	/**
	 * Ids read from the launch intent in onCreate, then read again from new extras in
	 * readIntentExtras.
	 */
	String offerId;
	String ticketId;
	String messageId;
	String giftMessageId;
	String giftCardId;
	String pageId;
	
	/**
	 * Set by deleteMessage. While it is true, refreshIfIdle never starts a load.
	 */
	boolean deleteInProgress = false;
	
	/**
	 * Request codes that onActivityResult uses to tell the message-display result apart from the
	 * login result.
	 */
	private final static int REQUEST_SHOW_MESSAGE = 1;
	private final static int REQUEST_LOGIN = 2;
	
	/**
	 * A null message shows no dialog. The confirm listener receives the message so it can be
	 * deleted once the user agrees.
	 */
	void confirmDelete(Message msg){
		if(msg != null){
			AlertDialog dialog = DialogUtils.createTwoButtonDialog(
					this, 
					getString(StringResources.delete_message), 
					getString(StringResources.want_to_delete_message_),
					new MessageDeleteConfirmListener(this, msg), 
					new DialogDismissListener(this), 
					null);
			dialog.show();
		}
	}
	
	/**
	 * Updates the list before the server replies: it starts the delete request, then immediately
	 * removes the item, updates the badge and shows the success toast. The request's reply comes
	 * back through this activity's onSuccess and onFailure.
	 */
	void deleteMessage(Message msg){
		MessageActionRequest request = ServiceFactory.getInstance().createMessageActionRequest();
		((BaseHttpService) request).setCallback(this);
		request.setMessage(msg);
		request.setAction(MessageAction.Delete);
		request.start();
		deleteInProgress = true;
		// The removal must come before the badge update so the count matches, for example a list
		// of 5 shows a badge of 4.
		messages.remove(msg);
		if (mainActivity != null) {
			mainActivity.setMessageBadge(messages.getCount());	
		}
		adapter.setItems(messages);
		adapter.notifyDataSetChanged();
		Toast.makeText(this, StringResources.delete_message_success, Toast.LENGTH_SHORT).show();
	}

	private void showMessage(Message pendingMessage) {
		this.runOnUiThread(new MessageRemoveRunnable(this, pendingMessage));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		// A RESULT_OK whose returned "message" has the same id as the pending message is treated
		// as a delete request. A missing or different message goes to showMessage instead.
		if(requestCode == REQUEST_SHOW_MESSAGE ){
		
			if(resultCode == RESULT_OK){
				// Falls back to the adapter's selected row when no pending message was recorded
				// before the display screen opened.
				if(pendingMessage == null){
					pendingMessage = adapter.getSelectedMessage();
				}
				
				Message message = null;
				if(data != null && data.getExtras() != null){
					message = (Message)data.getExtras().get("message");
				}
				
				if(message != null && pendingMessage != null &&
						TextHelper.equalsNullSafe(message.getMessageId(), pendingMessage.getMessageId())){
					deleteMessage(pendingMessage);
				}
				else{
					showMessage(pendingMessage);
				}
			}

		}
		else if(requestCode == REQUEST_LOGIN ){
			if(resultCode == RESULT_OK){
				refreshIfIdle();
			}
		}
		
		pendingMessage = null;
		
		// Every result, whatever its request code, is also passed to the shared action handler.
		MessageActionHandler.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	
	private void loadMessages(boolean isRefresh){
		// Hides the layout's progress bar and resets it to indeterminate, because loading progress
		// is shown on the title bar instead.
		ProgressBar progressBar = (ProgressBar) findViewById(ViewIds.progress);
		if(progressBar != null){
			progressBar.setVisibility(View.GONE);
			progressBar.setMax(100);
			progressBar.setProgress(0);
			progressBar.setIndeterminate(true);
		}
		titleBar.showProgress();
		// Cancels the earlier request before the field is replaced, so at most one list load
		// belongs to this activity.
		if(service != null)
			service.cancel();
		EmptyView empty = (EmptyView)listView.getEmptyView();
		empty.showMessage(StringResources.loading_content);
		
		service = ServiceFactory.getInstance().createMessageListService();
		((BaseHttpService) service).setCallback(this);
		service.setScope(scope);
		service.setForceRefresh(isRefresh);
		// The recycle bin is never silent. The inbox is silent unless this is a refresh after the
		// first load, for example: a first load with isRefresh true and loaded false is silent,
		// and a later refresh is not.
		if (scope == MessageListScope.Recycled) {
			service.setSilent(false);
		} else {
			service.setSilent(!isRefresh || !loaded);
		}
		service.setFallbackToCache(true);
		service.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// The notification listener is registered only in inbox scope, so it is removed only
		// there. This pairs with the end of onResume.
		if (scope == com.elririo.services.MessageListScope.Inbox){
			GCMIntentService.removeListener(this);
		}
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebuilds the adapter on the first resume, or again after an auth check, so a change of
		// login is picked up.
		if (!loaded || AppStateManager.getInstance().isCheckingAuth()) {
			adapter = new MessageAdapter(this);
			adapter.setScope(scope);
			listView.setAdapter(adapter);
			
			//enable deleting on long click for logged in users only
			if(AppStateManager.getInstance().getUserInfo() != null && 
					!AppStateManager.getInstance().getUserInfo().isGuest()){
				listView.setOnItemLongClickListener(new InboxLongClickListener(this));
			}	
			
			// Forces a load when notifications have not marked the inbox, or in the recycle bin.
			// Otherwise it refreshes only when idle and clears the notification flag.
			if(GCMIntentService.isInboxIdle() || scope != com.elririo.services.MessageListScope.Inbox){
				loadMessages(true);
			} else {
				//Make a call to the server only if the list is not loaded by the NotificationService
				refreshIfIdle(); 
				GCMIntentService.clearInboxFlag();
			}

			loaded = true;
			// Clearing the flag here sends later resumes to the lighter branch below.
			AppStateManager.getInstance().setCheckingAuth(false);
		}
		else{
			if (scope == com.elririo.services.MessageListScope.Inbox){
				if ((!GCMIntentService.isInboxIdle())){
					refreshIfIdle(); 
					GCMIntentService.clearInboxFlag();
				}
				else {
					//Check if the list is loaded by the NotificationService but is not in the database yet
					//If so, load it from the server.
					MessageListService service = ServiceFactory.getInstance().createMessageListService();
					service.setScope(com.elririo.services.MessageListScope.Inbox);
					if (!service.isFinished()){
						refreshIfIdle(); 
						GCMIntentService.clearInboxFlag();
					}
				}
			}
		}
		if (scope == com.elririo.services.MessageListScope.Inbox){
			GCMIntentService.addListener(this);
		}
	}

	/**
	 * For each message, takes the URL from BitmapUtils.getMessageText. When the URL is not blank
	 * and has no cached image, an image request is queued to prefetch it.
	 */
	void syncMessages(MessageList messages){
		for(Message message : messages){
			String url = BitmapUtils.getMessageText(message);
			if(TextHelper.isNotBlank(url) && (ImageRequest.readCachedImage(url) == null)){
				ImageRequest imageRequest = ServiceFactory.getInstance().createImageRequest();
				imageRequest.setImageUrl(url);
				RequestQueue.getInstance().submit(imageRequest);
			}
		}
	}
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Consumes the search key so it does nothing on this screen.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) { 
    		return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}  
    }
	
	public void onBackPressed(){
		// When the activity is hosted inside an AlertMainActivity, the parent handles back
		// navigation.
		if(mainActivity != null){
			mainActivity.onBackPressed();
		}
		else{
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		scope = MessageListScope.Inbox;

		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			if(MessageListScope.Recycled.ordinal() == extras.getInt("message_list_scope")){
				scope = MessageListScope.Recycled;
				// Android requires requestWindowFeature before setContentView, which is why it
				// runs here.
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			offerId = extras.getString("offerID");
			ticketId = extras.getString("ticketID");
			messageId = extras.getString("messageID");
			giftMessageId = extras.getString("giftMessageID");
			giftCardId = extras.getString("gift_card_id");
			pageId = extras.getString("pageID");
		}
	
		setContentView(Layout2.inbox_list);
		listView = (MessageListView) findViewById(android.R.id.list);
		listView.setMessageListScope(scope);
		// The empty view is shown while the adapter has no rows, and loadMessages writes the
		// loading text into it.
		listView.setEmptyView(findViewById(ViewIds.empty_view));
		
		setupTitleBar();

		if(this.getParent() != null && this.getParent() instanceof AlertMainActivity){
			mainActivity = (AlertMainActivity)this.getParent();
		}

		// Reads the default display width and two dimension resources into the static fields.
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay(); 
		display.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		cellButtonHeight = getResources().getDimension(Dimensions.inbox_cell_button_height);
		handleButtonWidth = getResources().getDimension(Dimensions.inbox_handle_button_width);
		
	}

	public static int getScreenWidth(){
		return screenWidth;
	}
	
	public static float getHandleButtonWidth(){
		return handleButtonWidth;
	}
	
	private void setupTitleBar(){
		View customView;
		customView = findViewById(ViewIds.unify_title_bar);
		titleBar = new TitleBar(customView);
		if(scope == MessageListScope.Recycled){
			titleBar.setTitle(this.getResources().getString(StringResources.recycle_bin));
		} else {
			titleBar.setTitle(this.getResources().getString(StringResources.inbox));
		}
		titleBar.setHomeClickListener(new InboxBackClickListener(this));
		titleBar.addOrUpdateButton(this, getString(StringResources.refresh), Drawable2.refresh, new InboxRefreshClickListener(this), 3, false);
	}
	
	@Override
	public void onSuccess(ServiceRequest request, Object result) {
		this.runOnUiThread(new InboxLoadCompleteRunnable(this, request, result));
	}

	@Override
	public void onFailure(ServiceRequest request, Exception ex) {
		this.runOnUiThread(new InboxLoadFailRunnable(this, request));
	}

	/**
	 * Nulling the service lets refreshIfIdle start the next load.
	 */
	final void hideProgress(){
		ProgressBar progressBar = (ProgressBar) findViewById(ViewIds.progress);
		if(progressBar != null){
			progressBar.setVisibility(View.GONE);
		}
		titleBar.hideProgress();
		service = null;
	}

	@Override
	public void onChanged() {
		runOnUiThread(new InboxRefreshRunnable(this));
	}
	
	/**
	 * Skips the load while a delete is pending or while a forced refresh is already running. With
	 * service null and no delete, it loads.
	 */
	public void refreshIfIdle() {
		if (!deleteInProgress) {
			if (service == null || !service.isForceRefresh()){
				loadMessages(true);
			}
		}
	}
	
	public void updateBadge() {
		if (mainActivity != null) {
			mainActivity.setMessageBadge(messages.getCount());	
		}
	}

	@Override
	public void onResult(ServiceRequest request, Object result) {
		this.runOnUiThread(new InboxUserLoadRunnable(this, request, result));
	}

	/**
	 * Gift, gift-card and ticket links need a logged-in user who is not a guest. Other users are
	 * sent to UpgradeSessionActivity, and the reload happens after RESULT_OK for REQUEST_LOGIN.
	 */
	public void readIntentExtras(Bundle extras) {
		//Redirect the user to login, only logged users are allowed to view gifts
		offerId = extras.getString("offerID");
		ticketId = extras.getString("ticketID");
		messageId = extras.getString("messageID");
		giftMessageId = extras.getString("giftMessageID");
		giftCardId = extras.getString("gift_card_id");
		pageId = extras.getString("pageID");
		if (TextHelper.isNotBlank(giftMessageId) || TextHelper.isNotBlank(giftCardId) || TextHelper.isNotBlank(ticketId)){
			UserInfo info = AppStateManager.getInstance().getUserInfo();
			if (info == null || (info != null && info.isGuest())){
				Toast.makeText(this, getString(StringResources.login_to_recv_gift), Toast.LENGTH_SHORT).show();
				startActivityForResult(new Intent(InboxActivity.this, UpgradeSessionActivity.class),REQUEST_LOGIN);
			} else {
				refreshIfIdle();
			}
		} else {
			refreshIfIdle();
		}
	}

}
