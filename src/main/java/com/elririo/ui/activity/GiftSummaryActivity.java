/*
 * Shows a gift order's accepted and pending gifts in a list and titles the screen with the offer's
 * title, falling back to the barcode and then to a fixed string. The service callbacks tell
 * reclaim requests apart from wallet item requests. Each success or failure is posted to its own
 * runnable on the UI thread. Both request fields are canceled and cleared in onStop. When
 * orderChanged is true, pressing back returns the current order to the caller.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.elririo.model.store.Order;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ReclaimWalletItem;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.WalletItemRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

public class GiftSummaryActivity extends BaseAlertActivity implements ServiceCallback
{
    /**
    * Holds the reclaim request.
    */
    ReclaimWalletItem orderSummaryRequest;
    /**
    * Holds a reference to adapter.
    */
    GiftSummaryAdapter adapter;
    /**
    * Holds a reference to current order.
    */
    Order order;
    /**
    * Holds a reference to process dialog.
    */
    ProgressDialog progressDialog;
    /**
    * Holds the reference to current titleBar.
    */
    private TitleBar titleBar;
    /**
    * Holds the reference to the wallet item request.
    */
    private WalletItemRequest orderRequest;
    
    /**
     * Read only by onBackPressed; while it is false the caller receives no order back.
     */
    boolean orderChanged = false;
    
    /**
    * Loads the order from the server.
    *
    * @param order
    * The order to be loaded.
    */
    final void loadOrderSummary(final Order order)
    {
        // The order is looked up by its display name. The request forces a refresh, falls back to
        // cached data and is not silent.
        orderRequest = ServiceFactory.getInstance().createWalletItemRequest();
        orderRequest.setWalletItemId(order.getDisplayName());
        ((BaseHttpService)orderRequest).setCallback(this);
        orderRequest.setForceRefresh(true);
        orderRequest.setFallbackToCache(true);
        orderRequest.setSilent(false);
        orderRequest.start();
    }
    
    @Override
    public void onFailure(final ServiceRequest request, final Exception exception)
    {
        // Reclaim results are checked before wallet item results. On a reclaim failure the
        // exception is passed on to the error runnable.
        if (request instanceof ReclaimWalletItem)
        {
            runOnUiThread(new GiftSummaryWithdrawErrorRunnable(this, exception));
        }
        else if (request instanceof WalletItemRequest)
        {
            // The wallet item reference is cleared once the request completes, so onStop does not
            // cancel a request that has already finished.
            orderRequest = null;
            runOnUiThread(new GiftSummaryWithdrawFailRunnable(this));
        }
    }
    
    @Override
    public void onSuccess(final ServiceRequest request, final Object result)
    {
        if (request instanceof ReclaimWalletItem)
        {
            runOnUiThread(new GiftSummaryWithdrawSuccessRunnable(this));
        }
        else if (request instanceof WalletItemRequest)
        {
            orderRequest = null;
            runOnUiThread(new GiftSummaryAcceptRunnable(this, result));
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // When nothing changed, no result is set, and the caller receives Android's default
        // RESULT_CANCELED.
        if (orderChanged)
        {
            Intent data = new Intent(Intent.ACTION_VIEW);
            data.putExtra("order", order);
            setResult(RESULT_OK, data);
        }
        
        finish();
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(Layout2.gift_summary);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        View customTitle = findViewById(ViewIds.unify_title_bar);
        titleBar = new TitleBar(customTitle);
        titleBar.setHomeClickListener(new GiftSummaryCloseListener(this));
        // finish() does not end onCreate, so the else branch is what keeps a missing order from
        // reaching the title and list setup.
        order = (Order)getIntent().getSerializableExtra("order");
        
        if (order == null)
        {
            finish();
        }
        else
        {
            String name = StoreMessageHelper.getOfferTitle(order.getOffer());
            
            // Example: a blank offer title with barcode "123" gives the title "123"; when both are
            // blank, the gift_summary string is used.
            if (TextHelper.isBlank(name))
            {
                name = order.getBarcode();
            }
            
            if (TextHelper.isNotBlank(name))
            {
                titleBar.setTitle(name);
            }
            else
            {
                titleBar.setTitle(getResources().getString(StringResources.gift_summary));
            }
            
            ListView list = (ListView)findViewById(ViewIds.gifted_ticket_list);
            adapter = new GiftSummaryAdapter(this, this);
            // Accepted gifts come from getGiftItems and pending gifts from getGifts; both lists
            // are given to the adapter before it is attached to the list.
            adapter.setAcceptedGifts(order.getGiftItems());
            adapter.setPendingGifts(order.getGifts());
            list.setAdapter(adapter);
        }
    }
    
    @Override
    public void onStop()
    {
        // Both requests are canceled and dropped when the activity stops; a null field means no
        // request of that kind is pending.
        if (orderSummaryRequest != null)
        {
            orderSummaryRequest.cancel();
            orderSummaryRequest = null;
        }
        
        if (orderRequest != null)
        {
            orderRequest.cancel();
            orderRequest = null;
        }
        
        super.onStop();
    }
}
