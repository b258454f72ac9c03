/*
 * Turns a link string into an in-app screen launch. handleLink lowercases the link and asks two
 * helpers about it: detectLinkType works out what the link points at, and classifyLinkSource works
 * out where it came from. Both helpers test the same conditions in the same order, so their
 * answers agree. The original-case link then goes to the Facebook, app-specific or product router,
 * or out to the inline browser. Those routers read parameters with getQueryParam, build intents
 * (often through createTabIntent, which reuses the tabbed main activity when the configured menu
 * has a matching tab) and start them, while SettingsManager supplies the locale used for all case
 * folding and the deep-link prefix and host.
 */
package com.elririo.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elririo.model.ModelFactory;
import com.elririo.model.UserInfo;
import com.elririo.model.store.StoreCategory;
import com.elririo.services.MessageListScope;
import com.elririo.ui.StringResources;
import com.elririo.ui.activity.AlertMainActivity;
import com.elririo.ui.activity.ArchiveActivity;
import com.elririo.ui.activity.BadgesActivity;
import com.elririo.ui.activity.EventDetailsActivity;
import com.elririo.ui.activity.ExplorerActivity;
import com.elririo.ui.activity.GiftCardsActivity;
import com.elririo.ui.activity.InboxActivity;
import com.elririo.ui.activity.InlineBrowserActivity;
import com.elririo.ui.activity.LinkAccountActivity;
import com.elririo.ui.activity.MediaPlayerActivity;
import com.elririo.ui.activity.OfferDispatchActivity;
import com.elririo.ui.activity.PhotoGalleryActivity;
import com.elririo.ui.activity.ProductDispatchActivity;
import com.elririo.ui.activity.ReceiptsActivity;
import com.elririo.ui.activity.ShopDetailsActivity;
import com.elririo.ui.activity.SocialActivity;
import com.elririo.ui.activity.StoreCategoryActivity;
import com.elririo.ui.activity.StoreLocatorActivity;
import com.elririo.ui.activity.UpgradeSessionActivity;
import com.elririo.ui.activity.VouchersActivity;
import com.elririo.utils.settings.AlertActivityDef;
import com.elririo.utils.settings.AlertControllerType;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;
import com.facebook.Session;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes deep links and Facebook links to the appropriate app screens.
 */
public class DeepLinkRouter {

    // Opens the main activity on the given tab if the navigation menu contains a matching controller,
    // otherwise opens the given activity on its own.
    private static Intent createTabIntent(Context context, int tabId, Class activity) {
        // Read on every call; the controller types of these menu entries are what the requested
        // tab id is checked against below.
        List<AlertActivityDef> navMenu = AlertSkinConfig.getInstance().getNavMenu();

        List<AlertControllerType> mainTabs = new ArrayList<AlertControllerType>();
        boolean useMainTab = false;
        // Maps the numeric tab id to the controller types that can show it, and some ids accept
        // either of two types (5 is served by Menu or Explore). Ids with no case, such as 1 or 14,
        // leave the list empty, so the loop below can never match and the standalone activity is
        // used.
        switch (tabId) {
            case 0:
                mainTabs.add(AlertControllerType.Inbox);
                break;
            case 2:
                mainTabs.add(AlertControllerType.News);
                break;
            case 3:
                mainTabs.add(AlertControllerType.Events);
                break;
            case 4:
                mainTabs.add(AlertControllerType.Offers);
                break;
            case 5:
                mainTabs.add(AlertControllerType.Menu);
                mainTabs.add(AlertControllerType.Explore);
                break;
            case 6:
                mainTabs.add(AlertControllerType.Stores);
                break;
            case 7:
                mainTabs.add(AlertControllerType.Social);
                break;
            case 8:
                mainTabs.add(AlertControllerType.Vouchers);
                break;
            case 9:
                mainTabs.add(AlertControllerType.Linking);
                mainTabs.add(AlertControllerType.Loyalty);
                break;
            case 10:
                mainTabs.add(AlertControllerType.Receipts);
                break;
            case 11:
                mainTabs.add(AlertControllerType.Shop);
                mainTabs.add(AlertControllerType.NativeShop);
                break;
            // Tab 12 needs no menu match and always opens on the main activity.
            case 12:
                useMainTab = true;
                break;
            case 13:
                mainTabs.add(AlertControllerType.Badges);
                break;
            // This case runs on into default, which only breaks, so GiftCards stays the only type
            // for this id.
            case 15:
                mainTabs.add(AlertControllerType.GiftCards);
            default:
                break;
        }
        // Stops at the first menu entry whose controller type is in the list, and is skipped
        // entirely when tab 12 already set the flag. Example: tabId 7 with a menu holding a Social
        // entry yields the main activity on tab 7; without such an entry it yields the activity
        // argument.
        for (int index = 0; !useMainTab && index < navMenu.size(); index++) {
            if (mainTabs.contains(navMenu.get(index).getControllerType())) {
                useMainTab = true;
            }
        }

        Intent intent;
        if (useMainTab) {
            intent = new Intent(context, AlertMainActivity.class);
            intent.putExtra("tab", tabId);
            // CLEAR_TOP together with SINGLE_TOP brings an existing main activity to the front and
            // removes the screens above it. That instance is handed this intent instead of a
            // second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            // The standalone activity gets no tab extra; callers add their own extras to whichever
            // of the two intents comes back.
            intent = new Intent(context, activity);
        }

        return intent;
    }

