/*
 * Single entry point that turns server JSON objects, and a few plain values, into the package's
 * model objects. Each create method makes a new implementation object and hands the JSON to that
 * class's own parsing method. The factory itself reads only the response array of list replies.
 * Methods differ on missing input. Most give null for a null object, while the address, card,
 * store details, post feed, message list and the list-building methods always return an object,
 * empty when there is nothing to read.
 */
package com.elririo.model;

import com.elririo.model.receipt.Receipt;
import com.elririo.model.shop.Address;
import com.elririo.model.shop.CreditCard;
import com.elririo.model.shop.PaymentMethod;
import com.elririo.model.shop.ShopProduct;
import com.elririo.model.shop.ShopProductVariant;
import com.elririo.model.shop.ShoppingCartItem;
import com.elririo.model.shop.ShoppingCartItemImpl;
import com.elririo.model.store.Friend;
import com.elririo.model.store.Gift;
import com.elririo.model.store.Offer;
import com.elririo.model.store.Order;
import com.elririo.model.store.Receiver;
import com.elririo.model.store.Shop;
import com.elririo.model.store.StoreCategory;
import com.elririo.model.store.StoreItem;
import com.elririo.model.store.Transaction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds every model object, most of them from the JSON objects of the server's replies. A method
 * taking a JSON object returns null for a null object unless its comment says otherwise.
 */
public class ModelFactory {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns the
	 * same object.
	 */
	private static final ModelFactory instance = new ModelFactory();

	private ModelFactory() {
	}

	public static ModelFactory getInstance() {
		return instance;
	}

	/**
	 * A null object gives an empty address, as a new JSONObject does.
	 */
	public Address createAddress(JSONObject json) {
		// Unlike most methods here, the address is made before the null check, so callers always
		// get an object they can fill through its setters.
		AddressImpl address = new AddressImpl();
		if (json != null) {
			address.parseJson(json);
		}
		return address;
	}

	public Album createAlbum(JSONObject json) {
		if (json == null) {
			return null;
		}
		AlbumImpl album = new AlbumImpl();
		album.fromJson(json);
		return album;
	}

	public Badge createBadge(JSONObject json) {
		if (json == null) {
			return null;
		}
		BadgeImpl badge = new BadgeImpl();
		badge.fromJson(json);
		return badge;
	}

	public Category createCategory(JSONObject json) {
		if (json == null) {
			return null;
		}
		CategoryImpl category = new CategoryImpl();
		category.fromJson(json);
		return category;
	}

	/**
	 * A CategoryImpl with nothing parsed, whereas createCategory always reads JSON.
	 */
	public Category createEmptyCategory() {
		return new CategoryImpl();
	}

	/**
	 * A null object gives an empty card for the caller to fill.
	 */
	public CreditCard createCreditCard(JSONObject json) {
		CreditCardImpl card = new CreditCardImpl();
		if (json != null) {
			card.fromJson(json);
		}
		return card;
	}

	/**
	 * The one payment method that is not a card: PayPal.
	 */
	public PaymentMethod createPaymentMethod() {
		return new PayPalImpl();
	}

	/**
	 * A TransactionImpl with nothing parsed, and no create method here builds one from JSON.
	 */
	public Transaction createEmptyTransaction() {
		return new TransactionImpl();
	}

	public Event createEvent(JSONObject json) {
		if (json == null) {
			return null;
		}
		EventImpl event = new EventImpl();
		event.fromJson(json);
		return event;
	}

