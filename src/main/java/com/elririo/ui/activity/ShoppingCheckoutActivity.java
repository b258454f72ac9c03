/*
 * Runs the checkout screen. It shows the cart, shipping address, payment method, shipping method,
 * gift card and coupon, keeps the running totals, and submits the payment. Choices are made in
 * other activities that are started with request codes. onActivityResult maps each result back to
 * addressId, paymentId, shippingCost or one of the Order fields, and onResume then redraws
 * everything through refreshSummary and refreshExtras. With the adhoc native shop API flag on, the
 * totals are computed here from subtotal, taxRate, shippingCost and discountFactor; otherwise the
 * ShopOrder passed in the intent supplies them. Payment is sent as a CreateReceipt request, and
 * its ServiceCallback results are posted back to the UI thread.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.shop.Address;
import com.elririo.model.shop.CartManager;
import com.elririo.model.shop.PaymentMethod;
import com.elririo.model.shop.ShopOrder;
import com.elririo.model.shop.ShoppingCartItem;
import com.elririo.model.store.Order;
import com.elririo.services.BaseHttpService;
import com.elririo.services.CreateReceipt;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Colors;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.ShopCheckoutItemView;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCheckoutActivity
  extends BaseAlertActivity
  implements ServiceCallback
{
  private TextView addCouponView;
  private TextView addGiftCardView;
  private TextView addPaymentView;
  private String addressId;
  private Button payNowButton;
  private ImageButton paypalButton;
  private String paymentId;
  private ShopOrder shopOrder;
  private TextView shippingAddressView;
  private TextView shippingMethodView;
  private ProgressDialog progressDialog = null;

  /**
   * A flat 5% tax, applied to the undiscounted subtotal. The shipping cost starts at the standard
   * rate of 10 and is changed only by the shipping-method result in onActivityResult.
   */
  double taxRate = 0.05D;
  double subtotal;
  double shippingCost = 10.0d;

  /**
   * discountRate is the fraction taken off, such as 0.2, and discountFactor is the multiplier left
   * on the subtotal, such as 0.8. The constructor sets them to 0 and 1, which means no discount.
   */
  private double discountRate;
  private double discountFactor;
  private CreateReceipt paymentTask;

  TextView subTotalView;
  TextView taxView;
  TextView shippingCostView;

  TextView totalView;
  private Order giftCardOrder;
  private TextView giftCardView;
  private ViewGroup couponBlock;
  EditText couponCodeEdit;
  private TextView paymentMethodView;
  private TextView paymentInfoView;
  private Order couponOrder;
  private TextView couponTitleView;
  private TextView couponTypeView;
  private TextView redeemingGiftCardView;

  public ShoppingCheckoutActivity()
  {
    this.discountRate = 0.0D;
    this.discountFactor = 1.0D;
  }

  /**
   * The view is inflated with attachToRoot false, so the caller must add it to the parent itself.
   * The quantity spinner gets a listener that is bound to this item and this row view.
   */
  View createCartItemView(ShoppingCartItem paramShoppingCartItem, ViewGroup paramViewGroup)
  {
    ShopCheckoutItemView localShopCheckoutItemView = (ShopCheckoutItemView)getLayoutInflater().inflate(Layout2.shop_checkout_cart_item, paramViewGroup, false);

    localShopCheckoutItemView.bind(paramShoppingCartItem, this);

    Spinner localSpinner = (Spinner)localShopCheckoutItemView.findViewById(ViewIds.quantity);
    localSpinner.setOnItemSelectedListener(new QuantityListener(this, localSpinner, paramShoppingCartItem, localShopCheckoutItemView));

    return localShopCheckoutItemView;
  }

  /**
   * Marks a block as filled in or empty by switching its background between the selected and
   * unselected colours.
   */
  private void setItemSelected(View paramView, boolean paramBoolean)
  {
    int i;
    if (paramBoolean)
      i = Colors.shop_checkout_item_selected_color;
    else
      i = Colors.shop_checkout_item_unselected_color;

    paramView.setBackgroundColor(getResources().getColor(i));
  }

  /**
   * Hands the current pricing fields and the chosen method to a fresh CreateReceipt request, so
   * the receipt uses the same numbers that getTotal shows. The progress dialog is indeterminate
   * and cannot be cancelled; only onPaymentFinished dismisses it.
   */
  private void submitPayment(PaymentMethod paramPaymentMethod)
  {
    this.paymentTask = new CreateReceipt();
    ((BaseHttpService)this.paymentTask).setCallback(this);
    this.paymentTask.setDiscount(this.discountFactor);
    this.paymentTask.setShippingFee(this.shippingCost);
    this.paymentTask.setSubTotal(this.subtotal);
    this.paymentTask.setTotal(getTotal());
    this.paymentTask.setTaxRate(this.taxRate);
    this.paymentTask.setPaymentMethod(paramPaymentMethod);

    this.paymentTask.start();

    this.progressDialog = ProgressDialog.show(this, "", TextHelper.getAppString(StringResources.please_wait), true, false);
  }

  /**
   * The dialog is checked and nulled before use, so a second call or a call with no dialog does
   * nothing here. On success the main activity is brought to the front at tab 10: CLEAR_TOP drops
   * the activities above it, including this one, and SINGLE_TOP reuses the existing instance.
   */
  void onPaymentFinished(boolean paramBoolean)
  {
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
    {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }

    if (paramBoolean)
    {
      Toast.makeText(this, TextHelper.getAppString(StringResources.paid_success), Toast.LENGTH_SHORT).show();

      Intent localIntent = new Intent(getApplicationContext(), AlertMainActivity.class);
      localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      localIntent.putExtra("tab", 10);
      startActivity(localIntent);
    }
    else
    {
      Toast.makeText(this, TextHelper.getAppString(StringResources.paypal_create_transaction_fail), Toast.LENGTH_SHORT).show();
    }
  }

  private void setupTitleBar()
  {
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);

    View localView = findViewById(ViewIds.unify_title_bar);
    TitleBar localTitleBar = new TitleBar(localView);
    localTitleBar.setTitle(TextHelper.getAppString(StringResources.summary));
    localTitleBar.setHomeClickListener(new SummaryClickListener(this));
    localTitleBar.addTitleButton(this, TextHelper.getAppString(StringResources.checkout), 0, new CheckoutClickListener(this), 1);
  }

  /**
   * Redraws the address and payment blocks from the ids chosen so far, then refreshes the totals.
   * It runs on every resume, so values set by onActivityResult appear here.
   */
  final void refreshSummary()
  {
    boolean bool = false;

    Address localAddress = CheckoutInfoSelectActivity.findAddress(this.addressId);
    if (localAddress != null)
    {
      String str = localAddress.getFullName();
      // The full name is split on newlines. The first line is styled at size 18 in the primary
      // colour and the next at size 15 in the secondary colour.
      if (TextHelper.isNotBlank(str))
        this.shippingAddressView.setText(TextHelper.buildStyledText(str.split("\n"), new int[] { 18, 15 }, new int[] { getResources().getColor(Colors.text_primary), getResources().getColor(Colors.text_secondary) }));
    }
    else
    {
      this.shippingAddressView.setText(TextHelper.getAppString(StringResources.add_shipping_address));
    }

    setItemSelected(this.shippingAddressView, localAddress != null);

    PaymentMethod localPaymentMethod = CheckoutInfoSelectActivity.findPaymentMethod(this.paymentId);
    if (localPaymentMethod != null)
    {
      this.addPaymentView.setVisibility(View.GONE);
      this.paymentMethodView.setVisibility(View.VISIBLE);
      this.paymentInfoView.setVisibility(View.VISIBLE);

      if (localPaymentMethod.getType() == PaymentMethod.Type.CreditCard)
      {
        this.payNowButton.setVisibility(View.VISIBLE);
        this.paypalButton.setVisibility(View.GONE);

        // card label is split into the card name and its "Ending ..." part
        String localObject = localPaymentMethod.getLabel();
        // The label is expected to contain "Ending", with one separator character before it. For
        // "Visa Ending 1234", the first view shows "Visa" and the second shows "Ending 1234".
        int i = localObject.indexOf("Ending");
        this.paymentMethodView.setText(localObject.substring(0, i - 1));
        this.paymentInfoView.setText(localObject.substring(i));
      }
      else
      {
        // Non-card methods pay through the PayPal button, and their whole label goes in the single
        // method view.
        this.payNowButton.setVisibility(View.GONE);
        this.paypalButton.setVisibility(View.VISIBLE);
        this.paymentInfoView.setVisibility(View.GONE);
        this.paymentMethodView.setText(localPaymentMethod.getLabel());
      }
    }
    else
    {
      this.addPaymentView.setVisibility(View.VISIBLE);
      this.paymentMethodView.setVisibility(View.GONE);
      this.paymentInfoView.setVisibility(View.GONE);
      this.payNowButton.setVisibility(View.GONE);
      this.paypalButton.setVisibility(View.GONE);
    }

    if (localPaymentMethod != null)
      bool = true;

    setItemSelected(this.paymentMethodView, bool);

    // In adhoc mode the cart is reloaded with the force flag set, and StoreLoadCallback fills in
    // the figures. In the other mode every figure is read straight from shopOrder.
    if (AppStateManager.getInstance().isUseAdhocNativeShopAPI())
    {
      CartManager.getInstance().loadCart(new StoreLoadCallback(this), true);
    }
    else
    {
      this.subtotal = this.shopOrder.getSubtotal();
      this.subTotalView.setText(CurrencyFormatter.formatAmount(this.subtotal));
      this.taxView.setText(CurrencyFormatter.formatAmount(this.shopOrder.getTax()));
      this.shippingCostView.setText(CurrencyFormatter.formatAmount(this.shopOrder.getShippingFee()));
      this.totalView.setText(CurrencyFormatter.formatAmount(this.shopOrder.getTotal()));

      updateDiscountViews();
    }
  }

  /**
   * Switches each of the gift card and coupon blocks between its "add" prompt and the chosen
   * Order's details, based only on whether that Order field is null.
   */
  private void refreshExtras()
  {
    if (this.giftCardOrder != null)
    {
      this.redeemingGiftCardView.setVisibility(View.VISIBLE);
      this.giftCardView.setVisibility(View.VISIBLE);
      this.addGiftCardView.setVisibility(View.GONE);
      this.giftCardView.setText(TextHelper.isNotBlank(this.giftCardOrder.getName()) ? this.giftCardOrder.getName() : TextHelper.getAppString(StringResources.my_gift_card));
    }
    else
    {
      this.redeemingGiftCardView.setVisibility(View.GONE);
      this.giftCardView.setVisibility(View.GONE);
      this.addGiftCardView.setVisibility(View.VISIBLE);
    }

    if (this.couponOrder != null)
    {
      this.addCouponView.setVisibility(View.GONE);
      this.couponTitleView.setVisibility(View.VISIBLE);
      this.couponTypeView.setVisibility(View.VISIBLE);
      this.couponTitleView.setText(StoreMessageHelper.getOrderTitle(this.couponOrder));
      this.couponTypeView.setText(StoreMessageHelper.getOrderValueText(this.couponOrder));
    }
    else
    {
      this.addCouponView.setVisibility(View.VISIBLE);
      this.couponTitleView.setVisibility(View.GONE);
      this.couponTypeView.setVisibility(View.GONE);
    }
  }

  /**
   * A blank code only clears the block's highlight and keeps any earlier discount. Any other code
   * first resets the rate to 0, so an unknown code (shown in red) removes an earlier discount.
   */
  private void applyCoupon()
  {
    String str = this.couponCodeEdit.getText().toString();
    if (TextHelper.isBlank(str))
    {
      setItemSelected(this.couponBlock, false);
      return;
    }

    this.discountRate = 0.0D;
    if ("20OFF".equals(str))
    {
      this.discountRate = 0.2D;
      this.couponCodeEdit.setTextColor(Color.BLACK);
    }
    else if ("10OFF".equals(str))
    {
      this.discountRate = 0.1D;
      this.couponCodeEdit.setTextColor(Color.BLACK);
    }
    else
    {
      this.couponCodeEdit.setTextColor(Color.RED);
    }

    // For rate 0.2 the factor becomes |0.2 − 1| = 0.8, and for rate 0 it becomes 1. The condition
    // is false only for a rate of exactly 1.
    if (Math.abs(this.discountRate - 1.0D) > 1.E-006D)
    {
      this.discountFactor = Math.abs(this.discountRate - 1.0D);
      this.totalView.setText(CurrencyFormatter.formatAmount(getTotal()));
    }

    updateDiscountViews();

    setItemSelected(this.couponBlock, true);
  }

  /**
   * The struck-through original total, the separator and the discount row are shown only while
   * discountRate is positive. Otherwise they are hidden.
   */
  final void updateDiscountViews()
  {
    TextView localTextView = (TextView)findViewById(ViewIds.original_value);
    View localView1 = findViewById(ViewIds.discount_sept_line);
    View localView2 = findViewById(ViewIds.discount_layout);
    if (this.discountRate > 0.0D)
    {
      localTextView.setVisibility(View.VISIBLE);
      localTextView.setText(CurrencyFormatter.formatAmount(getOriginalTotal()));
      // strike through the original price
      localTextView.setPaintFlags(localTextView.getPaintFlags() | 0x10);

      localView1.setVisibility(View.VISIBLE);
      localView2.setVisibility(View.VISIBLE);

      ((TextView)findViewById(ViewIds.total_discount)).setText('-' + CurrencyFormatter.formatAmount(getDiscountAmount()));
    }
    else
    {
      localTextView.setVisibility(View.GONE);
      localView1.setVisibility(View.GONE);
      localView2.setVisibility(View.GONE);
    }
  }

  /**
   * In adhoc mode this is the pre-discount total: subtotal 100, tax 0.05 and shipping 10 give 100
   * × 1.05 + 10 = 115.
   */
  private double getOriginalTotal() {
    if (AppStateManager.getInstance().isUseAdhocNativeShopAPI()) {
      return this.subtotal * (this.taxRate + 1.0D) + this.shippingCost; }
    return this.shopOrder.getTotal();
  }

  /**
   * In adhoc mode the discount applies only to the subtotal, and tax stays on the full subtotal.
   * Subtotal 100, factor 0.8, tax 0.05 and shipping 10 give 80 + 5 + 10 = 95. In the other mode
   * the ShopOrder total is returned unchanged.
   */
  final double getTotal()
  {
    if (AppStateManager.getInstance().isUseAdhocNativeShopAPI()) {
      return this.subtotal * this.discountFactor + this.subtotal * this.taxRate + this.shippingCost; }
    return this.shopOrder.getTotal();
  }

  /**
   * With subtotal 100 and rate 0.2 this returns 20, which updateDiscountViews shows as "-" plus
   * the formatted amount.
   */
  private double getDiscountAmount() {
    if (AppStateManager.getInstance().isUseAdhocNativeShopAPI())
      return this.subtotal * this.discountRate;
    return this.shopOrder.getDiscount();
  }

  /**
   * Both lookups are repeated at click time, so stale ids give the missing-item message. When both
   * are missing, only the address message is shown.
   */
  protected void payOrder()
  {
    PaymentMethod localPaymentMethod = CheckoutInfoSelectActivity.findPaymentMethod(this.paymentId);
    Address localAddress = CheckoutInfoSelectActivity.findAddress(this.addressId);

    if ((localPaymentMethod != null) && (localAddress != null))
      submitPayment(localPaymentMethod);
    else if (localAddress == null)
      Toast.makeText(this, TextHelper.getAppString(StringResources.no_address), Toast.LENGTH_SHORT).show();
    else if (localPaymentMethod == null)
      Toast.makeText(this, TextHelper.getAppString(StringResources.no_payment), Toast.LENGTH_SHORT).show();
  }

  /**
   * The error is logged here, but the user-facing reaction runs on the UI thread through
   * runOnUiThread.
   */
  @Override
  public void onFailure(ServiceRequest paramServiceRequest, Exception paramException)
  {
    Log.e("SHOPPINGCHECKOUTACTIVITY", paramException.toString());
    runOnUiThread(new ErrorRunnable(this));
  }

  @Override
  public void onSuccess(ServiceRequest paramServiceRequest, Object paramObject)
  {
    // An "imported" value of 1 in the "response" object counts as success. The cart is then
    // cleared, and ImportCallback receives the result of that.
    JSONObject localObject = ((JSONObject)paramObject).optJSONObject("response");

    if (localObject.optInt("imported") == 1)
    {
      CartManager localCartManager = CartManager.getInstance();
      localCartManager.clearCart(new ImportCallback(this));
      runOnUiThread(new ImportSuccessRunnable(this));
    }
    else
    {
      // Only the first entry of "failed" is logged, with its inner_error, code and type. A
      // JSONException while reading it is ignored, so the fail runnable always runs.
      JSONArray localJSONArray = localObject.optJSONArray("failed");
      try {
        String str1 = localJSONArray.getJSONObject(0).optString("inner_error");
        String str2 = localJSONArray.getJSONObject(0).optString("type");
        Log.e("SHOPPINGCHECKOUTACTIVITY", "ERROR_MESSAGE:\t" + str1 + "\nERROR_CODE:\t" + localJSONArray.getJSONObject(0).optInt("code") + "\nERROR_TYPE:\t" + str2);
      }
      catch (JSONException localObject1)
      {
      }
      runOnUiThread(new ImportFailRunnable(this));
    }
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // -1 is Activity.RESULT_OK, so cancelled picks change nothing. Each request code matches the
    // one used in onClickHandler.
    if (paramInt2 == -1)
      if (paramInt1 == 0)
      {
        this.addressId = paramIntent.getStringExtra("objectID");
      }
      else if (paramInt1 == 1)
      {
        this.paymentId = paramIntent.getStringExtra("objectID");
      }
      else if (paramInt1 == 2)
      {
        String str = paramIntent.getStringExtra("objectID");
        this.shippingMethodView.setText(str);

        // The returned method name is compared with the localized labels. Standard costs 10,
        // expedited costs 20, and any other name keeps the previous cost.
        if (TextHelper.getAppString(StringResources.standard_shipping).equals(str))
          this.shippingCost = 10.0D;
        else if (TextHelper.getAppString(StringResources.expedited_shipping).equals(str)) {
          this.shippingCost = 20.0D;
        }

        setItemSelected(this.shippingMethodView, paramInt2 == -1);
      }
      else if (paramInt1 == 10)
      {
        Toast.makeText(this, TextHelper.getAppString(StringResources.paid_success), Toast.LENGTH_SHORT).show();
        finish();
      }
      else if (paramInt1 == 3)
      {
        this.giftCardOrder = ((Order)paramIntent.getSerializableExtra("order"));
      }
      else if (paramInt1 == 4)
      {
        this.couponOrder = ((Order)paramIntent.getSerializableExtra("order"));
      }
  }

  /**
   * Routes taps from the layout. Each picker passes the current choice as "objectID" so the picker
   * can preselect it, and its result comes back through onActivityResult.
   */
  public void onClickHandler(View paramView)
  {
    int i = paramView.getId();
    if (i == ViewIds.shipping_address)
    {
      Intent localIntent = new Intent(this, CheckoutInfoSelectActivity.class);
      localIntent.putExtra("PICK_TYPE", 0);
      localIntent.putExtra("shop order", this.shopOrder);
      localIntent.putExtra("objectID", this.addressId);
      startActivityForResult(localIntent, 0);
    }
    else if (i == ViewIds.payment_block)
    {
      Intent localIntent = new Intent(this, CheckoutInfoSelectActivity.class);
      localIntent.putExtra("PICK_TYPE", 1);
      localIntent.putExtra("objectID", this.paymentId);
      startActivityForResult(localIntent, 1);
    }
    else if (i == ViewIds.shipping_method)
    {
      Intent localIntent = new Intent(this, CheckoutInfoSelectActivity.class);
      localIntent.putExtra("PICK_TYPE", 2);
      localIntent.putExtra("objectID", this.shippingMethodView.getText().toString());
      startActivityForResult(localIntent, 2);
    }
    else if (i == ViewIds.apply_coupon_code)
    {
      applyCoupon();
    }
    else if ((i == ViewIds.pay_now) || (i == ViewIds.paypal))
    {
      payOrder();
    }
    else if (i == ViewIds.coupon_block)
    {
      Intent localIntent = new Intent(this, CheckoutCouponActivity.class);
      startActivityForResult(localIntent, 4);
    }
    else if (i == ViewIds.gift_card_block)
    {
      Intent localIntent = new Intent(this, CheckoutGiftCardActivity.class);
      if (this.giftCardOrder != null)
        localIntent.putExtra("objectID", this.giftCardOrder);
      startActivityForResult(localIntent, 3);
    }
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);

    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

    setContentView(Layout2.activity_shop_checkout);
    setupTitleBar();

    // Without a ShopOrder, the screen can run only in adhoc mode, where totals are computed
    // locally. Otherwise the activity closes at once.
    if (getIntent().getExtras() != null) {
      this.shopOrder = ((ShopOrder)getIntent().getExtras().get("shop order"));
    }
    if ((this.shopOrder == null) && (!AppStateManager.getInstance().isUseAdhocNativeShopAPI())) {
      finish();
      return;
    }

    LinearLayout localLinearLayout = (LinearLayout)findViewById(ViewIds.details);

    this.subTotalView = ((TextView)findViewById(ViewIds.sub_total));
    this.taxView = ((TextView)localLinearLayout.findViewById(ViewIds.tax));
    this.shippingCostView = ((TextView)localLinearLayout.findViewById(ViewIds.shipping_cost));
    this.totalView = ((TextView)localLinearLayout.findViewById(ViewIds.total_value));

    this.shippingAddressView = ((TextView)findViewById(ViewIds.shipping_address));
    this.paymentMethodView = ((TextView)findViewById(ViewIds.payment_method));
    this.paymentInfoView = ((TextView)findViewById(ViewIds.payment_info));
    this.addPaymentView = ((TextView)findViewById(ViewIds.add_payment_method));
    this.shippingMethodView = ((TextView)findViewById(ViewIds.shipping_method));
    this.couponBlock = ((ViewGroup)findViewById(ViewIds.coupon_code_block));
    this.couponCodeEdit = ((EditText)this.couponBlock.findViewById(ViewIds.coupon_code));
    this.couponCodeEdit.setOnTouchListener(new CouponTouchListener(this));

    this.addGiftCardView = ((TextView)findViewById(ViewIds.add_gift_card));
    this.redeemingGiftCardView = ((TextView)findViewById(ViewIds.redeeming_gift_card));
    this.giftCardView = ((TextView)findViewById(ViewIds.gift_card));
    this.addCouponView = ((TextView)findViewById(ViewIds.add_coupon));
    this.couponTitleView = ((TextView)findViewById(ViewIds.coupon_title));
    this.couponTypeView = ((TextView)findViewById(ViewIds.coupon_type));

    this.payNowButton = ((Button)findViewById(ViewIds.pay_now));
    this.paypalButton = ((ImageButton)findViewById(ViewIds.paypal));

    // The cart is loaded without forcing, and StoreInitCallback receives the details layout,
    // presumably to fill in the item rows.
    CartManager localCartManager = CartManager.getInstance();
    localCartManager.loadCart(new StoreInitCallback(this, localLinearLayout), false);

    // The user's default address and default payment method are preselected. onResume, which runs
    // after onCreate, then draws them.
    Address localAddress = AppStateManager.getInstance().getUserInfo().getDefaultAddress();
    if (localAddress != null)
    {
      this.addressId = localAddress.getId();
    }

    this.paymentId = AppStateManager.getInstance().getDefaultPaymentMethodID();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // The soft keyboard, which can be open from the coupon field, is hidden whenever the screen is
    // paused.
    InputMethodManager localInputMethodManager = (InputMethodManager)getSystemService("input_method");
    if ((localInputMethodManager != null) && (getCurrentFocus() != null))
      localInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    refreshSummary();
    refreshExtras();
  }
}
