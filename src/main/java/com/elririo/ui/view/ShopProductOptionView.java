package com.elririo.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elririo.model.shop.ShopProductOptionType;
import com.elririo.model.shop.ShopProductOptionValue;
import com.elririo.ui.Colors;
import com.elririo.ui.Dimensions;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.SettingsManager;

import java.util.List;

/**
 * A view to allows the options of a product to be selected.
 * 
 */
public class ShopProductOptionView extends RelativeLayout
{
    protected ShopProductOptionValue selectedValue;
    protected TextView titleView;
    protected View selectedView;
    protected TextView hintView;

    protected Context context;
    protected LayoutInflater inflater;
    protected View.OnClickListener itemClickListener;
    protected List<ShopProductOptionValue> options;
    protected String optionTypeName;
    /**
     * These fields are static, so every instance shares them and each new instance overwrites them
     * with its own resources.
     */
    protected static String selectPrompt;

    protected static int optionSize;
    protected static int optionSpacing;

    /**
     * Creates a new empty instance
     * 
     * @param context
     *            - The context of the view
     */
    protected ShopProductOptionView(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Creates a new instance of the specified configuration
     * 
     * @param context
     *            - The context of the view
     * @param type
     *            - The type of the option to be selected
     * @param options
     *            - The list of possible options for the specified type
     * @param selectedValue
     *            - The currently selected option value for the specified type
     */
    public ShopProductOptionView(Context context, ShopProductOptionType type, List<ShopProductOptionValue> options,
            ShopProductOptionValue selectedValue)
    {
        this(context);
        this.options = options;
        this.selectedValue = selectedValue;
        this.optionTypeName = type.getTypeName();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initViews();
    }

    /**
     * Configures the layout for the view.
     * 
     */
    private void initViews()
    {
        selectedView = null;

        optionSize = getResources().getDimensionPixelSize(Dimensions.product_option_item_size);
        optionSpacing = getResources().getDimensionPixelSize(Dimensions.product_option_item_spacing);

        selectPrompt = TextHelper.getAppString(StringResources.select_a) + " ";

        inflater.inflate(Layout2.option_container_header, this);

        titleView = (TextView) findViewById(ViewIds.option_title);
        hintView = (TextView) findViewById(ViewIds.option_hint);
        // Upper-cased with the app's locale setting rather than the device default.
        titleView.setText(optionTypeName.toUpperCase(SettingsManager.getInstance().getLocale()));

        hintView.setText(selectPrompt + optionTypeName);

        layoutOptions();
    }

    /**
     * Creates a textview for the specified option value.
     * 
     * @param index
     *            - The numerical location of the value in the list of options
     * @param value
     *            - The shop product option value
     * @return The resulting textview that has been created
     */
    protected View createOptionView(int index, ShopProductOptionValue value)
    {
        TextView optionView = new TextView(context);
        optionView.setText(value.getValueName());
        optionView.setTag(value);
        optionView.setGravity(Gravity.CENTER);
        optionView.setBackgroundColor(getResources().getColor(Colors.white));

        // Each option's click goes through ShopOptionClickListener. itemClickListener is only
        // stored on this view.
        optionView.setOnClickListener(new ShopOptionClickListener(this, value));

        // Relies on equals from ShopProductOptionValue. A matching option is highlighted as it is
        // created.
        if (value.equals(selectedValue))
        {
            selectOption(optionView, value);
        }

        return optionView;
    }

    /**
     * Adds the options to the layout container.
     * 
     */
    protected void layoutOptions()
    {
        // Option i gets id 1000 + i - 1, so the first option is 999. The other lookups below rely
        // on this same formula.
        for (int i = 0; i < options.size(); i++)
        {
            View valueView = createOptionView(i, options.get(i));

            // Setting the ID will allow us to position things
            // relative to each other
            valueView.setId(1000 + i - 1);

            // Setup the layout so that the views flow and
            // wrap to fill the space
            RelativeLayout.LayoutParams valueLayoutParams = new RelativeLayout.LayoutParams(optionSize, optionSize);

            // Even indexes start a new row under the option two places earlier, and odd indexes
            // sit to the right of the option just before.
            if (i % 2 == 0)
            {
                if (i == 0)
                {
                    // The first row sits below child 0, which is the inflated header, so the
                    // header must be the first child.
                    valueLayoutParams.addRule(RelativeLayout.BELOW, getChildAt(0).getId());
                    valueLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    valueLayoutParams.setMargins(0, optionSpacing, 0, 0);
                }
                else
                {
                    // Example: i = 4 has id 1003 and sits below id 1001, which is option 2.
                    valueLayoutParams.addRule(RelativeLayout.BELOW, 1000 + i - 3);
                    valueLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    valueLayoutParams.setMargins(0, optionSpacing, 0, 0);
                }
            }
            else
            {
                // Example: i = 3 has id 1002 and aligns with id 1001, which is option 2 on the
                // same row.
                valueLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1000 + i - 2);
                valueLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1000 + i - 2);
                valueLayoutParams.setMargins(optionSpacing, 0, 0, 0);
            }

            addView(valueView, valueLayoutParams);
        }
    }

    /**
     * Marks the specified option as being selected.
     * 
     * @param optionView
     *            - The view to be selected
     * @param value
     *            - The shop product option value
     */
    protected void selectOption(View optionView, ShopProductOptionValue value)
    {
        // Only one option is highlighted at a time.
        clearSelection();

        selectedView = optionView;
        selectedView.setBackgroundColor(getResources().getColor(Colors.accent_1));

        updateHint(value.getValueName());
    }

    /**
     * Updates the hint/label to display the name of the specified option value.
     * 
     * @param valueName
     *            - The name of the value
     */
    protected void updateHint(String valueName)
    {
        // A blank name brings the hint back to the select prompt.
        if (TextHelper.isBlank(valueName))
        {
            hintView.setText(selectPrompt + optionTypeName);
        }
        else
        {
            hintView.setText(valueName);
        }

        hintView.setTextColor(getResources().getColor(Colors.text_primary));
    }

    /**
     * Set the label text of the option values and sort out the selection state.
     * 
     * @param highlightSelection
     *            - true if a selection should be displayed, false otherwise
     */
    public void refreshOptionLabels(boolean highlightSelection)
    {
        for (int i = 0; i < options.size(); i++)
        {
            // Uses the id formula from layoutOptions, so the options list must not have changed
            // since the layout was built.
            TextView option = (TextView) findViewById(1000 + i - 1);

            if (!options.get(i).isAvailable())
            {
                option.setText(options.get(i).getValueName() + " N/A");
            }
            else
            {
                option.setText(options.get(i).getValueName());
            }

            // When highlighting is turned off, the selected option is reset to white and the hint
            // goes back to the prompt.
            if (selectedView != null && !highlightSelection)
            {
                if (selectedView.equals(option))
                {
                    option.setBackgroundColor(getResources().getColor(Colors.white));
                    selectedView = null;
                    updateHint("");
                }
            }
        }
    }

    /**
     * Clears the currently selected option.
     * 
     */
    protected void clearSelection()
    {
        if (selectedView != null)
        {
            selectedView.setBackgroundColor(getResources().getColor(Colors.white));
        }

        selectedView = null;
    }

    public TextView getOptionHintView()
    {
        return hintView;
    }

    /**
     * Set the click on the individual option views.
     * 
     */
    public void setOnItemClickListener(View.OnClickListener listener)
    {
        this.itemClickListener = listener;
    }
}