	/**
	 * Reads the groups from the reply's response array; without it the list is empty.
	 */
	public List<EventGroup> createEventGroups(JSONObject json) {
		List<EventGroup> groups = new ArrayList<EventGroup>();
		// The response key is looked up on the reply itself, and a value that is not an array
		// gives an empty list. Entries that are not objects are skipped, so a response of [{...},
		// 5, {...}] yields two groups.
		JSONArray array = json != null ? json.optJSONArray("response") : null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject groupJson = array.optJSONObject(i);
				if (groupJson != null) {
					// EventGroupImpl.parseJson builds its own events through createEvent on this
					// same instance.
					EventGroupImpl group = new EventGroupImpl();
					group.parseJson(groupJson);
					groups.add(group);
				}
			}
		}
		return groups;
	}

	public FeedbackType createFeedbackType(JSONObject json) {
		if (json == null) {
			return null;
		}
		FeedbackTypeImpl feedbackType = new FeedbackTypeImpl();
		feedbackType.fromJson(json);
		return feedbackType;
	}

	public Friend createFriend(JSONObject json) {
		if (json == null) {
			return null;
		}
		FriendImpl friend = new FriendImpl();
		friend.fromJson(json);
		return friend;
	}

	public Geofence createGeofence(JSONObject json) {
		if (json == null) {
			return null;
		}
		GeofenceImpl geofence = new GeofenceImpl();
		geofence.fromJson(json);
		return geofence;
	}

	public GeofenceAction createGeofenceAction(JSONObject json) {
		if (json == null) {
			return null;
		}
		GeofenceActionImpl action = new GeofenceActionImpl();
		action.parseJson(json);
		return action;
	}

	public Gift createGift(JSONObject json) {
		if (json == null) {
			return null;
		}
		GiftImpl gift = new GiftImpl();
		gift.fromJson(json);
		return gift;
	}

	/**
	 * Every size of the image source is the given URL.
	 */
	public ImageSource createImageSource(String url) {
		ImageSourceImpl imageSource = new ImageSourceImpl();
		imageSource.setThumbnailUrl(url);
		return imageSource;
	}

	public LoyaltyPlan createLoyaltyPlan(JSONObject json) {
		if (json == null) {
			return null;
		}
		LoyaltyPlanImpl plan = new LoyaltyPlanImpl();
		plan.fromJson(json);
		return plan;
	}

	public Media createMedia() {
		return new MediaImpl();
	}

	/**
	 * createMedia gives an unfilled MediaImpl, while this method fills one through
	 * populateFromJson.
	 */
	public Media createMediaFromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		MediaImpl media = new MediaImpl();
		media.populateFromJson(json);
		return media;
	}

	public MembershipItem createMembershipItem(JSONObject json) {
		if (json == null) {
			return null;
		}
		MembershipItemImpl item = new MembershipItemImpl();
		item.populateFromJson(json);
		return item;
	}

	/**
	 * A read Content message around the item.
	 */
	public Message createMessage(StoreItem storeItem) {
		MessageImpl message = new MessageImpl();
		message.populateFromStoreItem(storeItem);
		return message;
	}

	/**
	 * The same, standing for the shown message with this id.
	 */
	public Message createMessage(StoreItem storeItem, String messageId) {
		MessageImpl message = new MessageImpl();
		message.populateFromStoreItem(storeItem, messageId);
		return message;
	}

	public Message createMessageFromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		MessageImpl message = new MessageImpl();
		message.populateFromJson(json);
		return message;
	}

	/**
	 * Keeps only the valid messages; a null array gives an empty list.
	 */
	public MessageList createMessageList(JSONArray array) {
		MessageListImpl list = new MessageListImpl();
		if (array != null) {
			list.populateFromJsonArray(array);
		}
		return list;
	}

	/**
	 * A promotion offer for the item, which must come from this factory.
	 */
	public Offer createOffer(StoreItem storeItem) {
		OfferImpl offer = new OfferImpl();
		offer.populateFrom(storeItem);
		return offer;
	}

	public Offer createOfferFromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		OfferImpl offer = new OfferImpl();
		offer.parseJson(json);
		return offer;
	}

	public Order createOrder(JSONObject json) {
		if (json == null) {
			return null;
		}
		OrderImpl order = new OrderImpl();
		order.parseJson(json);
		return order;
	}

	/**
	 * Only the id is set and nothing is parsed, so every other field keeps the PageImpl default.
	 */
	public Page createPage(String id) {
		PageImpl page = new PageImpl();
		page.setPageID(id);
		return page;
	}

	/**
	 * With withDetails the page's basic information, badge and cover are read too.
	 */
	public Page createPageFromJson(JSONObject json, boolean withDetails) {
		if (json == null) {
			return null;
		}
		PageImpl page = new PageImpl();
		// withDetails chooses PageImpl.load and false chooses parseDetails, and the two never both
		// run here.
		if (withDetails) {
			page.load(json);
		} else {
			page.parseDetails(json);
		}
		return page;
	}

	public Post createPost(JSONObject json) {
		if (json == null) {
			return null;
		}
		// The PostImpl constructor does the parsing, the same way PostGroupImpl builds the posts
		// of a feed.
		return new PostImpl(json);
	}

	/**
	 * Reads the whole reply; without a response array the feed has no groups.
	 */
	public PostFeed createPostFeed(JSONObject json) {
		// The feed can later take a page and a category through its setters, which this method
		// leaves unset.
		PostFeedImpl feed = new PostFeedImpl();
		if (json != null) {
			feed.parseJson(json);
		}
		return feed;
	}

	public Receipt createReceipt(JSONObject json) {
		if (json == null) {
			return null;
		}
		ReceiptImpl receipt = new ReceiptImpl();
		receipt.parseDetails(json);
		return receipt;
	}

	public Shop createShop(JSONObject json) {
		if (json == null) {
			return null;
		}
		ShopImpl shop = new ShopImpl();
		shop.parseDetails(json);
		return shop;
	}

	public ShoppingCartItem createShoppingCartItem(ShopProduct product, ShopProductVariant variant,
			int quantity) {
		// No JSON and no null check: product, variant and quantity go to the ShoppingCartItemImpl
		// constructor as given.
		return new ShoppingCartItemImpl(product, variant, quantity);
	}

	public SocialLoyaltyAction createSocialLoyaltyAction(JSONObject json) {
		if (json == null) {
			return null;
		}
		SocialLoyaltyActionImpl action = new SocialLoyaltyActionImpl();
		action.parseJson(json);
		return action;
	}

	/**
	 * Reads the plans from the reply's response array; without it the list is empty.
	 */
	public List<SocialLoyaltyActionPlan> createSocialLoyaltyActionPlans(JSONObject json) {
		List<SocialLoyaltyActionPlan> plans = new ArrayList<SocialLoyaltyActionPlan>();
		// Same pattern as createEventGroups. Only object entries of response become plans, and
		// each plan builds its actions back through createSocialLoyaltyAction.
		JSONArray array = json != null ? json.optJSONArray("response") : null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject planJson = array.optJSONObject(i);
				if (planJson != null) {
					SocialLoyaltyActionPlanImpl plan = new SocialLoyaltyActionPlanImpl();
					plan.parseJson(planJson);
					plans.add(plan);
				}
			}
		}
		return plans;
	}

	/**
	 * Reads the history from the reply's response array; without it the list is empty.
	 */
	public List<SocialLoyaltyActionTransaction> createSocialLoyaltyActionTransactions(JSONObject json) {
		List<SocialLoyaltyActionTransaction> transactions = new ArrayList<SocialLoyaltyActionTransaction>();
		// Same pattern again, so a response that is an object rather than an array also gives an
		// empty list.
		JSONArray array = json != null ? json.optJSONArray("response") : null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject transactionJson = array.optJSONObject(i);
				if (transactionJson != null) {
					SocialLoyaltyActionTransactionImpl transaction = new SocialLoyaltyActionTransactionImpl();
					transaction.parseJson(transactionJson);
					transactions.add(transaction);
				}
			}
		}
		return transactions;
	}

	/**
	 * The result is also a SocialLoyaltyAction, whose id is the points earned.
	 */
	public SocialLoyaltyActionResult createSocialLoyaltyActionResult(JSONObject json) {
		if (json == null) {
			return null;
		}
		// The same class and parsing as createSocialLoyaltyAction, so a result carries an action
		// type, points and a message.
		SocialLoyaltyActionImpl result = new SocialLoyaltyActionImpl();
		result.parseJson(json);
		return result;
	}

	/**
	 * isRoot is true for the root catalog, whose sub-catalogs come with their own items.
	 */
	public StoreCategory createStoreCategory(JSONObject json, boolean isRoot) {
		if (json == null) {
			return null;
		}
		StoreCategoryImpl category = new StoreCategoryImpl();
		// isRoot goes to parseJson unchanged, and this method does nothing else with it.
		category.parseJson(json, isRoot);
		return category;
	}

	public StoreCategory createEmptyStoreCategory() {
		// A StoreCategoryImpl with nothing parsed.
		return new StoreCategoryImpl();
	}

	/**
	 * An empty catalog that callers fill with sub-catalogs.
	 */
	public StoreCategory createStoreCategoryGroupAdapter() {
		// Builds exactly what createEmptyStoreCategory builds.
		return new StoreCategoryImpl();
	}

	/**
	 * Never null, so the caller can hand it the store id; a null object gives empty details.
	 */
	public Receiver createStoreDetails(JSONObject json) {
		StoreDetailsImpl details = new StoreDetailsImpl();
		if (json != null) {
			details.parseJson(json);
		}
		return details;
	}

	public StoreItem createStoreItem(JSONObject json) {
		if (json == null) {
			return null;
		}
		StoreItemImpl item = new StoreItemImpl();
		item.parseJson(json);
		return item;
	}

	public UserInfo createUserInfo(JSONObject json) {
		if (json == null) {
			return null;
		}
		UserInfoImpl userInfo = new UserInfoImpl();
		// The parsing method name differs from class to class, so a new model type must be wired
		// to its own method here.
		userInfo.loadFromJson(json);
		return userInfo;
	}

	public Video createVideo(JSONObject json) {
		if (json == null) {
			return null;
		}
		VideoImpl video = new VideoImpl();
		video.parseJson(json);
		return video;
	}
}
