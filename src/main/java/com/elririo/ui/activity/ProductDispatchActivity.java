/*
 * Takes a store item, either serialized in the launching intent's "item" extra or named by its
 * "storeID" and "productID" extras, and forwards the user to the screen that matches the item's
 * type id, then finishes itself. When no item is passed, or the item has type id 17, it first
 * fetches the item through a StoreItemService and shows a cancelable progress dialog meanwhile.
 * The service callbacks post DispatchLoadedTask or DispatchErrorTask to a Handler made in
 * onCreate. launchItem and createInlineBrowserIntent are static and take the Activity as a
 * parameter, so they work without an instance of this class. A guest opening a type 19 item goes
 * through UpgradeSessionActivity first, and the static pendingItem holds the item until
 * onActivityResult resumes it.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.elririo.model.Media;
import com.elririo.model.MediaType;
import com.elririo.model.ModelFactory;
import com.elririo.model.Page;
import com.elririo.model.Video;
import com.elririo.model.store.Shop;
import com.elririo.model.store.StoreItem;
import com.elririo.services.BaseHttpService;
import com.elririo.services.MessageListScope;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.ui.StringResources;
import com.elririo.utils.DeepLinkRouter;
import com.elririo.utils.TextHelper;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class ProductDispatchActivity
   extends Activity
   implements ServiceCallback, DialogInterface.OnCancelListener
{

   /**
    * The running lookup; onStop cancels it and sets it back to null.
    */
   private StoreItemService request;
   /**
    * Created in onCreate, so the tasks posted from the service callbacks run on the thread that
    * created the activity.
    */
   private Handler handler;
   /**
    * Shown by loadProduct and dismissed in onStop; this activity is its cancel listener, so
    * cancelling it finishes the activity through onCancel.
    */
   ProgressDialog progressDialog;

   /**
    * Static, so it is shared by every instance and can be set from the static launchItem;
    * onActivityResult reads it and then clears it.
    */
   public static StoreItem pendingItem;

   /**
    * Fills placeholders in the item's url in a fixed order and targets InlineBrowserActivity. For
    * example, "shop/p?id=~ITEMID~" with product id "42" and advertising id "abc" becomes
    * "shop/p?id=42&aaid=abc" before resolveUrl runs.
    */
   static Intent createInlineBrowserIntent(Activity activity, StoreItem item, int isWidget) {
      
      Intent additionalIntent = null;
      
      additionalIntent = new Intent();
      
      additionalIntent.setClass(activity, InlineBrowserActivity.class);
      // The item must carry a url, because the replacements below call methods on it directly.
      String accountUrl = item.getUrl();
   
      // do replacements
      accountUrl = accountUrl.replace("~ITEMID~", item.getProductId());
      accountUrl = accountUrl.replace("~CATALOGID~", item.getCatalogId());
      accountUrl = accountUrl.replace("~FBPAGEID~", item.getPageId());
      // The advertising id is appended only when the url has no ~AAID~ placeholder of its own. It
      // is joined with "&", so the url is expected to carry a query string already.
      if (!accountUrl.contains("~AAID~")) {
         accountUrl += "&aaid=" + TextHelper.emptyIfBlank(SettingsManager.getInstance().getAdvertisingId());
      }
            
      if (AppStateManager.getInstance().getUserInfo() != null && TextHelper.isNotEmpty(AppStateManager.getInstance().getUserInfo().getAlertUid())) {
         AppStateManager.getInstance().getUserInfo().getAlertUid();
      }
      
      if(isWidget != 0 || accountUrl.contains("~WIDGETCTX~")) {
         accountUrl = accountUrl.replace("~WIDGETCTX~", "WidgetsEx");
      }
      
      // resolveUrl runs after all replacements, so it sees the url with its placeholders filled.
      accountUrl = AppStateManager.getInstance().resolveUrl(accountUrl);
      
      additionalIntent.putExtra("is_webWidget", true);
      additionalIntent.putExtra("url", accountUrl);
      // get page title and item product id
      Page page = AppStateManager.getInstance().findPageById(item.getPageId());
      // The title and subtitle extras are added only when AppStateManager knows the item's page;
      // otherwise the browser gets only the url and the is_webWidget flag.
      if (page != null) {
         additionalIntent.putExtra("title", page.getTitle());
         additionalIntent.putExtra("subtitle", item.getProductId());
      }

      return additionalIntent;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      handler = new Handler();

      loadItemFromIntent();
   }

   /**
    * No extras finishes at once. A missing item is fetched by the storeID and productID extras. A
    * type 17 item is fetched again by its own page and product ids. Any other item is dispatched
    * as passed.
    */
   private void loadItemFromIntent() {
      Intent intent = getIntent();
      Bundle bundle = intent.getExtras();
      StoreItem item;

      if (bundle == null) {
         finish();
         return;
      }

      item = (StoreItem)bundle.getSerializable("item");

      if (item == null) {
         loadProduct(bundle.getString("storeID"), bundle.getString("productID"));
         return;
      }
      else if (17L == item.getTypeId()) {
         // load the item from the service by its page and item id
         loadProduct(item.getPageId(), item.getProductId());
         return;
      }

      dispatch(item);
   }

   /**
    * Only offers with type id 11 open offer details; every other item, offers of other types
    * included, goes to launchItem.
    */
   final void dispatch(StoreItem item) {
      if (item.isOffer() && 11L == item.getTypeId()) {
         openOfferDetails(item);
      }
      else {
         launchItem(item, this);
      }

   }

   /**
    * Picks the target by type id and starts it if one was built, then finishes the given activity.
    * Types with no branch launch nothing but still finish. The guest case of type 19 returns
    * before finishing, so the activity stays to receive the upgrade result.
    */
   static void launchItem(StoreItem item, Activity activity)
   {
      long mediaType = item.getTypeId();

      Intent additionalIntent = null;
      additionalIntent = new Intent();

      if (item != null && additionalIntent != null) {
         additionalIntent.putExtra("title", item.getProductId());
      }

      // Types 7 and 9: a Video supplies its own video url and video id, while any other item
      // supplies its url and product id.
      if (7L == mediaType || 9L == mediaType) {
         String url = null;
         if (item instanceof Video) {
            url = ((Video)item).getVideoUrl();
         }
         else {
            url = item.getUrl();
         }

         additionalIntent.putExtra("url", url);

         // Only a type 9 url with exactly this prefix opens as a plain ACTION_VIEW intent, which
         // replaces the prepared one and drops its title and url extras. A url with the https
         // scheme does not match and goes to MediaPlayerActivity.
         if (9L == mediaType && TextHelper.isNotEmpty(url) && url.startsWith("http://www.youtube.com/")) {
            Uri uri = Uri.parse(url);
            additionalIntent = new Intent(Intent.ACTION_VIEW, uri);
         }
         else {
            if (item instanceof Video) {
               additionalIntent.putExtra("objectID", ((Video)item).getVideoId());
            }
            else {
               additionalIntent.putExtra("objectID", item.getProductId());
            }
            additionalIntent.putExtra("mediaType", item.getTypeId());
            additionalIntent.putExtra("imageUrl", item.getImageUrl());
            // The full description is used when present, and the short description when it is
            // empty.
            additionalIntent.putExtra("desc", TextHelper.isNotEmpty(item.getDescription()) ? item.getDescription() : item.getShortDescription());
            additionalIntent.putExtra("item", item);
            additionalIntent.setClass(activity, MediaPlayerActivity.class);
         }
      }
      else if (13L == mediaType) {
         additionalIntent.putExtra("pageID", item.getPageId());
         additionalIntent.putExtra("item", item);
         additionalIntent.setClass(activity, PDFDetailsActivity.class);
      }
      else if (12L == mediaType) {
         // Type 12 turns each child into a Media with the child's media url as thumbnail, store
         // name as caption and product id as link. No children gives an album of size 0.
         ArrayList<Media> mediaList = new ArrayList<Media>();
         if (item.getChildren() != null && item.getChildren().size() > 0) {
            for (StoreItem child : item.getChildren()) {
               Media media = ModelFactory.getInstance().createMedia();
               media.setThumbnailUrl(child.getMediaUrl());
               media.setCaption(child.getStoreName());
               media.setLink(child.getProductId());
               media.setMediaType(MediaType.kMediaOther);
               mediaList.add(media);
            }
         }
         additionalIntent.putExtra("albumSize", mediaList.size());
         additionalIntent.putExtra("albumName", item.getProductId());
         additionalIntent.putExtra("albumList", mediaList);
         additionalIntent.putExtra("item", item);
         additionalIntent.setClass(activity, PhotoGalleryActivity.class);
      }
      else if (14L == mediaType || 15L == mediaType) {
         
         String contentUrl = item.getUrl();
         
         // ~SHOP_ID~ becomes the shop's id, or an empty string when no shop is loaded. A null url
         // skips this step.
         if (contentUrl != null) {
            
            Shop shop = AppStateManager.getInstance().getShop();
            String tmpUrl = contentUrl.replace("~SHOP_ID~", (shop != null ? String.valueOf(shop.getId()) : ""));
            contentUrl = AppStateManager.getInstance().resolveUrl(tmpUrl);
         }
         
         // A link that points back to this same item shows a toast and launches nothing, but the
         // activity still finishes below.
         if (DeepLinkRouter.isLinkForItem(contentUrl, item.getProductId()) != false) {
            Toast toast = Toast.makeText(AppStateManager.getInstance().getApplicationContext(), "This item is an internal link pointing to itself!", Toast.LENGTH_SHORT);
            toast.show();
            additionalIntent = null;
         }
         else {
            // Urls that start with the app's deep-link prefix are handed to DeepLinkRouter, which
            // navigates by itself; other urls open in InlineBrowserActivity.
            if (TextHelper.isNotEmpty(contentUrl) && contentUrl.startsWith(SettingsManager.getInstance().getDeepLinkPrefix())) {
               DeepLinkRouter.handleLink(activity, contentUrl);
               additionalIntent = null;
            }
            else {
               additionalIntent = new Intent();
               additionalIntent.putExtra("url", contentUrl);
               additionalIntent.putExtra("item", item);
               additionalIntent.setClass(activity, InlineBrowserActivity.class);
            }
         }
      }
      else if (10L == mediaType) {
         // Type 10 items are turned into a message and shown with the Recycled list scope, the
         // same scope openOfferDetails uses.
         additionalIntent.putExtra("message", ModelFactory.getInstance().createMessage(item));
         additionalIntent.putExtra("message_list_scope", MessageListScope.Recycled.ordinal());
         additionalIntent.setClass(activity, ContentDetailsActivity.class);
         
         //log
         TrackingManager.trackItem(item);
      }
      else if (19L == mediaType){
         // With no user info loaded, the item goes through the upgrade flow like a guest.
         if (AppStateManager.getInstance().getUserInfo() == null || AppStateManager.getInstance().getUserInfo().isGuest()) {
            // Request code 1 is the one onActivityResult checks. The return skips finish, so this
            // activity is still there to receive the result.
            pendingItem = item;
            additionalIntent.setClass(activity, UpgradeSessionActivity.class);
            activity.startActivityForResult(additionalIntent, 1);
            return;
         }
         else {
            // A signed-in user who is not a guest goes straight to the inline browser, using the
            // item's own widget type.
            additionalIntent = createInlineBrowserIntent(activity, item, item.getWebWidgetType());
         }
      }
      else if (16L == mediaType || 20L == mediaType) {
         additionalIntent.putExtra("item", item);         
         additionalIntent.setClass(activity, LinkGalleryDetailsActivity.class);   
      }
      else if (22L == mediaType)
      {
         String vendor = item.getActiveWebWidgetId();
         StoreItem vendorItem = null;
         int isWidget = item.getWebWidgetType();

         // The item's children must not be null, since the loop walks them directly. A null active
         // widget id matches no child, because equalsIgnoreCase returns false for null.
         List<StoreItem> list = item.getChildren();
         // Picks the first child whose product id matches the active web widget id, ignoring
         // case. If none matches, nothing is launched.
         for(StoreItem temp_item : list) {
            if(temp_item.getProductId().equalsIgnoreCase(vendor)) {
               vendorItem = temp_item;
               break;
            }
         }
         if(vendorItem != null) {
            // The parent's widget type is passed, not the matching child's.
            additionalIntent = createInlineBrowserIntent(activity, vendorItem, isWidget);
         }
         else {
            additionalIntent = null;
         }
      }
      else if (24L == mediaType) {
         additionalIntent.putExtra("item", item);
         additionalIntent.setAction("com.elririo.ui.AlertActions.VIEW_GIFT_CARD_TEMPLATE");
         additionalIntent.setClass(activity, LinkGiftCardActivity.class);
         
         // When no activity resolves this intent, it is dropped and nothing launches.
         if (activity.getPackageManager().queryIntentActivities(additionalIntent, 0).size() == 0) {
            additionalIntent = null;
         }
      }
      else {
         additionalIntent = null;
      }

      if (additionalIntent != null) {
         activity.startActivity(additionalIntent);
      }

      // Also runs when nothing was launched, so this activity does not stay on screen.
      activity.finish();      
   }

   private void loadProduct(String storeID, String productID)
   {
      // If either id is missing, dialog 16 is shown instead of starting a request.
      if (TextHelper.isEmpty(storeID) || TextHelper.isEmpty(productID)) {
         showDialog(16);
         return;
      }

      request = ServiceFactory.getInstance().createStoreItemService();
      request.setPageId(storeID);
      request.setProductId(productID);
      ((BaseHttpService) request).setCallback(this);
      request.start();
      // Indeterminate and cancelable. Cancelling it calls onCancel, which finishes the activity,
      // and onStop then cancels the request.
      progressDialog = ProgressDialog.show(this, "", getString(StringResources.loading_content), true, true, this);
   }

   /**
    * Only type 11 starts OfferDetailsActivity; any other type just finishes. The title extra is
    * set only when the product id is not empty.
    */
   private void openOfferDetails(StoreItem item)
   {
      long mediaType = item.getTypeId();
      Intent intent = new Intent(this, OfferDetailsActivity.class);
      intent.addCategory(getPackageName());
      intent.putExtra("message_list_scope", MessageListScope.Recycled.ordinal());

      if (11L == mediaType) {
         intent.putExtra("from_product", true);
         intent.putExtra("offer", ModelFactory.getInstance().createOffer(item));
         if (item != null && TextHelper.isNotEmpty(item.getProductId())) {
            intent.putExtra("title", item.getProductId());
         }
         
         //log
         TrackingManager.trackItem(item);
         
         startActivity(intent);
      }

      finish();
   }

   @Override
   public void onFailure(ServiceRequest request, Exception exception) {
      // Only StoreItemService results are handled. The work is posted to the handler and not done
      // inside the callback.
      if (request instanceof StoreItemService) {
         handler.post(new DispatchErrorTask(this));
      }
   }

   @Override
   public void onSuccess(ServiceRequest request, Object result) {
      if (request instanceof StoreItemService) {
         handler.post(new DispatchLoadedTask(this, result, request));
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {

      super.onActivityResult(requestCode, resultCode, data);

      // Only the upgrade flow's request code 1 with RESULT_OK resumes the pending item. It is then
      // cleared, so a later result cannot open it again.
      if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
         if (pendingItem != null) {
            // continue launching item
            int isWidget = pendingItem.getWebWidgetType();
            Intent additionalIntent = createInlineBrowserIntent(this, pendingItem, isWidget);
            startActivity(additionalIntent);

            pendingItem = null;
         }
      }

      // Finishes whatever the result, because this activity only routes to other screens.
      finish();
   }

   @Override
   public void onCancel(DialogInterface arg0) {
      finish();
   }

   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog;

      // Dialog 16 is the load error from loadProduct. Its OK button uses
      // DispatchExitClickListener, and cancelling it finishes through onCancel.
      if (id == 16) {
         dialog = new AlertDialog.Builder(this)
            .setTitle(StringResources.error)
            .setMessage(StringResources.error_load_product)
            .setPositiveButton(StringResources.ok, new DispatchExitClickListener(this))
            .setOnCancelListener(this)
            .create();
      }
      else {
         dialog = super.onCreateDialog(id);
      }
      
      return dialog;
   }

   @Override
   protected void onStop() {
      // Both references are set to null after cleanup, so a second onStop does nothing.
      if (request != null) {
         request.cancel();
         request = null;
      }
      if(progressDialog != null && progressDialog.isShowing()) {
         progressDialog.dismiss();
         progressDialog = null;
      }
      super.onStop();
   }
}
