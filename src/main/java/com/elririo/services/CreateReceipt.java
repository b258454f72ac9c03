/*
 * Builds a receipt for the current shopping cart and posts it as a JSON body to receipt/create.
 * Set the payment method and money figures through the setters before the request runs. buildUrl
 * turns on POST, mutation and JSON-body mode and needs a logged-in user. buildParams builds the
 * order header, and buildOrderDetail adds one entry per cart item. The cart and the user are read
 * from their shared managers when the request is built, and the server's reply is returned
 * unchanged.
 */
package com.elririo.services;

import com.elririo.model.UserInfo;
import com.elririo.model.shop.CartManager;
import com.elririo.model.shop.PaymentMethod;
import com.elririo.model.shop.ShopProduct;
import com.elririo.model.shop.ShopProductOptionValue;
import com.elririo.model.shop.ShopProductVariant;
import com.elririo.model.shop.ShoppingCart;
import com.elririo.model.shop.ShoppingCartItem;
import com.elririo.model.store.Shop;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateReceipt extends JsonApiRequest
{

    private PaymentMethod paymentMethod;
    private double total;
    private double subTotal;
    private double shippingFee;
    /**
     * Used as a price multiplier. With 0.9, each line amount is its total times 0.9, and the
     * header discount is the sub-total times 0.1.
     */
    private double discount;
    /**
     * Fraction of the sub-total reported as tax. It is not added into total, which callers set
     * separately.
     */
    private double taxRate;

    /**
     * Returns an empty array when the cart is missing or empty. Each entry names the item by its
     * variant id, or by the product's SEO URL when there is no variant. Every entry always has
     * image, color and size keys, which fall back to "" and "default".
     */
    private JSONArray buildOrderDetail()
    {
        JSONArray jsonArray = new JSONArray();

        ShoppingCart cart = CartManager.getInstance().getCart();

        if (cart != null && cart.getItemCount() > 0)
        {
            List<ShoppingCartItem> items = cart.getItems();

            for (int i = 0; i < items.size(); i++)
            {

                ShoppingCartItem item = items.get(i);
                ShopProduct product = item.getProduct();
                ShopProductVariant variant = item.getVariant();

                JSONObject pd = new JSONObject();

                String sku = product.getSeoUrl();

                if(variant != null)
                {
                    sku = variant.getVariantId();
                }

                try
                {
                    pd.put("variation_id", sku);
                    pd.put("description", product.getName2());

                    // The variant's first image is used first, then the product's first image. The
                    // fallback below keeps the key present when neither exists.
                    if(variant != null && variant.getImages().size() > 0)
                    {
                        pd.put("image", variant.getImages().get(0));
                    }
                    else if(product.getImageUrls().size() > 0)
                    {
                        pd.put("image", product.getImageUrls().get(0));
                    }

                    if(!pd.has("image"))
                    {
                        pd.put("image", "");
                    }

                    // The variant null check sits in the loop condition, so an item without a
                    // variant skips the loop. Type names are lower-cased with the app locale
                    // before matching; when several options share a type, the last value stays,
                    // because put replaces it.
                    for(int x=0; variant != null && x< variant.getOptionValues().size(); x++)
                    {
                        ShopProductOptionValue ov = variant.getOptionValues().get(x);


                        if(TextHelper.isNotBlank(ov.getTypeName()))
                        {

                            if("color".equals(ov.getTypeName().toLowerCase(SettingsManager.getInstance().getLocale())))
                            {
                                pd.put("color", ov.getValueName());

                            }
                            else if("size".equals(ov.getTypeName().toLowerCase(SettingsManager.getInstance().getLocale())))
                            {
                                pd.put("size", ov.getValueName());
                            }

                        }

                    }

                    if(!pd.has("color"))
                    {
                        pd.put("color", "default");
                    }
                    if(!pd.has("size"))
                    {
                        pd.put("size", "default");
                    }

                    pd.put("unit_price", item.getPrice());
                    pd.put("quantity", item.getQuantity());
                    pd.put("discount", discount);
                    // With discount 0.9 and an item total of 50, amount is 45.0, while unit_price
                    // and quantity stay undiscounted.
                    pd.put("amount", item.getTotal() * discount);

                    pd.put("is_nativeshop_item", 1);

                }
                catch (Exception e)
                {

                }

                jsonArray.put(pd);

            }
        }

        return jsonArray;
    }

    @Override
    protected void addHeaders(HttpRequestBase req)
    {
        super.addHeaders(req);

        if(isJsonBody())
        {
            // This header depends on the JSON-body flag, which buildUrl turns on.
            req.setHeader("Content-Type", "application/json");
        }

    }

    @Override
    protected Object parseResponse(JSONObject response)
    {
        return response;
    }




    @Override
    protected String buildUrl()
    {

        setMutation(true);
        setMethod(ServiceHttpMethod.Post);
        setJsonBody(true);

        UserInfo user = AppStateManager.getInstance().getUserInfo();

        // Returns null when no user is logged in. The user's refresh token, not the session auth
        // token, goes in the query string.
        if(user != null)
            return buildUrl("receipt/create" + "?token=" + user.getRefreshToken());

        return null;
    }

    @Override
    protected Map<String, Object> buildParams()
    {
        Map<String, Object> map = new HashMap<>();


        UserInfo user = AppStateManager.getInstance().getUserInfo();


        // One clock reading feeds both fields. At 5123 ms the id ends in 5, and order_timestamp is
        // 5.123.
        long time = new Date().getTime();

        map.put("transaction_id", "Acme-u-" + (time / 1000));
        map.put("order_type", "ONLINE");
        map.put("order_timestamp", (time) / 1000.0);
        map.put("shipping_fee", shippingFee);
        map.put("sub_total", subTotal);
        // With sub-total 100, discount 0.9 and tax rate 0.08, the header reports discount 10.0 and
        // tax 8.0. total_price and final_price both take the value given to setTotal.
        map.put("discount", subTotal * (1.0 - discount));
        map.put("tax", subTotal * taxRate);
        map.put("total_price", getTotal());
        map.put("return_quantity", 0);
        map.put("return_amount", 0);
        map.put("final_price", getTotal());


        Shop shop = user.getFavoriteStore();
        // shop_id is left out when the user has no favorite store.
        if(shop != null)
            map.put("shop_id", shop.getId());
        map.put("source", 2);
        map.put("order_detail", buildOrderDetail());

        JSONObject payment = new JSONObject();

        try
        {
            payment.put("amount", getTotal());
            payment.put("change", 0);

            // payment_type is set only for PayPal and credit card. Any other method, or none,
            // leaves it out, while amount always equals the total and change is 0.
            if(paymentMethod != null)
            {
                if(paymentMethod.getType() == PaymentMethod.Type.PayPal)
                {
                    payment.put("payment_type", "PAYPAL");
                }
                else if(paymentMethod.getType() == PaymentMethod.Type.CreditCard)
                {
                    payment.put("payment_type", "CREDIT");
                }

            }

        }
        catch (JSONException e)
        {

        }

        map.put("payment", payment);

        return map;
    }

    public void setPaymentMethod(PaymentMethod method)
    {
        this.paymentMethod = method;
    }

    public void setTotal(double total)
    {
        this.total = total;
    }

    public double getTotal()
    {
        return total;
    }

    public void setSubTotal(double subTotal)
    {
        this.subTotal = subTotal;
    }

    public void setShippingFee(double shippingFee)
    {
        this.shippingFee = shippingFee;
    }

    public void setDiscount(double discount)
    {
        this.discount = discount;
    }

    public void setTaxRate(double taxRate)
    {
        this.taxRate = taxRate;
    }

}
