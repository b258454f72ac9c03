/*
 * Plugin view that shows a coupon code in two sizes, each with its own caption. The constructor
 * inflates the layout and fills all four text views once. setActive then switches which pair is
 * visible. A blank coupon, or the literal string "Null", is shown as the placeholder "----".
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elririo.plugin.PluginView;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;

public class StaticCodeView2 extends PluginView
{
    private TextView bigText;
    private TextView text;
    private TextView bigCode;
    private TextView code;
    private String couponCode;
    
    public StaticCodeView2(Context context, String coupon)
    {
        super(context);
        couponCode = coupon;
        initViews();
    }

    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(Layout2.staticcode_view, this);

        bigText = (TextView)findViewById(ViewIds.big_text_staticcode);
        text = (TextView)findViewById(ViewIds.text_staticcode);
        bigCode = (TextView)findViewById(ViewIds.big_staticcode);
        code = (TextView)findViewById(ViewIds.staticcode);

        text.setText(StringResources.coupon_code);
        bigText.setText(StringResources.coupon_code);
        
        // The check covers blank input and the exact text "Null" (case-sensitive), so "null" in
        // lower case is still shown as is.
        if (TextHelper.isBlank(couponCode) || "Null".equals(couponCode))
        {
            couponCode = "----";
        }
        
        code.setText(couponCode);
        bigCode.setText(couponCode);
    }

    /**
     * Active shows only the big caption and code; inactive shows only the small pair. Exactly two
     * of the four views are visible at any time after a call.
     */
    @Override
    public void setActive(boolean active)
    {
        text.setVisibility(active ? View.GONE : View.VISIBLE);
        code.setVisibility(active ? View.GONE : View.VISIBLE);
        bigText.setVisibility(active ? View.VISIBLE : View.GONE);
        bigCode.setVisibility(active ? View.VISIBLE : View.GONE);
    }
}
