/*
 * Finds the screen to open for an offer taken from the intent. An offer extra is routed at once.
 * Otherwise the offer is loaded by store and offer ids behind a progress dialog, and blank ids
 * show error dialog 0. Service callbacks post runnables to a handler made in onCreate. onStop
 * cancels a pending load and onRestart starts it again. Every outcome ends with finish, whether
 * after launching the next screen, on an error or on a cancel.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elririo.model.store.Offer;
import com.elririo.services.BaseHttpService;
import com.elririo.services.MessageListScope;
import com.elririo.services.OfferService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.StringResources;
import com.elririo.utils.TextHelper;
import com.elririo.utils.log.TrackingManager;

/**
 * This activity determines the correct content to display given information
 * provided in the intent's extras.
 *
 */
public class OfferDispatchActivity extends Activity implements DialogInterface.OnCancelListener, ServiceCallback
{
	ProgressDialog progressDialog;
	private OfferService offerRequest;
	private Handler handler;
	/**
	 * Set only when onStop cancels a load still running, so onRestart reruns processIntent once.
	 */
	private boolean reloadOnRestart;

	private void processIntent()
	{
		// With no extras at all the activity closes without showing anything.
		final Bundle extras = getIntent().getExtras();
		if (extras == null)
		{
			finish();
		}
		else
		{
			final Offer offer = (Offer) extras.getSerializable("offer");
			if (offer == null)
			{
				loadOfferById(extras.getString("storeID"), extras.getString("offerID"));
			}
			else
			{
				routeOffer(offer);
			}
		}
	}

	final void routeOffer(Offer offer)
	{
		// Example: a purchasable store item with type id 11 opens the details screen; type 11 that
		// is not purchasable, or any other type, goes to product dispatch.
		if (offer.getStoreItem().isPurchasable() && 11 == offer.getStoreItem().getTypeId())
		{
			openOfferDetails(offer);
		}
		else
		{
			openProductDispatch(offer);
		}
	}

	/**
	 * Loads the offer from the specified store and offer IDs.
	 */
	private void loadOfferById(String storeId, String offerId)
	{
		if (TextHelper.isBlank(storeId) || TextHelper.isBlank(offerId))
		{
			showDialog(0);
		}
		else
		{

			offerRequest = ServiceFactory.getInstance().createOfferService();
			offerRequest.setOfferId(offerId);
			offerRequest.setPageId(storeId);
			offerRequest.setFallbackToCache(true);
			((BaseHttpService) offerRequest).setCallback(this);
			offerRequest.start();

			// The dialog is cancellable and uses this activity as cancel listener, so backing out
			// of it closes the activity.
			progressDialog = ProgressDialog.show(this, "", getString(StringResources.loading_content), true, true, this);
		}
	}

	private void openProductDispatch(Offer offer)
	{
		ProductDispatchActivity.launchItem(offer.getStoreItem(), this);
	}

	private void openOfferDetails(Offer offer)
	{
		long listeningType = offer.getStoreItem().getTypeId();
		Intent intent = new Intent();
		intent.setClass(this, OfferDetailsActivity.class);
		intent.addCategory(getPackageName());
		intent.putExtra("message_list_scope", MessageListScope.Recycled.ordinal());
		// routeOffer only calls this for type 11, but the check is repeated here; finish runs
		// either way.
		if (11 == listeningType)
		{
			TrackingManager.trackOfferOpened(offer);
			intent.putExtra("offer", offer);
			intent.putExtra("title", offer.getName());
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		handler = new Handler();
		processIntent();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		return id == 0 ? new AlertDialog.Builder(this).setTitle(StringResources.error).setMessage(StringResources.error_load_offer)
				.setPositiveButton(StringResources.ok, new OfferDispatchCloseListener(this)).setOnCancelListener(OfferDispatchActivity.this).create() : super
				.onCreateDialog(id);
	}

	@Override
	protected void onStop()
	{
		// Cancelling a load still in flight marks it for reload, since its result will not arrive.
		if (offerRequest != null)
		{
			offerRequest.cancel();
			offerRequest = null;
			reloadOnRestart = true;
		}

		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

		super.onStop();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (reloadOnRestart)
		{
			reloadOnRestart = false;
			processIntent();
		}
	}

	@Override
	public void onFailure(ServiceRequest request, final Exception e)
	{
		if (request instanceof OfferService)
		{
			// Clearing the request first keeps a later onStop from flagging a reload for a
			// finished load.
			offerRequest = null;
			handler.post(new OfferDispatchDialogRunnable(this));
		}
	}

	@Override
	public void onSuccess(ServiceRequest request, Object response)
	{
		if (request instanceof OfferService)
		{
			offerRequest = null;
			handler.post(new OfferDispatchRunnable(this, response));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// A successful request 1 with a pending item opens the inline browser for its web widget
		// type, then clears the shared pending item. The activity closes for any request code.
		if (requestCode == 1)
		{
			if (resultCode == RESULT_OK && ProductDispatchActivity.pendingItem != null)
			{
				int appInstanceId = ProductDispatchActivity.pendingItem.getWebWidgetType();
				Intent webIntent = ProductDispatchActivity.createInlineBrowserIntent(this, ProductDispatchActivity.pendingItem, appInstanceId);
				startActivity(webIntent);
				ProductDispatchActivity.pendingItem = null;
			}
		}

		finish();
	}
}