    private static Intent createInboxIntent(Context context, String offerID, String ticketID, String messageID,
        String giftMessageID, String giftCardID, String pageID) {
        // Tab 0 is satisfied only by an Inbox entry in the navigation menu.
        Intent intent = createTabIntent(context, // context
            0, // tab
            InboxActivity.class // activity class
        );

        // Every ID may be null and is still put as an extra; only pageID is added conditionally.
        intent.putExtra("offerID", offerID);
        intent.putExtra("ticketID", ticketID);
        intent.putExtra("messageID", messageID);
        intent.putExtra("giftMessageID", giftMessageID);
        intent.putExtra("gift_card_id", giftCardID);
        if (pageID != null) {
            intent.putExtra("pageID", pageID);
        }

        return intent;
    }

    /**
     * Classifies the path part of a Facebook-style link by substring tests in a fixed order, and
     * the first match wins. A link with neither '?' nor '=' is taken as the page feed: "mypage"
     * gives NEWS, while "mypage?sk=photos" gives CATALOG_FBPHOTO.
     */
    private static LinkType detectFacebookLinkType(String facebookLink) {
        LinkType result;
        if (TextHelper.isBlank(facebookLink)) {
            result = LinkType.DEFAULT;
        } else {
            // Lowercased again here, so callers may pass mixed case; the locale comes from
            // SettingsManager, as in every other case fold in this class.
            facebookLink = facebookLink.toLowerCase(SettingsManager.getInstance().getLocale());
            if (!(facebookLink.contains("?") || facebookLink.contains("="))) {
                result = LinkType.NEWS;
            } else if (facebookLink.contains("?sk=wall")) {
                result = LinkType.NEWS;
            } else if (facebookLink.contains("?sk=info")) {
                result = LinkType.PAGE;
            } else if (facebookLink.contains("?sk=events")) {
                result = LinkType.EVENTS;
            } else if (facebookLink.contains("event.php?eid=")) {
                result = LinkType.EVENT;
            } else if (facebookLink.contains("?sk=photos")) {
                result = LinkType.CATALOG_FBPHOTO;
            } else if (facebookLink.contains("set/?set=a.")) {
                result = LinkType.ALBUM;
            } else if (facebookLink.contains("photo.php?fbid=")) {
                result = LinkType.PHOTO;
            } else if (facebookLink.contains("?sk=videos") || facebookLink.contains("video/?id=")) {
                result = LinkType.CATALOG_FBVIDEO;
            } else if (facebookLink.contains("video/video.php?v=")) {
                result = LinkType.VIDEO;
            } else {
                result = LinkType.DEFAULT;
            }
        }
        return result;
    }

    /**
     * Finds both markers case-insensitively and returns the original-case text between them.
     * Example: input "://mypage?sk=photos" with part1 "://" and part2 "?sk=" gives index1 0 and
     * index2 9, so the result is substring(3, 9) = "mypage". The result is null for blank
     * arguments or when part2 is absent.
     */
    private static String substringBetween(String input, String part1, String part2) {
        String result = null;
        if (!TextHelper.isBlank(input) && !TextHelper.isBlank(part1) && !TextHelper.isBlank(part2)) {
            int index1 = input.toLowerCase(SettingsManager.getInstance().getLocale()).indexOf(part1.toLowerCase(SettingsManager.getInstance().getLocale()));
            int index2 = input.toLowerCase(SettingsManager.getInstance().getLocale()).indexOf(part2.toLowerCase(SettingsManager.getInstance().getLocale()));
            if (!(index1 == -1 && index2 == -1) && index1 < index2) {
                result = input.substring(index1 + part1.length(), index2);
            }
        }
        return result;
    }

