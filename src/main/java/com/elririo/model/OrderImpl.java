package com.elririo.model;

import com.elririo.model.store.Gift;
import com.elririo.model.store.Offer;
import com.elririo.model.store.Order;
import com.elririo.model.store.OrderProduct;
import com.elririo.model.store.TicketStatus;
import com.elririo.model.store.WalletItemType;
import com.elririo.services.CashVoucherSource;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class OrderImpl.
 */
class OrderImpl implements Order
{

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -9079821238549057668L;

	/** The qr code. */
	private String qrCode;

	/** The barcode. */
	private String barcode;

	/** The balance. */
	private double balance;

	/** The pin. */
	private String pin;

	/** The order id. */
	private String orderID;

	/** The ticket id. */
	private String ticketID;

	/** The giftcard id. */
	private String giftcardID;

	/** The cashvoucher id. */
	private String cashVoucherID;

	/** The previous tid. */
	private String previousTicketID;

	/** The original tid. */
	private String originalTicketID;

	/** The store id. */
	private String storeID;

	/** The store name. */
	private String storeName;

	/** The creation time. */
	private Date purchaseDate;

	/** The expiration time. */
	private Date expireDate;

	/** The is gift. */
	private boolean isGift;

	/** The is pending. */
	private boolean isPending;

	/** The status. */
	private TicketStatus status;

	/** The redeemed by. */
	private String redeemedBy;

	/** The recipient id. */
	private String recipientID;

	/** The user name. */
	private String userName;

	/** The offer. */
	private OfferImpl offer;

	/** The user image. */
	private String userImage;

	/** The coupon code. */
	private String couponCode;

	/** The currency. */
	private String currency;

	/** The card number. */
	private String cardNumber;

	/** The img. */
	private String imageUrl;

	/** The updated time. */
	private Date updateTime;

	/** The type. */
	private WalletItemType type = WalletItemType.Unknown;

	/** The name. */
	private String name;

	/** The is transferable. */
	private Boolean isTransferable = null;

	/** The products. */
	private List<OrderProduct> products;

	/** The pin code. */
	private String pinCode;

	/** The static8 code. */
	private String static8Code;

	/** The cash voucher type. */
	private CashVoucherSource cashVoucherType;

	/** The plugin order. */
	private List<String> pluginOrder;

	/** The transferred gifts. */
	private List<Gift> transferredGifts;

	/** The in transit gifts. */
	private List<Gift> inTransitGifts;

	/** The transferred qty. */
	private int transferredQuantity;

	/** The in transit qty. */
	private int inTransitQuantity;

	/** The total qty. */
	private int totalQuantity;

	/** The redeemed qty. */
	private int redeemQuantity;

	/** The gifted qty. */
	private int giftedQuantity;

	/** The available qty. */
	private int availableQuantity;

	/**
	 * Instantiates a new order impl.
	 */
	OrderImpl()
	{

	}

	/**
	 * Gets the total quantity.
	 *
	 * @return the total quantity
	 */
	@Override
	public int getQuantity()
	{
		return this.totalQuantity;
	}

	/**
	 * Gets the redeemed quantity.
	 *
	 * @return the redeemed quantity
	 */
	@Override
	public int getStatusCode()
	{
		return this.redeemQuantity;
	}

	/**
	 * Gets the barcode.
	 *
	 * @return the barcode
	 */
	@Override
	public String getOrderNumber()
	{
		return barcode;
	}

	/**
	 * Gets the card number.
	 *
	 * @return the card number
	 */
	@Override
	public String getPaymentMethod()
	{
		return cardNumber;
	}

	/**
	 * Gets the currency.
	 *
	 * @return the currency
	 */
	@Override
	public String getCurrency()
	{
		return currency;
	}

	/**
	 * Gets the balance.
	 *
	 * @return the balance
	 */
	@Override
	public double getTotalAmount()
	{
		return balance;
	}

	/**
	 * Gets the image url.
	 *
	 * @return the image url
	 */
	@Override
	public String getCustomerName()
	{
		return imageUrl;
	}

	/**
	 * Gets the pin.
	 *
	 * @return the pin
	 */
	@Override
	public String getShippingAddress()
	{
		return pin;
	}

