/*
 * Abstract base for message detail screens: subclasses bind the template request, supply images
 * and build share texts and subjects. onCreate finishes unless there is user info and launch
 * extras; otherwise it reads the title, message and scope and builds the title bar, whose share
 * buttons all report to onClick. loadDetails starts an HtmlTemplateRequest with this activity as
 * callback, and the results are posted to the UI thread as runnables. The image viewer returns
 * under request code 7 and restores the selected image. showImages uses the share button created
 * in setupTitleBar, so it must run after onCreate.
 */
package com.elririo.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.elririo.model.AccountType;
import com.elririo.model.Event;
import com.elririo.model.ImageSource;
import com.elririo.model.Message;
import com.elririo.model.UserInfo;
import com.elririo.model.Venue;
import com.elririo.services.BaseHttpService;
import com.elririo.services.HtmlTemplateRequest;
import com.elririo.services.MessageListScope;
import com.elririo.services.ServerUrlRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.Drawable2;
import com.elririo.ui.view.HorizontalSwipeableScrollView;
import com.elririo.ui.view.MultiImageSwipeViewLarge;
import com.elririo.utils.FBActionCallback;
import com.elririo.utils.FBActionHelper;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.DialogUtils;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class InboxDetailsActivity extends BaseAlertMapActivity implements View.OnClickListener, ServiceCallback, FBActionCallback {
	
	/**
	 * Taken from the "title" extra. A blank title is replaced with the details string in
	 * setupTitleBar.
	 */
	private String title;
	/**
	 * True from openImageViewer until the result for request code 7 arrives.
	 */
	protected boolean imageViewerOpen = false;
	HtmlTemplateRequest detailsService;
	/**
	 * When true, onResume posts InboxDetailsFinishRunnable after 100 ms.
	 */
	protected boolean resumed = false;
	protected Bundle extras;
	protected HorizontalSwipeableScrollView scrollView;
	protected LayoutInflater inflater;
	protected TitleBar titleBar;
	/**
	 * The loading dialog for URL and template requests. Each new request replaces it.
	 */
	ProgressDialog progressDialog;	
	protected ProgressDialog loadingDialog;	
	protected View facebookButton;
	protected View twitterButton;
	protected View emailButton;
	protected View smsButton;
	protected View shareButton;
	private View deleteButton;
	protected Message message;
	protected MultiImageSwipeViewLarge imageSwipeView;
	private UserInfo userInfo;
	protected MessageListScope scope;
	
	/**
	 * Created in onCreate on the UI thread.
	 */
	protected Handler handler;
	
	protected View.OnTouchListener onTouchListener = new TextHighlightTouchListener(this);

	/**
	 * A null message shows no dialog. The positive listener receives the message.
	 */
	void showDeleteDialog(Message message){
		if(message != null){
			AlertDialog dialog = DialogUtils.createTwoButtonDialog(
					this, 
					getString(StringResources.delete_message), 
					getString(StringResources.want_to_delete_message_),
					new MessageResultClickListener(this, message), 
					new DialogDismissClickListener(this), 
					null);
			dialog.show();
		}
	}
	
	/**
	 * Hooks each subclass provides for share text, template binding, loaded content and images.
	 */
	protected abstract String buildShareText(String ticketId);
	protected abstract void bindDetailsService(HtmlTemplateRequest service);
	protected abstract void onDetailsLoaded();
	protected abstract boolean hasImages();
	protected abstract List<ImageSource> getImages(Object result);
	protected abstract String getTicketId();
	protected abstract String getMessageUrl();
	protected abstract Bundle getExtras2();
	protected abstract String buildSubject(String ticketId);
	protected abstract String getSubject();

	/**
	 * Opens the map for the event's venue, or shows a toast when the venue
	 * has no coordinates.
	 * 
	 * @param event
	 *            - the event selected by the user
	 * @see EventDetailMapActivity
	 */
	protected void openMap(Event event) {
		// The map opens only when the venue exists and both coordinates are not NaN. Otherwise a
		// toast says there is no venue info.
		Venue venue = event.getVenue();
		if (venue != null && !Double.isNaN(venue.getLatitude()) && !Double.isNaN(venue.getLongitude())) {
			Intent i = new Intent(InboxDetailsActivity.this, EventDetailMapActivity.class);
			i.putExtra("event", event);
			startActivity(i);
		} else
			Toast.makeText(getApplicationContext(), StringResources.no_venue_info, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Template results may arrive off the UI thread, so they are handled in runnables posted to
	 * it.
	 */
	@Override
	public void onFailure(ServiceRequest request, Exception ex) {
		this.runOnUiThread(new TemplateLoadFailRunnable(this, request));
	}

	@Override
	public void onSuccess(ServiceRequest request, Object result) {
		this.runOnUiThread(new TemplateLoadSuccessRunnable(this, request, result));
	}
	
	/**
	 * The single-argument callbacks take no action.
	 */
	@Override
	public void onFailure(Exception ex) {
	}

	@Override
	public void onSuccess(Object result) {
	}
	
	/**
	 * The image list must be an ArrayList for this cast to succeed. The viewer receives the
	 * selected position and the images, and returns under request code 7.
	 */
	protected void openImageViewer(MultiImageSwipeViewLarge imageView){
		Gallery container = imageView.getImageContainer();
		ArrayList<ImageSource> images = (ArrayList<ImageSource>)imageView.getImages();
		if(imageView != null && container != null && images != null && images.size() != 0){
			
			imageViewerOpen = true;
			Intent intent = new Intent(this, ImageViewerActivity.class);
			intent.putExtra("Selection Position", container.getSelectedItemPosition());
			intent.putExtra("Images", images);
			this.startActivityForResult(intent, 7);
		}
	}
	
	/**
	 * Compares year, month and day with the deprecated Date getters in local time. For example,
	 * 10:00 and 23:59 on the same day give true. A null date gives false.
	 */
	protected boolean isSameDay(Date d1, Date d2){
		boolean result = false;
		if(d1 != null && d2 != null){
			result = d1.getYear() == d2.getYear() &&
					d1.getMonth() == d2.getMonth() &&
					d1.getDate() == d2.getDate();
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		// The viewer returns the position the user ended on, and the swipe view jumps to that
		// image.
		if(requestCode == 7 ){
			imageViewerOpen = false;
			if(resultCode == RESULT_OK){
				if(data != null && data.getExtras() != null &&
						imageSwipeView != null){
					int selectedImage = data.getExtras().getInt("Selection Position");
					imageSwipeView.getImageContainer().setSelection(selectedImage);
				}
			}
		}
	}

	/**
	 * click Listener for several buttons
	 */
	public void onClick(View v) {
		// The email button loads the details rather than sending anything directly. Views other
		// than these four are ignored.
		if (v == facebookButton) {
			shareOnFacebook();
		} else if (v == twitterButton) {
			shareOnTwitter();
		} else if (v == emailButton) {
			loadDetails();
		} else if(v == smsButton){
			shareBySms();
		}
	}
	
	/**
	 * Requires a verified user who is not a guest, with the network available.
	 */
	private boolean canShare(){
		return userInfo != null && !userInfo.isGuest() && 
				userInfo.isVerified() &&
				AppStateManager.getInstance().isNetworkAvailable();
	}
	
	/**
	 * Resolves the message URL through a ServerUrlRequest behind a cancelable dialog. Cancelling
	 * hands the request to the cancel listener, and the reply goes to InboxDetailsCallback.
	 */
	private void shareBySms(){
		String content = getMessageUrl();
		final ServerUrlRequest urlRequest = ServiceFactory.getInstance().createServerUrlRequest();
		progressDialog = ProgressDialog.show(InboxDetailsActivity.this, "", getString(StringResources.loading), true, true);
		progressDialog.setOnCancelListener(new InboxDetailsTaskCancelListener(InboxDetailsActivity.this, urlRequest));					
		urlRequest.setUrl(content);
		((BaseHttpService) urlRequest).setCallback(new InboxDetailsCallback(InboxDetailsActivity.this));
		urlRequest.start();
	}
	
	private void shareOnFacebook(){
		// Offline users get a toast and no Facebook feed.
		if(!AppStateManager.getInstance().isNetworkAvailable()) {
			Toast.makeText(this, StringResources.offline_mode, Toast.LENGTH_SHORT).show();
		} else {
			FBActionHelper.startFeed(InboxDetailsActivity.this, getExtras2(), this);
		}
	}
	
	private void shareOnTwitter(){
		// Offline users get a toast. Otherwise, like SMS, it resolves the URL, but the reply goes
		// to ToastCallback.
		if(!AppStateManager.getInstance().isNetworkAvailable()) {
			Toast.makeText(this, StringResources.offline_mode, Toast.LENGTH_SHORT).show();
		} else {
			final String content = getMessageUrl(); 
			final ServerUrlRequest urlRequest = ServiceFactory.getInstance().createServerUrlRequest();
			progressDialog = ProgressDialog.show(InboxDetailsActivity.this, "", getString(StringResources.loading), true, true);
			progressDialog.setOnCancelListener(new InboxDetailsTaskCancelListener2(InboxDetailsActivity.this, urlRequest));					
			urlRequest.setUrl(content);
			((BaseHttpService) urlRequest).setCallback(new ToastCallback(this));
			urlRequest.start();
		}
	}
	
	protected String getFormattedSettings(){
		return StoreMessageHelper.buildAppUrl(SettingsManager.getInstance().getDeepLinkPrefix());
	}
	
	/**
	 * Sets up the layout and title bar, or finishes when there is no user info or no extras
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without user info or launch extras the activity finishes before any views or fields are
		// set.
		if(AppStateManager.getInstance().hasUserInfo()){
			if(getIntent().getExtras() != null){
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Android requires the custom title feature before setContentView and
				// setFeatureInt after it.
				requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
				setContentView(Layout2.inbox_details_container);
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
				extras = getIntent().getExtras();
				title = extras.getString("title");
				message = (Message) extras.getSerializable("message");
				handler = new Handler();
				
				scrollView = (HorizontalSwipeableScrollView) findViewById(ViewIds.scrollView1);
				
				scope = MessageListScope.Inbox;				

				if(MessageListScope.Recycled.ordinal() == extras.getInt("message_list_scope")){
					scope = MessageListScope.Recycled;
				}
				
				// Captured once here, so canShare uses this snapshot rather than any later login.
				userInfo = AppStateManager.getInstance().getUserInfo();
				setupTitleBar();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	protected void setActionsVisible(boolean canShare){
		if(canShare){
			titleBar.showProgress();
		} else {
			titleBar.hideProgress();
		}
	}

	protected void setupTitleBar(){
		View customView = findViewById(ViewIds.unify_title_bar);
		titleBar = new TitleBar(customView);
		titleBar.setContentMode(TitleBar.CONTENT_TITLE);
		if(TextHelper.isBlank(title)){
			title = getResources().getString(StringResources.details);
		}
		titleBar.setTitle(title);
		

		titleBar.setHomeClickListener(new InboxDetailsFinishClickListener(this));

		List<AccountType> types = AppStateManager.getInstance().getSupportedAuthenticationTypes();
		
		// The Facebook button appears when Facebook sign-in is supported or the user is not a
		// guest.
		if(types.contains(AccountType.Facebook) || 
				(userInfo != null && !userInfo.isGuest())){
			facebookButton = titleBar.addOrUpdateButton(this, getString(StringResources.facebook), Drawable2.fb_white, this, 3, true);
		}

		twitterButton = titleBar.addOrUpdateButton(this, getString(StringResources.twitter), Drawable2.twitter_white, this, 3, true);		

		emailButton = titleBar.addOrUpdateButton(this, getString(StringResources.email), Drawable2.mail_white, this, 3, true);	
		
		smsButton = titleBar.addOrUpdateButton(this, getString(StringResources.sms), Drawable2.sms_white, this, 3, true);		
		
		// The share button is hidden here. showImages makes it visible only when hasImages returns
		// true.
		shareButton = titleBar.getButton();
		if(shareButton != null){
			((ImageView)shareButton.findViewById(ViewIds.icon)).setImageResource(Drawable2.trela_an_share);
		}
		shareButton.setVisibility(View.GONE);
		titleBar.forgetButton();

		titleBar.addOrUpdateButton(this, getString(StringResources.refresh), Drawable2.refresh, new InboxDetailsActionClickListener(this), 3, false);
		
		// Delete is offered only in inbox scope with a message. onResume then shows it only when
		// canShare holds.
		if(scope == MessageListScope.Inbox && message != null){	
			deleteButton = titleBar.addOrUpdateButton(this,getString(StringResources.delete), android.R.drawable.ic_input_delete, new InboxDetailsResendClickListener(this), 3, false);
		}

	}
	
	/**
	 * Registers the swipe view with the scroll view for horizontal gestures, then loads the images
	 * that getImages returns for the current message.
	 */
	protected void showImages(){
		shareButton.setVisibility(hasImages() ? View.VISIBLE : View.GONE);
		imageSwipeView = (MultiImageSwipeViewLarge) findViewById(ViewIds.image_swipe_view);
		scrollView.addHorizontalView(imageSwipeView);
		imageSwipeView.setGestureListener(new InboxDetailsGestureListener(this));
		imageSwipeView.setImages(getImages(message));
	}
	
	protected boolean isRouteDisplayed(){
		return false;
	}
	
	/**
	 * Opens PersonalMessageActivity with the share text, subject and action 0, under request code
	 * 2.
	 */
	protected void shareMessage(String ticketId){
		String sContent = buildShareText(ticketId);		
		String subject = getSubject();
		final Intent  intent = new Intent(this, PersonalMessageActivity.class);
		intent.putExtra("action", 0);
		intent.putExtra(Intent.EXTRA_TEXT, sContent);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Builds a new template request on each call. The loading dialog appears only when the result
	 * is not cached, and cancelling it goes to InboxDetailsCancelListener.
	 */
	protected void loadDetails(){
		detailsService = ServiceFactory.getInstance().createHtmlTemplate();
		((BaseHttpService) detailsService).setCallback(this);
		bindDetailsService(detailsService);
		if(detailsService.isCached()){
			detailsService.start();
		} else {			
			progressDialog = ProgressDialog.show(this, "", getResources().getString(StringResources.loading_content), true, true);
			progressDialog.setOnCancelListener(new InboxDetailsCancelListener(this));
			detailsService.start();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed before destruction, because Android reports a leaked
		// window for a dialog still showing on a destroyed activity.
		if(loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		super.onDestroy();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		if(resumed){
			final Handler handler = new Handler();
		    handler.postDelayed(new InboxDetailsFinishRunnable(this), 100);
			
		}
		// Delete visibility is re-checked on every resume against canShare, which includes network
		// state.
		if (deleteButton != null) {
			deleteButton.setVisibility(canShare() ? View.VISIBLE : View.GONE);
		}
	}



}