    /**
     * Always uses the long duration; the text is already resolved rather than being a resource id.
     */
    private static void showToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }


    /**
     * Routes a Facebook-style link after detectLinkType has chosen its type. When the app
     * intercepts Facebook links, the news, page, events and single-event types are handled first,
     * and anything not handled there falls to the second switch. Returns false only when no screen
     * fits and the link is not on the Facebook web host.
     */
    private static boolean routeFacebookLink(Context context, LinkType linkType, String facebookLink) {
        Intent intent = null;
        // Links under the deep-link prefix rather than the Facebook web host use "://" as the
        // marker, so the page segment starts right after the scheme separator.
        String host = facebookLink.contains("http://www.facebook.com/") ? "http://www.facebook.com/" : "://";
        String page;
        // With a "?sk=" tab marker the page segment stops before it; otherwise it runs to the end
        // of the link.
        if (facebookLink.contains("?sk=")) {
            page = substringBetween(facebookLink, host, "?sk=");
        } else {
            page = substringAfter(facebookLink, host);
        }

        String pageID = null;
        // Only "pages/..." paths yield a page ID, taken from the last path segment. Example: page
        // "pages/MyPage/12345" gives "12345", while a trailing slash leaves nothing after it, so
        // pageID stays null.
        if (page != null && page.contains("pages/") && page.length() > page.lastIndexOf("/") + 1) {
            pageID = page.substring(page.lastIndexOf("/") + 1);
        }

        String eventID;

        // Only with interception on are these types kept in the app. With it off they reach the
        // second switch, whose default opens web links in the inline browser.
        if (SettingsManager.getInstance().isInterceptFbLinks()) {
            switch (linkType) {
                case NEWS:
                    intent = createTabIntent(context, 7, SocialActivity.class);
                    intent.putExtra("type", AlertControllerType.News.getControllerId());
                    break;
                // A page link is reported as handled without starting any screen.
                case PAGE:
                    return true;
                case EVENTS:
                    intent = createTabIntent(context, 7, SocialActivity.class);
                    intent.putExtra("type", AlertControllerType.Events.getControllerId());
                    break;
                case EVENT:
                    // Everything after the marker is taken as the event ID; null when nothing
                    // follows it.
                    eventID = substringAfter(facebookLink, "event.php?eid=");
                    intent = new Intent(context, EventDetailsActivity.class);
                    intent.putExtra("eventID", eventID);
                    break;
                default:
                    break;
            }
            // A null intent here means the type was not one of the intercepted cases, so routing
            // continues below.
            if (intent != null) {
                context.startActivity(intent);
                return true;
            }
        }

        switch (linkType) {
            case CATALOG_FBPHOTO:
                intent = createTabIntent(context, 7, SocialActivity.class);
                intent.putExtra("type", AlertControllerType.AlbumList.getControllerId());
                if (pageID != null) {
                    intent.putExtra("pageID", pageID);
                }
                break;
            case CATALOG_FBVIDEO:
                // For the video/?id= form, the rest of the link replaces any page ID taken from
                // the path.
                if (facebookLink.contains("video/?id=")) {
                    pageID = facebookLink.substring(facebookLink.indexOf("video/?id=") + "video/?id=".length());
                }
                intent = createTabIntent(context, 7, SocialActivity.class);
                intent.putExtra("type", AlertControllerType.VideoList.getControllerId());
                if (pageID != null) {
                    intent.putExtra("pageID", pageID);
                }
                break;
            case ALBUM:
            case PHOTO:
                // Album and photo links share this path. The "set" parameter is split on dots, and
                // its last two pieces are reversed and joined with '_' to form the album ID.
                // Example: set=a.111.222 gives the pieces a, 111 and 222, and albumID "222_111".
                String set = getQueryParam(facebookLink, "set");
                String[] setItems = null;
                if (TextHelper.isNotBlank(set)) {
                    setItems = set.split("\\.");
                }
                if (setItems != null && setItems.length >= 2) {
                    String albumID = setItems[setItems.length - 1] + "_" + setItems[setItems.length - 2];
                    String fbID = getQueryParam(facebookLink, "fbid");
                    intent = new Intent(context, PhotoGalleryActivity.class);
                    if (TextHelper.isNotBlank(fbID)) {
                        intent.putExtra("fbid", fbID);
                    }
                    intent.putExtra("albumID", albumID);
                    break;
                } else {
                    // Without at least two set pieces, the link is shown in the inline browser
                    // instead.
                    intent = new Intent(context, InlineBrowserActivity.class);
                    intent.putExtra("url", facebookLink);
                }
                break;
            case VIDEO:
                String videoData;
                // The video ID is the text after the marker up to the first '&', so
                // "video/video.php?v=42&ref=x" gives "42". If the marker is missing, objectID is
                // put as null.
                if (facebookLink.contains("video/video.php?v=")) {
                    videoData = facebookLink.substring(facebookLink.indexOf("video/video.php?v=") + "video/video.php?v=".length());
                } else {
                    videoData = null;
                }
                String[] videoArray = null;
                if (TextHelper.isNotBlank(videoData)) {
                    videoArray = videoData.split("&");
                }
                String videoID = null;
                if (videoArray != null && videoArray.length > 0) {
                    videoID = videoArray[0];
                }
                intent = new Intent(context, MediaPlayerActivity.class);
                intent.putExtra("objectID", videoID);
                break;
            default:
                // Only links on the Facebook web host open in the inline browser; a prefix link of
                // any other type returns false so the caller reports it unhandled.
                if (facebookLink.contains("http://www.facebook.com/")) {
                    intent = new Intent(context, InlineBrowserActivity.class);
                    intent.putExtra("url", facebookLink);
                } else {
                    return false;
                }
                break;
        }

        // Every branch that reaches here has assigned an intent.
        context.startActivity(intent);
        return true;
    }

    /**
     * Handles the specified link.
     *
     * @param context The Context object.
     * @param link    The link.
     * @return A value indicating whether the link was handled.
     */
    public static boolean handleLink(Context context, final String link) {
        boolean result = false;
        if (!TextHelper.isBlank(link)) {

            // The lowercased copy is used only to find the type and source. The routers receive
            // the original link, so extracted IDs and URLs keep their case.
            String url = link.toLowerCase(SettingsManager.getInstance().getLocale());
            LinkType linkType = detectLinkType(url);

            // EMPTY comes from a blank link or from a bare deep-link prefix with nothing after it,
            // and counts as unhandled with no toast.
            if (linkType == LinkType.EMPTY) {
                result = false;
            } else if (linkType == LinkType.ERROR) {
                result = true; // do not open external url, only toast
                showToast(context.getString(StringResources.invalid_link), context);
            } else {
                // The source is classified with the same checks, in the same order, as
                // detectLinkType. So a Facebook type pairs with a Facebook or prefix-only source,
                // an app type with ALERT_SPECIFIC, and DEFAULT with OTHER.
                LinkSource linkSource = classifyLinkSource(url);
                if (linkSource == LinkSource.NATIVE_FACEBOOK || linkSource == LinkSource.ALERT_FACEBOOK) {
                    result = routeFacebookLink(context, linkType, link);
                } else if (linkSource == LinkSource.ALERT_SPECIFIC) {
                    result = routeAlertLink(context, linkType, link);
                } else if (linkSource == LinkSource.ALERT_BACKWARD) {
                    // Backward links carry pageid but no type; routeProductLink acts only on
                    // PRODUCT but reports every such link as handled.
                    result = routeProductLink(context, linkType, link);
                } else if (linkSource == LinkSource.OTHER || (linkSource == LinkSource.NATIVE_FACEBOOK && !SettingsManager.getInstance().isInterceptFbLinks())) {
                    // Any other link opens through openExternalUrl, which always reports success.
                    result = openExternalUrl(context, link);
                }
            }
        }
        return result;
    }

    /**
     * Checks whether the specified link is intended for a specific item.
     *
     * @param link         The link to be checked.
     * @param itemID The item ID.
     * @return A value indicating whether the link is intended for the specified item.
     */
    public static boolean isLinkForItem(String link, String itemID) {
        boolean result = false;
        if (!TextHelper.isBlank(link)) {
            String url = link.toLowerCase(SettingsManager.getInstance().getLocale());
            // Two link shapes are recognised: a typed product link, matched on its productid
            // parameter, and a link carrying pageid plus a tab, catalogid or itemid marker,
            // matched on itemid. Because the link is lowercased first, parameter values are
            // compared in lowercase.
            if (url.contains("alert?") && TextHelper.isNotBlank(getQueryParam(url, "type"))) {
                // Drops the first five characters, the length of "alert". Parameters are still
                // found, because getQueryParam searches for "?name=" or "&name=" rather than a
                // fixed position.
                url = url.substring("alert".length());
                if ("product".equals(getQueryParam(url, "type")) && TextHelper.equalsNullSafe(getQueryParam(url, "productid"), itemID)) {
                    result = true;
                }
            } else if (url.contains("alert") && url.contains("pageID".toLowerCase(SettingsManager.getInstance().getLocale()))) {
                url = url.substring("alert".length());
                if ((url.contains("tab") || url.contains("catalogID".toLowerCase(SettingsManager.getInstance().getLocale()))
                        || url.contains("itemID".toLowerCase(SettingsManager.getInstance().getLocale())))
                        && TextHelper.equalsNullSafe(getQueryParam(url, "itemID"), itemID)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Maps the lowercased type parameter onto a LinkType by exact match, and several values share
     * a type: accountlink and loyaltycard both give CUSTOMER_LINK, and ticket or tickets give
     * TICKETS. Any other non-blank value gives ERROR, which handleLink turns into an invalid-link
     * toast.
     */
    private static LinkType parseAlertLinkType(String link) {
        LinkType result;
        if (TextHelper.isBlank(link)) {
            result = LinkType.EMPTY;
        } else {
            String url = link.toLowerCase(SettingsManager.getInstance().getLocale());
            String type = getQueryParam(url, "type");
            if ("news".equals(type)) {
                result = LinkType.NEWS;
            } else if ("storelocator".equals(type)) {
                result = LinkType.STORE_LOCATOR;
            } else if ("social".equals(type)) {
                result = LinkType.SOCIAL;
            } else if ("giftcard".equals(type)) {
                result = LinkType.GIFT_CARD;
            } else if ("events".equals(type)) {
                result = LinkType.EVENTS;
            } else if ("offers".equals(type)) {
                result = LinkType.OFFERS;
            } else if ("menu".equals(type)) {
                result = LinkType.MENU;
            } else if ("catalog".equals(type)) {
                // For catalogs, "photo" or "video" anywhere in the link picks a Facebook catalog
                // type, with photo tested first; every other catalog is a product catalog.
                // Example: type=catalog&catalogtype=video gives CATALOG_FBVIDEO.
                if (url.contains("catalogtype")) {
                    if (url.contains("photo")) {
                        result = LinkType.CATALOG_FBPHOTO;
                    } else if (url.contains("video")) {
                        result = LinkType.CATALOG_FBVIDEO;
                    } else if (url.contains("product")) {
                        result = LinkType.CATALOG_PRODUCT;
                    } else {
                        result = LinkType.CATALOG_PRODUCT;
                    }
                } else {
                    result = LinkType.CATALOG_PRODUCT;
                }
            } else if ("page".equals(type)) {
                result = LinkType.PAGE;
            } else if ("event".equals(type)) {
                result = LinkType.EVENT;
            } else if ("fbphoto".equals(type)) {
                result = LinkType.ALBUM;
            } else if ("fbvideo".equals(type)) {
                result = LinkType.VIDEO;
            } else if ("offer".equals(type)) {
                result = LinkType.OFFER;
            } else if ("product".equals(type)) {
                result = LinkType.PRODUCT;
            } else if ("inbox".equals(type)) {
                result = LinkType.INBOX;
            } else if ("receipts".equals(type)) {
                result = LinkType.RECEIPTS;
            } else if ("receipt".equals(type)) {
                result = LinkType.RECEIPT;
            } else if ("shop".equals(type)) {
                result = LinkType.SHOP;
            } else if ("signup".equals(type)) {
                result = LinkType.SIGN_IN;
            } else if ("accountlink".equals(type) || "loyaltycard".equals(type)) {
                result = LinkType.CUSTOMER_LINK;
            } else if ("like".equals(type)) {
                result = LinkType.LIKE;
            } else if ("account".equals(type)) {
                result = LinkType.ACCOUNT;
            } else if ("recycle".equals(type)) {
                result = LinkType.RECYCLE;
            } else if ("archive".equals(type)) {
                result = LinkType.ARCHIVE;
            } else if ("wallet".equals(type)) {
                result = LinkType.WALLET;
            } else if ("tickets".equals(type) || "ticket".equals(type)) {
                result = LinkType.TICKETS;
            } else if ("badges".equals(type)) {
                result = LinkType.BADGES;
            } else {
                result = LinkType.ERROR;
            }
        }
        return result;
    }

    /**
     * Returns everything after the first case-insensitive match of part, keeping the input's own
     * case, and null when part is absent or nothing follows it. Example: "event.php?eid=123" with
     * part "event.php?eid=" matches at index 0 and gives "123".
     */
    private static String substringAfter(String input, String part) {
        String result = null;
        if (!TextHelper.isBlank(input) && !TextHelper.isBlank(part)) {
            int index = input.toLowerCase(SettingsManager.getInstance().getLocale()).indexOf(part.toLowerCase(SettingsManager.getInstance().getLocale()));
            if (index != -1 && input.length() > part.length() + index) {
                result = input.substring(part.length() + index);
            }
        }
        return result;
    }

    /**
     * Builds and starts the screen for an app-specific link, reading each ID from the
     * original-case link by parameter name. Returns false for an unknown type or a shop link whose
     * parameters fail to decode. It returns true otherwise, including for SIGN_IN with a signed-in
     * user and for OFFERS, neither of which starts anything.
     */
    private static boolean routeAlertLink(Context context, LinkType linkType, final String url) {
        boolean result;

        String eventID, albumID, photoID, videoID, pageID, productID, catalogID, offerID, ticketID, messageID, giftMessageID, giftCardID, receiptID, pageName;
        Intent intent = null;

        // Read up front because many cases use them. Cases that don't check pageID put it as an
        // extra even when it is null.
        pageID = getQueryParam(url, "pageid");
        pageName = getQueryParam(url, "page");

        switch (linkType) {
            case ACCOUNT:
                // Builds directly the same main-activity intent that createTabIntent returns for
                // tab 12.
                intent = new Intent(context, AlertMainActivity.class);
                intent.putExtra("tab", 12);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case SIGN_IN:
                // A signed-in non-guest user only gets a toast, and the link counts as handled; a
                // guest, or no user at all, gets the session upgrade screen.
                UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
                if (userInfo != null && !userInfo.isGuest()) {
                    Toast.makeText(context, StringResources.you_already_signed_in, Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    intent = new Intent(context, UpgradeSessionActivity.class);
                }
                break;
            case WALLET:
                intent = createTabIntent(context, 8, VouchersActivity.class);
                break;
            case BADGES:
                intent = createTabIntent(context, 13, BadgesActivity.class);
                intent.putExtra("wallet_subtype", "badges");
                break;
            case TICKETS:
                ticketID = getQueryParam(url, "ticketid");
                // Both branches open tab 8; the ticket ID is added only when present.
                if (TextHelper.isNotBlank(ticketID)) {
                    intent = createTabIntent(context, 8, VouchersActivity.class);
                    intent.putExtra("ticketID", ticketID);
                } else {
                    intent = createTabIntent(context, 8, VouchersActivity.class);
                }
                break;
            case NEWS:
                intent = createTabIntent(context, 7, SocialActivity.class);
                if (pageID != null) {
                    intent.putExtra("pageID", pageID);
                }
                intent.putExtra("type", AlertControllerType.News.getControllerId());
                break;
            case SOCIAL:
                intent = createTabIntent(context, 7, SocialActivity.class);
                if (pageID != null) {
                    intent.putExtra("pageID", pageID);
                }
                break;
            case PAGE:
                intent = createTabIntent(context, 5, ExplorerActivity.class);
                intent.putExtra("pageID", pageID);
                break;
            case EVENTS:
                intent = createTabIntent(context, 7, SocialActivity.class);
                if (pageID != null) {
                    intent.putExtra("pageID", pageID);
                }
                intent.putExtra("type", AlertControllerType.Events.getControllerId());
                break;
            case EVENT:
                eventID = getQueryParam(url, "eventid");
                // A single event opens its detail screen only while a Facebook session is open;
                // otherwise it falls back to the page's event list on the social tab.
                if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
                    intent = new Intent(context, EventDetailsActivity.class);
                    intent.putExtra("eventID", eventID);
                } else {
                    intent = createTabIntent(context, 7, SocialActivity.class);
                    intent.putExtra("pageID", pageID);
                    intent.putExtra("type", AlertControllerType.Events.getControllerId());
                }
                break;
            case CATALOG_FBPHOTO:
                intent = createTabIntent(context, 7, SocialActivity.class);
                intent.putExtra("pageID", pageID);
                intent.putExtra("type", AlertControllerType.AlbumList.getControllerId());
                break;
            case CATALOG_FBVIDEO:
                // Unlike the other Facebook catalog cases, this one falls back to ExplorerActivity
                // when tab 7 is not in the menu.
                intent = createTabIntent(context, 7, ExplorerActivity.class);
                intent.putExtra("pageID", pageID);
                intent.putExtra("type", AlertControllerType.VideoList.getControllerId());
                break;
            case ALBUM:
                albumID = getQueryParam(url, "albumid");
                // The invalid-link toast does not stop routing; an intent is still built below and
                // started.
                if (TextHelper.isBlank(pageID) && TextHelper.isBlank(pageName) && albumID == null) {
                    showToast(context.getString(StringResources.invalid_link), context);
                }
                // Needs both an open session and an album ID, and otherwise shows the page's album
                // list. A present photoid is passed as the fbid extra.
                if (Session.getActiveSession() != null && Session.getActiveSession().isOpened() && albumID != null) {
                    intent = new Intent(context, PhotoGalleryActivity.class);
                    photoID = getQueryParam(url, "photoid");
                    if (TextHelper.isNotBlank(photoID)) {
                        intent.putExtra("fbid", photoID);
                    }
                    intent.putExtra("albumID", albumID);
                } else {
                    intent = createTabIntent(context, 7, SocialActivity.class);
                    intent.putExtra("type", AlertControllerType.AlbumList.getControllerId());
                    intent.putExtra("pageID", pageID);
                }
                break;
            case VIDEO:
                videoID = getQueryParam(url, "videoid");
                // As with albums, the toast leaves routing to continue, and a missing session or
                // video ID falls back to the video list.
                if (TextHelper.isBlank(pageID) && TextHelper.isBlank(pageName) && videoID == null) {
                    showToast(context.getString(StringResources.invalid_link), context);
                }
                if (videoID != null && (Session.getActiveSession() != null && Session.getActiveSession().isOpened())) {
                    intent = new Intent(context, MediaPlayerActivity.class);
                    intent.putExtra("objectID", videoID);
                } else {
                    intent = createTabIntent(context, 7, SocialActivity.class);
                    intent.putExtra("type", AlertControllerType.VideoList.getControllerId());
                    intent.putExtra("pageID", pageID);
                }
                break;
            case STORE_LOCATOR:
                String storeID = getQueryParam(url, "storeid");
                // A store ID opens that store's details directly, otherwise the store locator tab
                // opens. A non-blank pageID is added to either intent.
                if (TextHelper.isNotBlank(storeID)) {
                    intent = new Intent(context, ShopDetailsActivity.class);
                    intent.putExtra("storeID", storeID);
                } else {
                    intent = createTabIntent(context, 6, StoreLocatorActivity.class);
                }
                if (TextHelper.isNotBlank(pageID)) {
                    intent.putExtra("pageID", pageID);
                }
                break;
            case GIFT_CARD:
                giftCardID = getQueryParam(url, "giftcardid");
                if (TextHelper.isNotBlank(giftCardID)) {
                    intent = createTabIntent(context, 15, GiftCardsActivity.class);
                    intent.putExtra("gift_card_id", giftCardID);
                } else {
                    intent = createTabIntent(context, 15, GiftCardsActivity.class);
                }
                break;
            // Offer lists are reported as handled without starting any screen.
            case OFFERS:
                return true;
            case MENU:
                intent = createTabIntent(context, 5, ExplorerActivity.class);
                if (pageID != null) {
                    intent.putExtra("pageID", pageID);
                }
                break;
            case CATALOG_PRODUCT:
                if (TextHelper.isBlank(pageID) && TextHelper.isBlank(pageName)) {
                    showToast(context.getString(StringResources.invalid_link), context);
                }
                catalogID = getQueryParam(url, "catalogid");
                // With no catalog ID the explorer tab opens; otherwise a store category screen is
                // built with the catalog ID as its description. Either way, a page model built
                // from pageID (possibly null) is attached.
                if (TextHelper.isBlank(catalogID)) {
                    intent = createTabIntent(context, 5, ExplorerActivity.class);
                } else {
                    intent = createStoreCategoryIntent(context, catalogID);
                }
                intent.putExtra("page", ModelFactory.getInstance().createPage(pageID));
                break;
            case PRODUCT:
                productID = getQueryParam(url, "productid");
                // Product and offer links both go to a dispatch activity, with the page ID passed
                // as the store ID.
                intent = new Intent(context, ProductDispatchActivity.class);
                intent.putExtra("storeID", pageID);
                intent.putExtra("productID", productID);
                break;
            case OFFER:
                offerID = getQueryParam(url, "offerid");
                intent = new Intent(context, OfferDispatchActivity.class);
                intent.putExtra("storeID", pageID);
                intent.putExtra("offerID", offerID);
                break;
            case INBOX:
                ticketID = getQueryParam(url, "ticketid");
                offerID = getQueryParam(url, "offerid");
                messageID = getQueryParam(url, "messageid");
                // The gift message ID is read from the "messagegiftid" parameter.
                giftMessageID = getQueryParam(url, "messagegiftid");
                giftCardID = getQueryParam(url, "giftcardid");
                intent = createInboxIntent(context, offerID, ticketID, messageID, giftMessageID, giftCardID, pageID);
                break;
            case RECYCLE:
                // Recycled messages need a real account, so a guest or missing user is sent to the
                // upgrade screen. The scope travels as an enum ordinal, so reordering
                // MessageListScope changes what the receiver reads.
                if (AppStateManager.getInstance().getUserInfo() == null || AppStateManager.getInstance().getUserInfo().isGuest()) {
                    intent = new Intent(context, UpgradeSessionActivity.class);
                } else {
                    intent = new Intent(context, InboxActivity.class);
                    intent.putExtra("message_list_scope", MessageListScope.Recycled.ordinal());
                }
                break;
            case ARCHIVE:
                if (AppStateManager.getInstance().getUserInfo() == null || AppStateManager.getInstance().getUserInfo().isGuest()) {
                    intent = new Intent(context, UpgradeSessionActivity.class);
                } else {
                    intent = new Intent(context, ArchiveActivity.class);
                }
                break;
            case CUSTOMER_LINK:
                intent = createTabIntent(context, 9, LinkAccountActivity.class);
                break;
            case RECEIPTS:
                intent = createTabIntent(context, 10, ReceiptsActivity.class);
                break;
            case RECEIPT:
                intent = createTabIntent(context, 10, ReceiptsActivity.class);
                receiptID = getQueryParam(url, "receiptid");
                intent.putExtra("receiptID", receiptID);
                break;
            case SHOP:
                // URLDecoder.decode throws for a malformed percent escape, and any exception makes
                // the link unhandled. Example: rurl=a%2Fb is passed on as "a/b".
                try {
                    intent = createTabIntent(context, 11, ExplorerActivity.class);
                    String rurl = getQueryParam(url, "rurl");
                    if (TextHelper.isNotBlank(rurl)) {
                        intent.putExtra("url", URLDecoder.decode(rurl, "UTF-8"));
                    }
                    // searchupc is passed under the extra name "sku" and searchstr under "str".
                    String sku = getQueryParam(url, "searchupc");
                    if (TextHelper.isNotBlank(sku)) {
                        intent.putExtra("sku", sku);
                    }
                    String str = getQueryParam(url, "searchstr");
                    if (TextHelper.isNotBlank(str)) {
                        intent.putExtra("str", str);
                    }
                } catch (Exception exception) {
                    return false;
                }
                break;
            case LIKE:
                intent = createTabIntent(context, 7, SocialActivity.class);
                if (TextHelper.isNotBlank(pageID)) {
                    intent.putExtra("pageID", pageID);
                }
                intent.putExtra("action", "like");
                break;
            default:
                return false;
        }

        // An ActivityNotFoundException is swallowed, so every path that reaches here returns true.
        result = true;
        try {
            context.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException exception) {
            // the link still counts as handled
        }
        return result;
    }

    /**
     * Opens a non-app link: YouTube page URLs go through ACTION_VIEW so the system picks an app,
     * and everything else goes to the inline browser. Always returns true.
     */
    private static boolean openExternalUrl(Context context, String url) {
        Intent intent;
        // These checks are case-sensitive because handleLink passes the original link. Deep-link
        // pages on the configured host get store=false appended exactly once:
        // ".../deepLink.jsp?id=1" becomes ".../deepLink.jsp?id=1&store=false", and a link without
        // '?' gets "?store=false".
        if ((url.startsWith("http") || url.startsWith("https")) && (url.contains("deepLink.jsp") || url.contains("mobileLink=")) && url.contains(SettingsManager.getInstance().getDeepLinkHost(true)) && !url.contains("store=false")) {
            if (url.contains("?")) {
                url = url + "&store=false";
            } else {
                url = url + "?store=false";
            }
        }
        if (url.startsWith("http://www.youtube.com/") || url.startsWith("https://www.youtube.com/")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            intent = new Intent(context, InlineBrowserActivity.class);
            intent.putExtra("url", url);
        }

        context.startActivity(intent);
        return true;
    }

    /**
     * Wraps the value as the description of an otherwise empty store category and sets the
     * fromLink extra to true.
     */
    private static Intent createStoreCategoryIntent(Context context, String description) {
        Intent intent = new Intent(context, StoreCategoryActivity.class);
        StoreCategory storeCategory = ModelFactory.getInstance().createEmptyStoreCategory();
        storeCategory.setDescription(description);
        intent.putExtra("fromLink", true);
        intent.putExtra("storeCategory", storeCategory);
        return intent;
    }

    /**
     * Order matters: a Facebook web URL wins even when it also contains the prefix, and a prefix
     * link with a type parameter is ALERT_SPECIFIC even when it also has pageid. Example: prefix
     * plus "?pageid=5" is ALERT_BACKWARD, prefix plus "?type=news&pageid=5" is ALERT_SPECIFIC, and
     * any other prefix link is ALERT_FACEBOOK.
     */
    private static LinkSource classifyLinkSource(String url) {
        LinkSource result = LinkSource.OTHER;
        if (TextHelper.isBlank(url)) {
            result = LinkSource.OTHER;
        } else {
            url = url.toLowerCase(SettingsManager.getInstance().getLocale());
            String deepLinkHost = SettingsManager.getInstance().getDeepLinkPrefix();
            if (url.contains("http://www.facebook.com/")) {
                result = LinkSource.NATIVE_FACEBOOK;
            } else if (url.contains(deepLinkHost) && TextHelper.isNotBlank(getQueryParam(url, "type"))) {
                result = LinkSource.ALERT_SPECIFIC;
            } else if (url.contains(deepLinkHost) && url.contains("pageID".toLowerCase(SettingsManager.getInstance().getLocale()))) {
                result = LinkSource.ALERT_BACKWARD;
            } else if (url.contains(deepLinkHost)) {
                result = LinkSource.ALERT_FACEBOOK;
            }
        }
        return result;
    }

    // Returns the value of the query parameter (matched case-insensitively) up to the next '&'.
    private static String getQueryParam(String input, String part) {
        String result = null;
        if (!TextHelper.isBlank(input) && !TextHelper.isBlank(part)) {
            // Tries the "&name=" form first, then "?name=". A name that appears only inside
            // another parameter, such as "id" inside "pageid=", is never matched.
            int index = input.toLowerCase(SettingsManager.getInstance().getLocale()).indexOf("&" + part.toLowerCase(SettingsManager.getInstance().getLocale()) + "=");
            if (index == -1) {
                index = input.toLowerCase(SettingsManager.getInstance().getLocale()).indexOf("?" + part.toLowerCase(SettingsManager.getInstance().getLocale()) + "=");
            }
            if (index != -1) {
                // Skips the one-character separator plus "name=". Example: "x?type=news&pageid=5"
                // with part "type" finds "?type=" at 1, so index1 = 1 + 5 + 1 = 7, and the value
                // is cut at the next '&', giving "news". A parameter with nothing after '=' at the
                // very end yields null.
                int index1 = index + (part + "=").length() + 1;
                if (input.length() > index1) {
                    result = input.substring(index1);
                    index1 = result.indexOf("&");
                    if (index1 != -1) {
                        result = result.substring(0, index1);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Handles backward links. For PRODUCT it opens the product dispatch screen with pageid as the
     * store ID and itemid as the product ID; any other type, such as PAGE, starts nothing, yet
     * true is returned in every case.
     */
    private static boolean routeProductLink(Context context, LinkType linkType, String link) {
        Intent intent;
        String productID, pageID;
        pageID = getQueryParam(link, "pageID");
        switch (linkType) {
            case PRODUCT:
                productID = getQueryParam(link, "itemID");
                intent = new Intent(context, ProductDispatchActivity.class);
                intent.putExtra("storeID", pageID);
                intent.putExtra("productID", productID);
                context.startActivity(intent);
                break;
            default:
                break;
        }
        return true;
    }

    private static LinkType detectLinkType(final String url) {
        LinkType result;
        if (TextHelper.isBlank(url)) {
            result = LinkType.EMPTY;
        } else {
            String loweredUrl = url.toLowerCase(SettingsManager.getInstance().getLocale());
            if (loweredUrl.contains("http://www.facebook.com/")) {
                // The bare Facebook web host with no path is DEFAULT.
                if (loweredUrl.length() > "http://www.facebook.com/".length()) {
                    result = detectFacebookLinkType(loweredUrl.substring("http://www.facebook.com/".length()));
                } else {
                    result = LinkType.DEFAULT;
                }
            } else {
                String deepLinkHost = SettingsManager.getInstance().getDeepLinkPrefix();
                if (loweredUrl.contains(deepLinkHost) && TextHelper.isNotBlank(getQueryParam(loweredUrl, "type"))) {
                    // Passes the text after the first prefix-length characters; parseAlertLinkType
                    // still finds the type because getQueryParam searches by marker, not position.
                    result = parseAlertLinkType(loweredUrl.substring(deepLinkHost.length()));
                } else if (loweredUrl.contains(deepLinkHost) && loweredUrl.contains("pageID".toLowerCase(SettingsManager.getInstance().getLocale()))) {
                    // Untyped pageid links count as PRODUCT when they also mention tab, catalogid
                    // or itemid, otherwise as PAGE.
                    if (loweredUrl.contains("tab") || loweredUrl.contains("catalogID".toLowerCase(SettingsManager.getInstance().getLocale()))
                            || loweredUrl.contains("itemID".toLowerCase(SettingsManager.getInstance().getLocale()))) {
                        result = LinkType.PRODUCT;
                    } else {
                        result = LinkType.PAGE;
                    }
                } else if (loweredUrl.contains(deepLinkHost)) {
                    // A bare prefix with nothing after it is EMPTY; longer prefix links are read
                    // as Facebook page paths.
                    if (loweredUrl.length() > deepLinkHost.length()) {
                        result = detectFacebookLinkType(loweredUrl.substring(deepLinkHost.length()));
                    } else {
                        result = LinkType.EMPTY;
                    }
                } else {
                    result = LinkType.DEFAULT;
                }
            }
        }
        return result;
    }
}