	/**
	 * Gets the wallet item type.
	 *
	 * @return the wallet item type
	 */
	@Override
	public WalletItemType getItemType()
	{
		return type;
	}

	/**
	 * Gets the giftcard id.
	 *
	 * @return the giftcard id
	 */
	@Override
	public String getProductId()
	{
		return giftcardID;
	}

	/**
	 * Checks if is transferable, falling back to the offer when not set.
	 *
	 * @return true, if is transferable
	 */
	@Override
	public boolean isCancelled()
	{
		// With no flag of its own and no offer, this defaults to true.
		return isTransferable != null ? isTransferable : (offer != null ? offer.isRedeemable() : true);
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	@Override
	public String getNote()
	{
		return name;
	}

	/**
	 * Gets the update time.
	 *
	 * @return the update time
	 */
	@Override
	public Date getOrderDate()
	{
		return updateTime;
	}

	/**
	 * Gets the cash voucher id.
	 *
	 * @return the cash voucher id
	 */
	@Override
	public String getReference()
	{
		return cashVoucherID;
	}

	/**
	 * Gets the order id.
	 *
	 * @return the order id
	 */
	@Override
	public String getId()
	{
		return this.orderID;
	}

	/**
	 * Sets the available quantity.
	 *
	 * @param value the new available quantity
	 */
	@Override
	public void setQuantity(int value)
	{
		availableQuantity = value;
	}

	@Override
	public void copyFrom(Order order)
	{
		// Only codes, gift lists, quantities, barcode, balance and update time are copied; ids,
		// dates and the offer keep their current values.
		this.pluginOrder = order.getSerialNumbers();
		this.qrCode = order.getPhone();
		this.pinCode = order.getCode();
		this.static8Code = order.getAddress();
		this.couponCode = order.getTicketCode();

		this.transferredGifts = order.getGiftItems();
		this.transferredQuantity = order.getSequence();
		this.inTransitGifts = order.getGifts();
		this.inTransitQuantity = order.getVersion();
		this.giftedQuantity = order.getItemCount();
		this.totalQuantity = order.getQuantity();
		this.redeemQuantity = order.getStatusCode();
		this.availableQuantity = order.getRevision();

		this.barcode = order.getOrderNumber();
		this.balance = order.getTotalAmount();
		this.updateTime = order.getOrderDate();
	}

	/**
	 * Parses the json.
	 *
	 * @param value the value
	 * @return true
	 */
	boolean parseJson(JSONObject value)
	{

		this.ticketID = value.optString("ticket_id");
		this.giftcardID = value.optString("giftcard_id");
		this.cashVoucherID = value.optString("cashvoucher_id");
		this.previousTicketID = value.optString("previous_tid");
		this.originalTicketID = value.optString("original_tid");

		this.storeID = value.optString("store_id");
		this.storeName = value.optString("store_name");

		if (TextHelper.isBlank(this.storeName))
		{
			// A blank store name is looked up from the known pages by store id.
			Page shop = AppStateManager.getInstance().findPageById(this.storeID);
			if (shop != null)
				this.storeName = shop.getName();
		}

		this.orderID = value.optString("order_id");

		// Server times are in seconds; a missing field gives 0, which becomes the epoch rather
		// than null.
		this.purchaseDate = new Date(value.optLong("creation_time") * 1000);
		this.expireDate = new Date(value.optLong("expiration_time") * 1000);

		this.isGift = value.optBoolean("is_gift");
		this.isPending = value.optBoolean("is_pending");

		this.status = TicketStatus.fromIdentifier(value.optString("status"));

		if (value.has("available_qty"))
			this.availableQuantity = value.optInt("available_qty");
		else if (value.has("quantity"))
			this.availableQuantity = value.optInt("quantity");

		this.redeemedBy = value.optString("redeemed_by");

		this.recipientID = value.optString("recipient_id");

		JSONObject jSender = value.optJSONObject("sender");
		JSONObject jUser = value.optJSONObject("user");

		// For a non-gift, or a gift with no sender, the user object names the order instead.
		if (!this.isGift || jSender == null)
			jSender = jUser;

		if (jSender != null)
			this.userName = jSender.optString("first_name") + " " + jSender.optString("last_name");

		if (jUser != null)
			this.userImage = jUser.optString("pic");

		JSONObject jOfferInfo = value.optJSONObject("order_details");

		if (jOfferInfo != null)
		{
			JSONArray jProducts = jOfferInfo.optJSONArray("products");
			JSONObject jOffer = jOfferInfo.optJSONObject("offer");

			if (jProducts != null && jProducts.length() > 0)
			{
				OrderProductImpl pItem;
				JSONObject jProduct;

				this.products = new ArrayList<OrderProduct>();

				for (int i = 0; i < jProducts.length(); i++)
				{
					jProduct = jProducts.optJSONObject(i);
					pItem = new OrderProductImpl();
					pItem.parseJson(jProduct);

					this.products.add(pItem);
				}

			}

			// An offer object is created whenever "order_details" exists, even when neither an
			// offer nor products are given, so getOffer is non-null in that case.
			this.offer = new OfferImpl();

			if (jOffer != null)
			{
				this.offer.parseJson(jOffer);

				if (this.offer.getStoreItem() == null && this.products != null && this.products.size() > 0)
				{
					// An offer without its own product takes the first parsed product, when one
					// exists.
					this.offer.setItem((StoreItemImpl) this.products.get(0).getStoreItem());
				}
			}
			else if (this.products != null && this.products.size() > 0)
			{
				this.offer.populateFrom(this.products.get(0).getStoreItem());
			}

			// The store name fills the offer title and the event host only when the offer has no
			// title of its own.
			if (TextHelper.isBlank(this.offer.getTitle()) && TextHelper.isNotBlank(this.storeName))
			{
				this.offer.setSubtitle(this.storeName);
				if (this.offer.getEvent() != null)
				{
					((EventImpl) this.offer.getEvent()).setHost(this.storeName);
				}
			}

			if (TextHelper.isBlank(this.offer.getStoreId()) && TextHelper.isNotBlank(this.storeID))
			{
				this.offer.setStoreID(this.storeID);
			}
		}

		JSONObject jQuant = value.optJSONObject("ticket_group");

		if (jQuant != null)
		{
			JSONArray jArr = jQuant.optJSONArray("transferred");

			this.transferredGifts = new LinkedList<Gift>();

			if (jArr != null)
			{
				Gift gft;
				JSONObject jGift;

				for (int i = 0; i < jArr.length(); i++)
				{
					jGift = jArr.optJSONObject(i);
					gft = ModelFactory.getInstance().createGift(jGift);
					transferredGifts.add(gft);
				}
			}

			this.inTransitGifts = new LinkedList<Gift>();
			jArr = jQuant.optJSONArray("in_transit");

			if (jArr != null)
			{
				Gift gft;
				JSONObject jGift;

				for (int i = 0; i < jArr.length(); i++)
				{
					jGift = jArr.optJSONObject(i);
					gft = ModelFactory.getInstance().createGift(jGift);
					inTransitGifts.add(gft);
				}
			}
		}

		// An explicit "in_transit_qty" wins over summing gift quantities, and the sum is used only
		// when a "ticket_group" object was present, since only then is the list non-null.
		if (value.has("in_transit_qty"))
			this.inTransitQuantity = value.optInt("in_transit_qty");
		else if (this.inTransitGifts != null)
		{
			int total = 0;
			for (Gift gift : this.inTransitGifts)
			{
				total += gift.getQuantity();
			}

			this.inTransitQuantity = total;
		}
		else
			this.inTransitQuantity = 0;

		if (value.has("transferred_qty"))
			this.transferredQuantity = value.optInt("transferred_qty");
		else if (this.transferredGifts != null)
		{
			int total = 0;
			for (Gift gift : this.transferredGifts)
			{
				total += gift.getQuantity();
			}

			this.transferredQuantity = total;
		}
		else
			this.transferredQuantity = 0;

		// Gifted quantity is the sum of the two counts resolved just above, so both must be
		// settled before this line.
		this.giftedQuantity = this.inTransitQuantity + this.transferredQuantity;

		if (value.has("total_qty") && value.has("redeemed_qty"))
		{
			this.totalQuantity = value.optInt("total_qty");
			this.redeemQuantity = value.optInt("redeemed_qty");

			// Available quantity is derived only when both totals are present; for example 10
			// total, 3 redeemed and 2 gifted leaves 5. Otherwise the value taken from
			// "available_qty" or "quantity" stays, and the result can go negative if the server
			// counts disagree.
			this.availableQuantity = (this.totalQuantity - this.redeemQuantity) - this.giftedQuantity;
		}

		String key;
		JSONObject jOrder;
		JSONArray jOrderList = value.optJSONArray("redeem_opt");
		this.pluginOrder = new LinkedList<String>();
		for (int i = 0; jOrderList != null && i < jOrderList.length(); i++)
		{

			jOrder = jOrderList.optJSONObject(i);
			Iterator itr = jOrder.keys();
			// Only the first key of each option object is recorded, in the order the options
			// arrive.
			if (itr.hasNext())
			{
				key = (String) itr.next();
				pluginOrder.add(key);
			}

			// Each option sets at most one code, checked in this order of precedence.
			if (jOrder.has("qr_url"))
				qrCode = jOrder.optString("qr_url");
			else if (jOrder.has("code"))
			{
				int code = jOrder.optInt("code");
				StringBuilder sbOut = new StringBuilder();
				Formatter formatter = new Formatter(sbOut);
				// The numeric code is zero-padded to four digits, so 42 becomes "0042"; longer
				// codes are kept whole.
				formatter.format("%04d", code);

				pinCode = sbOut.toString();
			}
			else if (jOrder.has("static_code"))
				static8Code = jOrder.optString("static_code");
			else if (jOrder.has("coupon"))
			{
				String codeVal = jOrder.optString("coupon");
				// A coupon equal to the quoted text "null" is treated as absent and leaves any
				// earlier value in place.
				if (TextHelper.isNotBlank(codeVal) && TextHelper.notEqualsNullSafe("\"null\"", codeVal))
				{
					this.couponCode = codeVal;
				}
			}
			else if (jOrder.has("barcode"))
				barcode = jOrder.optString("barcode");
		}

		this.type = WalletItemType.fromIdentifier(value.optString("type"));
		this.cardNumber = value.optString("card_number");

		this.currency = value.optString("currency");
		this.pin = value.optString("pin");
		this.imageUrl = value.optString("img");
		this.balance = value.optDouble("balance", 0);
		// This stays null when the field is absent, so isCancelled falls back to the offer.
		if (value.has("is_transferable"))
			this.isTransferable = value.optBoolean("is_transferable", true);

		this.name = value.optString("name");

		if (value.has("update_time"))
			this.updateTime = new Date(value.optLong("update_time") * 1000);

		this.cashVoucherType = CashVoucherSource.fromUrlName(value.optString("cash_voucher_type"));

		return true;
	}

	/**
	 * Gets the store id.
	 *
	 * @return the store id
	 */
	@Override
	public String getStoreId()
	{
		return storeID;
	}

	/**
	 * Sets the in transit quantity.
	 *
	 * @param iQuantity the new in transit quantity
	 */
	@Override
	public void setStatusCode(int iQuantity)
	{
		inTransitQuantity = iQuantity;
	}

	/**
	 * Gets the products.
	 *
	 * @return the products
	 */
	@Override
	public List<OrderProduct> getProducts()
	{
		if (products == null)
		{
			products = new ArrayList<OrderProduct>();
		}

		return products;
	}

	/**
	 * Sets the gifted quantity.
	 *
	 * @param value the new gifted quantity
	 */
	@Override
	public void setRating(int value)
	{
		giftedQuantity = value;
	}

	/**
	 * Gets the offer.
	 *
	 * @return the offer
	 */
	@Override
	public Offer getOffer()
	{
		return offer;
	}

	/**
	 * Gets the available quantity.
	 *
	 * @return the available quantity
	 */
	@Override
	public int getRevision()
	{
		return availableQuantity;
	}

	/**
	 * Gets the coupon code.
	 *
	 * @return the coupon code
	 */
	@Override
	public String getTicketCode()
	{
		return couponCode;
	}

	/**
	 * Gets the expire date.
	 *
	 * @return the expire date
	 */
	@Override
	public Date getCreatedDate()
	{
		return expireDate;
	}

	/**
	 * Gets the gifted quantity.
	 *
	 * @return the gifted quantity
	 */
	@Override
	public int getItemCount()
	{
		return this.giftedQuantity;
	}

	/**
	 * Gets the in transit gifts.
	 *
	 * @return the in transit gifts
	 */
	@Override
	public List<Gift> getGifts()
	{
		return this.inTransitGifts;
	}

	/**
	 * Gets the in transit quantity.
	 *
	 * @return the in transit quantity
	 */
	@Override
	public int getVersion()
	{
		return inTransitQuantity;
	}

	/**
	 * Gets the pin code.
	 *
	 * @return the pin code
	 */
	@Override
	public String getCode()
	{
		return (pinCode);
	}

	/**
	 * Gets the plugin order.
	 *
	 * @return the plugin order
	 */
	@Override
	public List<String> getSerialNumbers()
	{
		return pluginOrder;
	}

	/**
	 * Gets the previous ticket id.
	 *
	 * @return the previous ticket id
	 */
	@Override
	public String getEmail()
	{
		return this.previousTicketID;
	}

	/**
	 * Gets the qr code.
	 *
	 * @return the qr code
	 */
	@Override
	public String getPhone()
	{
		return qrCode;
	}

	/**
	 * Gets the purchase date.
	 *
	 * @return the purchase date
	 */
	@Override
	public Date getExpiryDate()
	{
		return this.purchaseDate;
	}

	/**
	 * Gets the static code.
	 *
	 * @return the static code
	 */
	@Override
	public String getAddress()
	{
		return static8Code;
	}

	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	@Override
	public TicketStatus getTicketStatus()
	{
		return this.status;
	}

	/**
	 * Gets the store name.
	 *
	 * @return the store name
	 */
	@Override
	public String getBarcode()
	{
		return this.storeName;
	}

	/**
	 * Gets the ticket id.
	 *
	 * @return the ticket id
	 */
	@Override
	public String getDisplayName()
	{
		return this.ticketID;
	}

	/**
	 * Gets the transferred gifts.
	 *
	 * @return the transferred gifts
	 */
	@Override
	public List<Gift> getGiftItems()
	{
		return this.transferredGifts;
	}

	/**
	 * Gets the transferred quantity.
	 *
	 * @return the transferred quantity
	 */
	@Override
	public int getSequence()
	{
		return this.transferredQuantity;
	}

	/**
	 * Gets the user image.
	 *
	 * @return the user image
	 */
	@Override
	public String getTimezone()
	{
		return userImage;
	}

	/**
	 * Gets the user name.
	 *
	 * @return the user name
	 */
	@Override
	public String getLabel()
	{
		return userName;
	}

	/**
	 * Checks if is expired.
	 *
	 * @return true, if is expired
	 */
	@Override
	public boolean isPaid()
	{
		// This throws if expireDate was never set, which happens only when parseJson has not run.
		return System.currentTimeMillis() >= this.expireDate.getTime();
	}

	/**
	 * Checks if is gift.
	 *
	 * @return true, if is gift
	 */
	@Override
	public boolean isShipped()
	{
		return this.isGift;
	}

	/**
	 * Checks if is pending.
	 *
	 * @return true, if is pending
	 */
	@Override
	public boolean isRefunded()
	{
		return this.isPending;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getGiftCardId()
	{
		return giftcardID;
	}

	@Override
	public String getWalletItemId()
	{
		return ticketID;
	}

	@Override
	public String getGiftCardImageUrl()
	{
		return imageUrl;
	}

	@Override
	public String getGiftCardName()
	{
		return name;
	}

	@Override
	public String getTicketId()
	{
		return ticketID;
	}

	@Override
	public String getTransferId()
	{
		return previousTicketID;
	}

	@Override
	public String getPageId()
	{
		return storeID;
	}

	@Override
	public int getHiddenPages()
	{
		return cashVoucherType != null ? cashVoucherType.ordinal() : 0;
	}
}
