/*
 * Parses one receipt JSON object into flat fields and nested objects. The payment, store and
 * shipping objects each go to their own class's parseDetails, and order_status and order_detail
 * entries become OrderStatusImpl and ProductInfoImpl lists. Each returns entry is parsed
 * recursively as another ReceiptImpl. Getters return the stored fields, so everything is null,
 * zero or empty until parseDetails has run.
 */
package com.elririo.model;

import com.elririo.model.receipt.OrderStatus;
import com.elririo.model.receipt.PaymentInfo;
import com.elririo.model.receipt.ProductInfo;
import com.elririo.model.receipt.Receipt;
import com.elririo.model.store.Shop;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ReceiptImpl implements Receipt {
	
	private static final long serialVersionUID = -3577812973520662754L;
	
	private long cashierID;
	private PaymentInfoImpl paymentInfo;
	private String aaID;
	private double subtotal;
	private double discountPercentage;
	private double discount;
	private String productImage;
	private long registerID;
	private String productName;
	private double finalPrice;
	private String customerName;
	private long itemCount;
	private long customerID;
	private String orderType;
	private double shippingFee;
	private String shippingMethod;
	private long sessionID;
	private long orderID;
	private List<OrderStatus> orderStatuses;
	private String barcodeUrl;
	private ShippingInfoImpl shippingInformation;
	private String cashierName;
	private double returnAmount;
	private String transactionID;
	private double totalPrice;
	private long taxRate;
	private Date orderTimestamp;
	private List<ProductInfo> products;
	private String storeID;
	private List<Receipt> returnReceipts;
	private ShopImpl shop;
	private int returnQuantity;
	
	private double tax;
	
	void parseDetails(JSONObject json) {
		// orderTimestamp stays null when the key is absent; the value is in seconds, so 1600000000
		// becomes a Date at 1600000000000 ms.
		if (json.has("order_timestamp")) {
			java.util.Date date = new java.util.Date();
			long orderTimestamp = json.optLong("order_timestamp", 0);
					date.setTime(orderTimestamp * 1000);
					this.orderTimestamp = date;
		}
		
		this.sessionID = json.optLong("session_id");
		// Nested objects are created only when their key is present, so getPaymentInfo and getShop
		// return null for a receipt without them.
		if (json.has("payment")) {
			this.paymentInfo = new PaymentInfoImpl();
			this.paymentInfo.parseDetails(json.optJSONObject("payment"));
		}
		
		if (json.has("store")) {
			this.shop = new ShopImpl();
			this.shop.parseDetails(json.optJSONObject("store"));
		}
		
		if (json.has("shipping")) {
			this.shippingInformation = new ShippingInfoImpl();
			this.shippingInformation.parseDetails(json.optJSONObject("shipping"));
		}
		
		this.subtotal = json.optDouble("sub_total", 0);
		this.customerName = json.optString("customer_name");
		this.barcodeUrl = json.optString("barcode");
		this.cashierID = json.optLong("cashier_id", 0);
		this.orderID = json.optLong("order_id", 0);
		this.totalPrice = json.optDouble("total_price", 0);

		JSONArray statusArray = json.optJSONArray("order_status"); 
		// Always a fresh list, empty when order_status is missing; array entries that are not JSON
		// objects are skipped.
		this.orderStatuses = new ArrayList<OrderStatus>();
		if (statusArray != null) {
			for (int i = 0; i < statusArray.length(); i++) {
				JSONObject obj = statusArray.optJSONObject(i);
				if (obj != null) {
					OrderStatusImpl status = new OrderStatusImpl();
					status.parseJson(obj);
					this.orderStatuses.add(status);
				}
			}
		}
		
		this.transactionID = json.optString("transaction_id");
		
		JSONArray productsArray = json.optJSONArray("order_detail"); 
		// Unlike orderStatuses, products stays null when order_detail is absent, so getProducts
		// can return null.
		if (productsArray != null) {
			this.products = new ArrayList<ProductInfo>();
			
			for (int i = 0; i < productsArray.length(); i++) {
				JSONObject obj = productsArray.optJSONObject(i);
				if (obj != null) {
					ProductInfoImpl pic = new ProductInfoImpl();
					pic.parseDetails(obj);
					this.products.add(pic);
				}
			}
		}
		
		this.tax = json.optDouble("tax", 0);
		this.cashierName = json.optString("cashier_name");
		this.aaID = json.optString("aaid");
		this.registerID = json.optLong("register_id", 0);
		this.customerID = json.optLong("customer_id", 0);
		this.orderType = json.optString("order_type");
		// Defaults to 1, not 0, when item_count is missing.
		this.itemCount = json.optLong("item_count", 1);
		this.productName = json.optString("product_name");
		this.productImage = json.optString("product_image");
		this.returnQuantity = json.optInt("return_quantity");
		this.returnAmount = json.optDouble("return_amount", 0);
		this.finalPrice = json.optDouble("final_price", 0);
		this.shippingMethod = json.optString("shipping_method");
		this.shippingFee = json.optDouble("shipping_fee", 0);
		this.discount = json.optDouble("discount", 0);
		// getStoreId exposes this org_id value.
		this.storeID = json.optString("org_id");
		
		JSONArray returns = json.optJSONArray("returns");
		// Each return is a full receipt parsed by this same method, so it may hold its own
		// returns; returnReceipts stays null when there is no returns array.
		if (returns != null) {
			this.returnReceipts = new ArrayList<Receipt>();
			for (int i = 0; i < returns.length(); i++) {
				JSONObject obj = returns.optJSONObject(i);
				if (obj != null) {
					ReceiptImpl receipt = new ReceiptImpl();
					receipt.parseDetails(obj);
					this.returnReceipts.add(receipt);
				}
			}
		}
	}
	
	
	@Override
	public String getReceiptId() {
		// Same value as getBarcode, the barcode field.
		return this.barcodeUrl;
	}
	
	@Override
	public long getOrderId() {
		return this.orderID;
	}
	
	@Override
	public String getTransactionId() {
		return this.transactionID;
	}
	
	@Override
	public String getOrderType() {
		return this.orderType;
	}
	
	@Override
	public Date getDate() {
		return this.orderTimestamp;
	}
	
	@Override
	public List<ProductInfo> getProducts() {
		return this.products;
	}
	
	@Override
	public double getTotal() {
		return this.totalPrice;
	}
	
	@Override
	public Shop getShop() {
		return this.shop;
	}
	
	@Override
	public PaymentInfo getPaymentInfo() {
		return this.paymentInfo;
	}
	
	@Override
	public double getTax() {
		return this.tax;
	}
	
	@Override
	public double getSubtotal() {
		return this.subtotal;
	}
	
	@Override
	public long getItemCount() {
		return this.itemCount;
	}
	
	@Override
	public String getProductName() {
		return this.productName;
	}
	
	@Override
	public String getProductImage() {
		return this.productImage;
	}
	
	@Override
	public int getReturnQuantity() {
		return this.returnQuantity;
	}
	
	@Override
	public double getShippingFee() {
		return this.shippingFee;
	}
	
	@Override
	public String getBarcode() {
		return this.barcodeUrl;
	}
	
	@Override
	public String getStoreId() {
		return this.storeID;
	}
	
	@Override
	public List<Receipt> getRelatedReceipts() {
		return this.returnReceipts;
	}
	
	@Override
	public double getDiscount() {
		return this.discount;
	}
	
	@Override
	public String getShippingMethod() {
		return this.shippingMethod;
	}
	
}
