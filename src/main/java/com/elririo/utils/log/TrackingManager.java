/*
 * Collects user-activity entries in memory, saves them to the app file "tracking.data" and uploads
 * that file. The track and log methods build a TrackingEntry, stamp it with user info and pass it
 * to addEntry on the singleton. addEntry buffers the entry and, once more than 10 are buffered or
 * on Login or Logout, starts an UploadTask thread. That thread calls writePendingEntries and then
 * uploadFile, and the request answers through onSuccess or onFailure. Those callbacks trim the
 * uploaded bytes and clear the uploading flag. This object's monitor guards the buffer and the
 * flag; fileLock guards the file.
 */
package com.elririo.utils.log;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.elririo.model.Badge;
import com.elririo.model.Event;
import com.elririo.model.Message;
import com.elririo.model.MessageContent;
import com.elririo.model.MessageType;
import com.elririo.model.Post;
import com.elririo.model.UserInfo;
import com.elririo.model.receipt.ProductInfo;
import com.elririo.model.receipt.Receipt;
import com.elririo.model.store.Offer;
import com.elririo.model.store.Order;
import com.elririo.model.store.StoreItem;
import com.elririo.model.store.WalletItemType;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ActivityUploadRequest;
import com.elririo.utils.LocationManager2;
import com.elririo.utils.TimeSample;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackingManager implements ServiceCallback {
    /**
     * Entries not yet written to the file; guarded by this object's monitor. writePendingEntries
     * swaps it for a fresh list instead of clearing it.
     */
    private List<TrackingEntry> pendingEntries;
    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static TrackingManager instance = new TrackingManager();
    /**
     * True while an upload cycle is running. addEntry sets it; UploadTask, onSuccess, onFailure
     * and uploadFile's failure path clear it, each under this object's monitor. It is
     * package-private so UploadTask can reset it.
     */
    boolean uploading = false;
    /**
     * Guards reads and writes of "tracking.data" so an upload never splits an entry being appended.
     */
    private final Object fileLock = new Object();
    /**
     * Guarded by fileLock: bytes removed from the front of "tracking.data" by finished uploads, and
     * per upload in flight the offset, counted the same way, where the data it sent ends. Uploads
     * may overlap, as UploadTask clears the uploading flag once the request is started.
     */
    private long removedLength = 0;
    private final Map<ServiceRequest, Long> uploadEnds = new HashMap<ServiceRequest, Long>();

    private TrackingManager() {
        // Starts with room for 100 entries; an upload is normally triggered once more than 10 are
        // buffered.
        this.pendingEntries = new ArrayList<TrackingEntry>(100);
    }

    /**
     * Writes buffered entries to the file on the calling thread; it starts no upload and leaves
     * the uploading flag alone.
     */
    public static void flush() {
        getInstance().writePendingEntries();
    }

    public static void trackBadge(Badge badge) {
        // Same gate as most tracking methods: log level 0 turns tracking off. addEntry checks the
        // level again, in case it changes in between.
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry news = new TrackingEntry();
        news.setParams(new String[] {badge.getBadgeId()});
        news.setItemType(ActionItemType.Badges);
        news.setAction(UserAction.Click);
        attachUserInfo(news);
        getInstance().addEntry(news);
    }

    public static void trackEvent(Event event) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry news = new TrackingEntry();
        news.setParams(new String[] {event.getEventId()});
        news.setItemType(ActionItemType.Event);
        // The event's page id goes in the extra field.
        news.setExtra(event.getPageId());
        attachUserInfo(news);
        news.setAction(UserAction.Click);
        getInstance().addEntry(news);
    }

    public static void trackInboxMessage(Message message) {
        // Inbox click; trackRecycledMessage takes the same path with fromRecycleBin set to true.
        logMessageClickWithType(message, false);
    }

    public static void trackContentOpened(Message message, MessageContent content, boolean fromRecycle) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry news = new TrackingEntry();
        String key = getMessageKey(message);
        // Uses the content id when the message key is blank, so the entry still names what was
        // opened.
        String param = TextHelper.isBlank(key) ? content.getId() : key;
        news.setParams(new String[] {param});
        // The item type comes from getMessageItemType, which tells transferred tickets, menu
        // content and recycle-bin opens apart.
        news.setItemType(getMessageItemType(message, fromRecycle));
        news.setAction(UserAction.ActionURLClick);
        attachUserInfo(news);
        getInstance().addEntry(news);
    }

    public static void logAction(Message message, UserAction action) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry news = new TrackingEntry();
        // A null message leaves params null, and serialize writes that as an empty field.
        if (message != null) {
            // Prefers the content id when it is present and non-blank; otherwise uses the key from
            // getMessageKey.
            String messageId = message.getContent() != null && TextHelper.isNotBlank(message.getContent().getId()) ? message.getContent().getId() : getMessageKey(message);
            news.setParams(new String[]{messageId});
        }
        // Always logged under Offer, whatever type the message has.
        news.setItemType(ActionItemType.Offer);
        news.setAction(action);
        attachUserInfo(news);
        getInstance().addEntry(news);
    }

    /**
     * Shared by trackInboxMessage and trackRecycledMessage; only the item type differs, chosen by
     * fromRecycleBin.
     */
    private static void logMessageClickWithType(Message message, boolean fromRecycleBin) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }
        TrackingEntry news = new TrackingEntry();
        news.setParams(new String[] {getMessageKey(message)});
        news.setItemType(getMessageItemType(message, fromRecycleBin));
        news.setAction(UserAction.Click);
        attachUserInfo(news);
        getInstance().addEntry(news);
    }

    public static void logPostClick(Post post) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry news = new TrackingEntry();
        news.setParams(new String[] {post.getPostId()});
        news.setItemType(ActionItemType.News);
        // The post's source goes in the extra field.
        news.setExtra(post.getSource());
        attachUserInfo(news);
        news.setAction(UserAction.Click);
        getInstance().addEntry(news);
    }

    public static void trackUserAction(Post post, UserAction action) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry news = new TrackingEntry();
        // A null post is accepted and gives an entry with no params.
        if (post != null) {
            news.setParams(new String[] {post.getPostId()});
        }

        news.setItemType(ActionItemType.News);
        news.setAction(action);
        attachUserInfo(news);
        getInstance().addEntry(news);
    }

    public static void trackProductAction(ProductInfo product, UserAction action) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry news = new TrackingEntry();
        if (product != null) {
            // String.valueOf turns the SKU into text; a null product gives no params.
            news.setParams(new String[] {String.valueOf(product.getSku())});
        }

        news.setItemType(ActionItemType.Receipt);
        news.setAction(action);
        attachUserInfo(news);
        getInstance().addEntry(news);
    }

    public static void trackReceipt(Receipt receipt) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }
        TrackingEntry track = new TrackingEntry();
        track.setParams(new String[] {String.valueOf(receipt.getOrderId())});
        track.setItemType(ActionItemType.Receipt);
        track.setAction(UserAction.Click);
        attachUserInfo(track);
        getInstance().addEntry(track);
    }

    public static void trackOfferOpened(Offer offer) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry track = new TrackingEntry();
        // Offers are identified by getDescription2, the same value that trackOffers and
        // track(Offer, UserAction) use.
        track.setParams(new String[] {offer.getDescription2()});
        track.setItemType(ActionItemType.Offer);
        // The store id goes in the extra field.
        track.setExtra(offer.getStoreId());
        attachUserInfo(track);
        track.setAction(UserAction.Click);
        getInstance().addEntry(track);
    }

    public static void track(Offer offer, UserAction action) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry track = new TrackingEntry();
        // A null offer is accepted and gives an entry with no params.
        if (offer != null) {
            track.setParams(new String[] {offer.getDescription2()});
        }
        track.setItemType(ActionItemType.Offer);
        track.setAction(action);
        attachUserInfo(track);
        getInstance().addEntry(track);
    }

    public static void trackOrder(Order order) {
        logOrder(order, false);
    }

    /**
     * Gift cards are logged by product id under GiftCard, and other orders by display name under
     * Vouchers. With fromRecycleBin the type is Archive either way, while the param still follows
     * the gift-card rule.
     */
    private static void logOrder(Order order, boolean fromRecycleBin) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }
        TrackingEntry track = new TrackingEntry();
        boolean isGiftCard = order.getItemType() == WalletItemType.GiftCard;
        track.setParams(new String[] {isGiftCard ? order.getProductId() : order.getDisplayName()});
        track.setItemType(fromRecycleBin ? ActionItemType.Archive : (isGiftCard ? ActionItemType.GiftCard : ActionItemType.Vouchers));
        track.setAction(UserAction.Click);
        attachUserInfo(track);
        getInstance().addEntry(track);
    }

    public static void trackItem(StoreItem storeItem) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry track = new TrackingEntry();
        track.setParams(new String[] {storeItem.getProductId()});
        track.setItemType(ActionItemType.Menu);
        track.setExtra(storeItem.getStoreId());
        attachUserInfo(track);
        track.setAction(UserAction.Click);
        getInstance().addEntry(track);
    }

    /**
     * Same as trackItem except that the caller chooses the action.
     */
    public static void logAction(StoreItem storeItem, UserAction action) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry track = new TrackingEntry();
        track.setParams(new String[] {storeItem.getProductId()});
        track.setItemType(ActionItemType.Menu);
        track.setExtra(storeItem.getStoreId());
        attachUserInfo(track);
        track.setAction(action);
        getInstance().addEntry(track);
    }

    /**
     * Screen-level view: the entry carries only the item type and no params.
     */
    public static void logAction(ActionItemType itemType) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry track = new TrackingEntry();
        track.setItemType(itemType);
        track.setAction(UserAction.View);
        attachUserInfo(track);
        getInstance().addEntry(track);
    }

    public static void trackAction(UserAction action) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }
        TrackingEntry track = new TrackingEntry();
        // Any action passed here is logged under item type User. A Login or Logout also makes
        // addEntry start an upload at once.
        track.setItemType(ActionItemType.User);
        attachUserInfo(track);
        track.setAction(action);
        getInstance().addEntry(track);
    }

    /**
     * Synchronized, so the buffer and the uploading flag change together. From the last
     * TimeSample, getStartValue becomes the latitude and getEndValue the longitude. Without a
     * sample, both stay 0.
     */
    private synchronized void addEntry(TrackingEntry action) {
        TimeSample sample = LocationManager2.getInstance().getLocation();
        if (sample != null) {
            action.setLocation(sample.getStartValue(), sample.getEndValue());
        }

        // Entries built while logging was on are dropped if the level has since become 0.
        // logBadges and trackDisplayedReceipts rely on this check alone.
        if (SettingsManager.getInstance().getLogLevel() != 0) {
            pendingEntries.add(action);
            // An upload starts on the 11th buffered entry, or at once for Login or Logout, unless
            // one is already running. The flag is set before the thread starts, so a concurrent
            // call cannot start a second one.
            if (!uploading && (pendingEntries.size() > 10 || action.getAction() == UserAction.Logout || action.getAction() == UserAction.Login)) {
                uploading = true;
                Runnable task = new UploadTask(this);
                // Each upload cycle gets a new thread; UploadTask clears the flag when its cycle
                // ends.
                new Thread(task).start();
            }
        }
    }

    /**
     * Opening the app from a push is logged as StartFromNotification; trackPushMessage logs
     * receiving one as ReceivedRemoteNotification.
     */
    public static void logPushOpened(String pushId) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry track = new TrackingEntry();
        track.setItemType(ActionItemType.PushNotification);
        track.setParams(new String[] {pushId});
        attachUserInfo(track);
        track.setAction(UserAction.StartFromNotification);
        getInstance().addEntry(track);
    }

    /**
     * This network trace goes only to logcat under "trace_recv"; it is never stored or uploaded.
     */
    public static void logResponse(String url, int length) {
        if (SettingsManager.getInstance().isNetworkTraceEnabled()) {
            Log.i("trace_recv", url + ": " + length + "bytes");
        }
    }

    public static void logFenceEntered(String gid, Location location, float distance) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry track = new TrackingEntry();
        track.setItemType(ActionItemType.GeofenceEnter);
        track.setAction(UserAction.View);
        track.setParams(new String[] {gid});
        // Packs distance, accuracy, speed and bearing with '|', leaving speed or bearing empty
        // when the fix lacks them, e.g. "12.5|8.0||". location must not be null here, unlike in
        // logFenceExited.
        track.setLocationInfo(TrackingEntry.join(new String[]{String.valueOf(distance), String.valueOf(location.getAccuracy()), location.hasSpeed() ? String.valueOf(location.getSpeed()) : "", location.hasBearing() ? String.valueOf(location.getBearing()) : ""}));
        attachUserInfo(track);
        getInstance().addEntry(track);
    }

    /**
     * Diagnostic text goes only to logcat and is not tracked.
     */
    public static void logMessage(String tag, String message) {
        if (SettingsManager.getInstance().isDiagnosticLogEnabled()) {
            Log.i(tag, message);
        }
    }

    public static void logException(String tag, String message, Throwable throwable) {
        if (SettingsManager.getInstance().isDiagnosticLogEnabled()) {
            Log.w(tag, message, throwable);
        }
    }

    public static void trackManualEntry(String barcode, boolean manual) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry track = new TrackingEntry();
        track.setItemType(ActionItemType.Scanner);
        track.setAction(manual ? UserAction.ManualScan : UserAction.Scan);
        track.setParams(new String[] {barcode});
        attachUserInfo(track);
        getInstance().addEntry(track);
    }

    public static void trackStoreItems(List<StoreItem> items) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }
        TrackingEntry track = new TrackingEntry();
        // The params list every item's product id, in list order.
        track.setParams(storeItemNames(items));
        track.setItemType(ActionItemType.Menu);
        // Uses the first item's store id only; an empty list throws IndexOutOfBoundsException
        // here.
        track.setExtra(items.get(0).getStoreId());
        attachUserInfo(track);
        track.setAction(UserAction.View);
        getInstance().addEntry(track);
    }

    /**
     * Each entry is serialized, with its closing CRLF, and encoded as UTF-8 before it is written;
     * the caller opens and closes the stream.
     */
    private void writeEntries(List<TrackingEntry> actions, FileOutputStream fos) throws IOException {
        for (int i = 0; i < actions.size(); i++) {
            TrackingEntry action = actions.get(i);
            byte[] data = action.serialize().getBytes("UTF-8");
            fos.write(data);
        }
    }

    /**
     * Unlike the other list methods, this logs one View entry per message, and each of those can
     * trigger an upload in addEntry.
     */
    private static void logMessageViews(List<Message> messages, boolean fromRecycleBin) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            TrackingEntry action = new TrackingEntry();
            action.setParams(new String[] {getMessageKey(message)});
            action.setItemType(getMessageItemType(message, fromRecycleBin));
            action.setAction(UserAction.View);
            attachUserInfo(action);
            getInstance().addEntry(action);
        }
    }

    /**
     * Transferred tickets map to the Recycle or Inbox ticket types. Any other message with a blank
     * id counts as Menu. The rest go to Recycle or Inbox, depending on fromRecycleBin.
     */
    private static ActionItemType getMessageItemType(Message message, boolean fromRecycleBin) {
        return message.getType() == MessageType.TicketTransfer ? (fromRecycleBin ? ActionItemType.Recycle_Transfered_Ticket : ActionItemType.Inbox_Transfered_Ticket) :
                (TextHelper.isBlank(message.getMessageId()) ? ActionItemType.Menu : (fromRecycleBin ? ActionItemType.Recycle : ActionItemType.Inbox));
    }

    private static TrackingManager getInstance() {
        return instance;
    }

    public static void trackRecycledMessage(Message message) {
        logMessageClickWithType(message, true);
    }

    public static void trackArchiveItemSelected(Order order) {
        logOrder(order, true);
    }

    public static void track(UserAction action) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }
        TrackingEntry track = new TrackingEntry();
        track.setItemType(ActionItemType.Invite);
        track.setAction(action);
        attachUserInfo(track);
        getInstance().addEntry(track);
    }

    private static void attachUserInfo(TrackingEntry action) {
        UserInfo info = AppStateManager.getInstance().getUserInfo();
        // No user, or a guest, is logged with user id "0" and no user key.
        if (info == null || info.isGuest()) {
            action.setUserId("0");
        } else {
            // A signed-in user is logged with the alert uid as user id, together with the stored
            // user key.
            action.setUserId(AppStateManager.getInstance().getAlertUid());
            action.setUserKey(AppStateManager.getInstance().getUserKey());
        }
    }

    public static void logGeofenceNotification(String id) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }
        TrackingEntry action = new TrackingEntry();
        action.setItemType(ActionItemType.GeofenceNotification);
        // A blank id leaves params unset instead of writing an empty param.
        if (TextHelper.isNotBlank(id)) {
            action.setParams(new String[] {id});
        }
        attachUserInfo(action);
        action.setAction(UserAction.Click);
        getInstance().addEntry(action);
    }

    public static void logFenceExited(String id, Location location, float distance) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }
        TrackingEntry track = new TrackingEntry();
        track.setItemType(ActionItemType.GeofenceExit);
        track.setAction(UserAction.View);
        track.setParams(new String[] {id});
        // Without a location, the last field of the serialized line stays empty.
        if (location != null) {
            track.setLocationInfo(TrackingEntry.join(new String[]{String.valueOf(distance), String.valueOf(location.getAccuracy()), location.hasSpeed() ? String.valueOf(location.getSpeed()) : "", location.hasBearing() ? String.valueOf(location.getBearing()) : ""}));
        }
        attachUserInfo(track);
        getInstance().addEntry(track);
    }

    public static void logRequest(String url, String data) {
        if (SettingsManager.getInstance().isNetworkTraceEnabled()) {
            // Logged under "trace_send" as url?data, and only when network trace is enabled.
            Log.i("trace_send", url + "?" + data);
        }
    }

    public static void trackOffers(List<Offer> offers) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry track = new TrackingEntry();
        track.setParams(offerDescriptions(offers));
        track.setItemType(ActionItemType.Offer);
        // Uses the first offer's store id, so the list must not be empty.
        track.setExtra(offers.get(0).getStoreId());
        attachUserInfo(track);
        track.setAction(UserAction.View);
        getInstance().addEntry(track);
    }

    private static void logOrdersView(List<Order> orders, boolean fromRecycleBin) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }
        TrackingEntry track = new TrackingEntry();
        track.setParams(orderNames(orders));
        // Archive when fromRecycleBin, else Vouchers, whatever the orders are; logGiftCardOrders
        // is the variant that logs GiftCard.
        track.setItemType(fromRecycleBin ? ActionItemType.Archive : ActionItemType.Vouchers);
        track.setAction(UserAction.View);
        attachUserInfo(track);
        getInstance().addEntry(track);
    }

    private static String getMessageKey(Message message) {
        // A transferred ticket that has an order is keyed by the order's display name; anything
        // else by its message id, which may be blank.
        return message.getType() == MessageType.TicketTransfer && message.getOrder() != null ? message.getOrder().getDisplayName() :
                message.getMessageId();
    }

    /**
     * Called by flush on the caller's thread and by UploadTask on its own thread.
     */
    final void writePendingEntries() {
        List<TrackingEntry> actions;
        FileOutputStream fos = null;
        synchronized (this) {
            // The buffer is swapped under this object's monitor and written outside it, so
            // addEntry does not wait for the file write. After the swap the entries exist only in
            // actions. If the write below throws, the exception is swallowed and the entries are
            // not put back.
            actions = pendingEntries;
            pendingEntries = new ArrayList<TrackingEntry>();
        }
        try {
            synchronized (fileLock) {
                // MODE_APPEND keeps earlier entries that have not been uploaded yet in front of
                // the new ones.
                fos = AppStateManager.getInstance().getApplicationContext()
                        .openFileOutput("tracking.data", Context.MODE_APPEND);
                writeEntries(actions, fos);
            }
            // The debug copy is written after fileLock is released. A failure there is swallowed
            // too, but by then the main file is already written.
            if (SettingsManager.getInstance().isDebugActionLogEnabled()) {
                backupEntries(actions);
            }
        } catch (Exception ex) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    public static void trackPushMessage(String pushId) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }

        TrackingEntry track = new TrackingEntry();
        track.setItemType(ActionItemType.PushNotification);
        track.setParams(new String[] {pushId});
        attachUserInfo(track);
        track.setAction(UserAction.ReceivedRemoteNotification);
        getInstance().addEntry(track);

    }

    public static void trackPostsViewed(List<Post> posts) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }
        TrackingEntry track = new TrackingEntry();
        track.setParams(postIds(posts));
        track.setItemType(ActionItemType.News);
        // Uses the last post's source, while trackOffers and trackStoreItems use the first item;
        // an empty list throws.
        track.setExtra(posts.get(posts.size() - 1).getSource());
        attachUserInfo(track);
        track.setAction(UserAction.View);
        getInstance().addEntry(track);
    }

    /**
     * Reads all of "tracking.data" into memory and sends it as one request. The uploaded bytes are
     * only removed in onSuccess, so a failed upload is retried with the same data plus newer entries.
     */
    final void uploadFile() {
        try {
            // The request is created first because it is the key under which the end offset is
            // stored.
            ActivityUploadRequest req = ServiceFactory.getInstance().createActivityUploadRequest();
            byte[] data = new byte[2048];
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The file is read in 2048-byte chunks while fileLock is held, so no append can land
            // between the read and the offset bookkeeping.
            synchronized (fileLock) {
                FileInputStream fis = AppStateManager.getInstance().getApplicationContext().openFileInput("tracking.data");
                int read = fis.read(data);
                while (read > 0) {
                    os.write(data, 0, read);
                    read = fis.read(data);
                }
                // The end offset is the bytes already removed plus the bytes read. For example,
                // removedLength 300 and a 200-byte file give 500, which onSuccess turns back into
                // a 200-byte trim.
                uploadEnds.put(req, removedLength + os.size());
            }
            req.setActivityData(os.toByteArray());
            ((BaseHttpService) req).setCallback(this);
            // Runs asynchronously; the result arrives at onSuccess or onFailure through the
            // callback set just above.
            req.start();
        } catch (Exception ex) {
            synchronized (this) {
                uploading = false;
            }
        }
    }

    public static void logStoreLocatorClick(String locatedItem) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }
        TrackingEntry track = new TrackingEntry();
        track.setItemType(ActionItemType.StoreLocator);
        track.setAction(UserAction.Click);
        track.setParams(new String[] {locatedItem});
        attachUserInfo(track);
        getInstance().addEntry(track);
    }

    /**
     * Uses the last event's page id as extra; an empty list throws.
     */
    public static void trackEvents(List<Event> events) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }
        TrackingEntry track = new TrackingEntry();
        track.setParams(eventIds(events));
        track.setItemType(ActionItemType.Event);
        track.setExtra(events.get(events.size() - 1).getPageId());
        attachUserInfo(track);
        track.setAction(UserAction.View);
        getInstance().addEntry(track);

    }

    public static void logFenceOpened(String gid) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }
        TrackingEntry track = new TrackingEntry();
        track.setItemType(ActionItemType.GeofenceToast);
        track.setAction(UserAction.Click);
        track.setParams(new String[] {gid});
        attachUserInfo(track);
        getInstance().addEntry(track);
    }

    public static void trackInboxMessages(List<Message> messages) {
        logMessageViews(messages, false);
    }

    public static void trackRecycledMessages(List<Message> messages) {
        logMessageViews(messages, true);
    }

    public static void logVoucherOrders(List<Order> orders) {
        logOrdersView(orders, false);
    }

    /**
     * Always logged as GiftCard, while each param still follows the per-order rule in orderNames.
     */
    public static void logGiftCardOrders(List<Order> orders) {
        if (SettingsManager.getInstance().getLogLevel() == 0) {
            return;
        }
        TrackingEntry track = new TrackingEntry();
        track.setParams(orderNames(orders));
        track.setItemType(ActionItemType.GiftCard);
        track.setAction(UserAction.View);
        attachUserInfo(track);
        getInstance().addEntry(track);
    }

    public static void logArchiveOrders(List<Order> orders) {
        logOrdersView(orders, true);
    }

    /**
     * This method has no log-level check of its own; at level 0 the entry is still built and then
     * dropped by addEntry.
     */
    public static void logBadges(List<Badge> badges) {
        TrackingEntry track = new TrackingEntry();
        track.setParams(badgeIds(badges));
        track.setItemType(ActionItemType.Badges);
        track.setAction(UserAction.View);
        attachUserInfo(track);
        getInstance().addEntry(track);
    }

    /**
     * Like logBadges, this relies only on addEntry's log-level check.
     */
    public static void trackDisplayedReceipts(List<Receipt> receipts) {
        TrackingEntry track = new TrackingEntry();
        track.setParams(receiptIds(receipts));
        track.setItemType(ActionItemType.Receipt);
        track.setAction(UserAction.View);
        attachUserInfo(track);
        getInstance().addEntry(track);
    }

    /**
     * Keeps a debug copy in "tracking.bak" in the same line format. Once the file passes 500,000
     * bytes it is deleted before the append, so it stays near that size plus one batch.
     * IOExceptions go up to writePendingEntries, which swallows them.
     */
    private void backupEntries(List<TrackingEntry> actions) throws IOException {
        File file = AppStateManager.getInstance().getApplicationContext().getFileStreamPath("tracking.bak");
        if (file.exists() && file.length() > 500 * 1000) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = AppStateManager.getInstance().getApplicationContext()
                    .openFileOutput("tracking.bak", Context.MODE_APPEND);
            writeEntries(actions, fos);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    private static String[] storeItemNames(List<StoreItem> items) {
        String[] params = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            StoreItem item = items.get(i);
            params[i] = item.getProductId();
        }
        return params;
    }

    private static String[] offerDescriptions(List<Offer> offers) {
        String[] params = new String[offers.size()];
        for (int i = 0; i < offers.size(); i++) {
            params[i] = offers.get(i).getDescription2();
        }
        return params;
    }

    private static String[] postIds(List<Post> posts) {
        String[] params = new String[posts.size()];
        for (int i = 0; i < posts.size(); i++) {
            params[i] = posts.get(i).getPostId();
        }
        return params;
    }

    private static String[] eventIds(List<Event> events) {
        String[] params = new String[events.size()];
        for (int i = 0; i < events.size(); i++) {
            params[i] = events.get(i).getEventId();
        }
        return params;
    }

    /**
     * Gift cards are named by product id and other orders by display name, the same rule logOrder
     * uses.
     */
    private static String[] orderNames(List<Order> orders) {
        String[] params = new String[orders.size()];
        for (int i = 0; i < orders.size(); i++) {
            Order order = orders.get(i);
            params[i] = order.getItemType() == WalletItemType.GiftCard ? order.getProductId() : order.getDisplayName();
        }
        return params;
    }

    private static String[] badgeIds(List<Badge> badges) {
        String[] params = new String[badges.size()];
        for (int i = 0; i < badges.size(); i++) {
            params[i] = badges.get(i).getBadgeId();
        }
        return params;
    }

    private static String[] receiptIds(List<Receipt> badges) {
        String[] params = new String[badges.size()];
        for (int i = 0; i < badges.size(); i++) {
            params[i] = String.valueOf(badges.get(i).getOrderId());
        }
        return params;
    }

    /**
     * Rewrites the file without its first length bytes, holding the rest in memory; for example,
     * trimming 300 from a 500-byte file keeps the last 200. Its only caller, onSuccess, holds
     * fileLock.
     */
    private void removeUploadedBytes(File file, long length) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        FileInputStream fis = new FileInputStream(file);
        try {
            long skipped = 0;
            while (skipped < length) {
                // skip may move fewer bytes than asked, so it loops. A result of 0 or less is
                // taken as end of file and stops the loop.
                long n = fis.skip(length - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            byte[] data = new byte[2048];
            int read = fis.read(data);
            while (read > 0) {
                os.write(data, 0, read);
                read = fis.read(data);
            }
        } finally {
            fis.close();
        }
        // When nothing remains, the file is deleted; the next writePendingEntries creates it again
        // in append mode.
        if (os.size() == 0) {
            file.delete();
            return;
        }
        // Opened without append, so the file is truncated and replaced by the kept tail.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            os.writeTo(fos);
        } finally {
            fos.close();
        }
    }

    @Override
    public void onFailure(ServiceRequest req, Exception ex) {
        synchronized (fileLock) {
            uploadEnds.remove(req);
        }
        synchronized (this) {
            uploading = false;
        }
    }

    /**
     * After success only the uploaded bytes are removed, so entries flushed to the file during the
     * upload are kept.
     */
    @Override
    public void onSuccess(ServiceRequest req, Object result) {
        synchronized (fileLock) {
            Long end = uploadEnds.remove(req);
            File file = AppStateManager.getInstance().getApplicationContext().getFileStreamPath("tracking.data");
            // Trims only what this upload covers beyond earlier trims. Example: A uploads up to
            // 300, then B up to 500. A's success trims 300 and sets removedLength to 300, then B's
            // trims the other 200. If B finishes first, it trims 500, and A's 300 is not above
            // removedLength, so nothing is cut twice.
            if (end != null && end > removedLength && file.exists()) {
                try {
                    removeUploadedBytes(file, end - removedLength);
                    // Advanced only after a successful trim; on an IOException it stays as it was,
                    // so those bytes are sent again.
                    removedLength = end;
                } catch (IOException ex) {
                }
            }
        }
        synchronized (this) {
            uploading = false;
        }
    }
}
