/*
 * Builds an address entry form inside this layout and converts between it and an Address model.
 * bind must run first: it inflates the form, looks up each field, fills the state spinner from a
 * string array and, when given an address, copies it into the views and keeps its id and default
 * flag. isValid and getInvalidFieldView check the required fields in form order. getAddress builds
 * a new Address from the current field text and carries over the kept id and flag. The mode set by
 * bind decides the street hints and which branch setupViewWithAddress takes.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elririo.model.ModelFactory;
import com.elririo.model.shop.Address;
import com.elririo.ui.Layout2;
import com.elririo.ui.StatesResources;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.SpinnerUtils;
import com.elririo.utils.TextHelper;

import org.json.JSONObject;

public class AddressView extends LinearLayout 
{
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText street1Edit;
    private EditText street2Edit;
    private EditText cityEdit;
    private Spinner stateSpinner;
    private EditText zipEdit;
    private EditText phoneEdit;
    /**
     * Required fields in the order they are checked; street2 is left out, so it may stay empty.
     */
    private View [] fieldViews;
    /**
     * State choices loaded in bind; index 0 is where an unset or unknown state lands, and leaving
     * the spinner there fails validation.
     */
    private String [] stateNames;
    
    /**
     * Set by bind from formatMode; 0 adds street hints, and 1 changes how setupViewWithAddress
     * fills the second street field.
     */
    private int mode = 0;
    /**
     * addressId and addressFlag are kept from the bound address so getAddress returns the same id
     * and default flag; they stay null and false when bind got no address.
     */
    private String addressId;
    private boolean addressFlag;
    
    public AddressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /**
     * Exact, case-sensitive lookup of a state name; a blank, unknown or differently cased name
     * yields 0. For example, with names {A, B, C}, "B" gives 1 and "b" gives 0.
     */
    private int findStateIndex(String state)
    {
        int result = 0;
        if (!TextHelper.isBlank(state))
        {
            for (int i = 0; i < stateNames.length; i++)
            {
                if (state.equals(stateNames[i]))
                {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Reads a text field as trimmed text or the spinner as its selected value; any other view type
     * gives an empty string.
     */
    private String getFieldText(View v)
    {
        String result = "";
        if (v instanceof TextView)
        {
            result = ((TextView)v).getText().toString().trim();
        }
        if (v instanceof Spinner)
        {
            result = SpinnerUtils.getSelectedValue(stateSpinner);
        }
        return result;
    }
    
    /**
     * A text field fails only when its text has length 0, so a field of spaces passes, since the
     * untrimmed text is tested.
     */
    private boolean isFieldInvalid(View v)
    {
        if (v instanceof TextView)
        {
            if (TextUtils.isEmpty(((TextView)v).getText()))
            {
                return true;
            }
            // The zip must be exactly 5 characters of untrimmed text: "1234" and "123456" both
            // fail, and "12345" passes.
            if (v.getId() == ViewIds.zip)
            {
                if (((TextView)v).getText().toString().length() != 5)
                {
                    return true;
                }
            }
        }
        if (v instanceof Spinner)
        {
            // The spinner fails while its selection still equals the first entry of the state
            // list.
            if (SpinnerUtils.getSelectedValue(stateSpinner).equals(stateNames[0]))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Must be called before any other method, because every field reference and the state list are
     * null until they are set here.
     */
    public void bind(Address address, int formatMode)
    {
        this.mode = formatMode;
        LayoutInflater i = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        i.inflate(Layout2.address_form, this);
        firstNameEdit = (EditText)this.findViewById(ViewIds.first_name);
        lastNameEdit = (EditText)this.findViewById(ViewIds.last_name);
        street1Edit = (EditText)this.findViewById(ViewIds.street1);
        street2Edit = (EditText)this.findViewById(ViewIds.street2);
        cityEdit = (EditText)this.findViewById(ViewIds.city);
        stateSpinner = (Spinner)this.findViewById(ViewIds.state);
        zipEdit = (EditText)this.findViewById(ViewIds.zip);
        // Moving focus down from the city goes straight to the zip field rather than the view the
        // layout would otherwise pick.
        cityEdit.setNextFocusDownId(ViewIds.zip);
        phoneEdit = (EditText)this.findViewById(ViewIds.phone);
        this.fieldViews = new View[]{
            firstNameEdit,
            lastNameEdit,
            street1Edit,
            cityEdit,
            stateSpinner,
            zipEdit,
            phoneEdit
           };
        
        stateNames = getContext().getResources().getStringArray(StatesResources.states);
        SpinnerUtils.populateSpinner(getContext(), stateSpinner, stateNames, stateNames, null, android.R.layout.simple_spinner_item, true);
        
        if (formatMode == 0)
        {
            street1Edit.setHint(TextHelper.getAppString(StringResources.address_1_hint));
            street2Edit.setHint(TextHelper.getAppString(StringResources.address_2_hint));
        }
        
        // The address is copied in only after the spinner is filled, because findStateIndex and
        // setSelection need the loaded state list.
        if (address != null)
        {
            setupViewWithAddress(address);
            this.addressId = address.getId();
            this.addressFlag = address.isDefault();
        }
    }
    
    /**
     * True only when every required field passes isFieldInvalid.
     */
    public boolean isValid()
    {
        return getInvalidFieldView() == null;
    }
    
    /**
     * Builds a fresh Address on each call from an empty JSON object, so nothing of the bound
     * address survives except the id and default flag set below.
     */
    public Address getAddress()
    {
        Address address = ModelFactory.getInstance().createAddress(new JSONObject());
        address.setFirstName(getFieldText(firstNameEdit));
        address.setLastName(getFieldText(lastNameEdit));
        address.setState(getFieldText(cityEdit));
        address.setCity(getFieldText(stateSpinner));
        address.setPostalCode(getFieldText(zipEdit));
        address.setCountry(getFieldText(phoneEdit));
        // The phone number is always the app's default-country string, whatever the form holds.
        address.setPhoneNumber(TextHelper.getAppString(StringResources.default_country));

        // Every mode writes the street fields to street1 and street2.
        if (this.mode == 1)
        {
            address.setStreet1(getFieldText(street1Edit));
            address.setStreet2(getFieldText(street2Edit));
        }
        else
        {
            address.setStreet1(getFieldText(street1Edit));
            address.setStreet2(getFieldText(street2Edit));
        }
        // The id is set only when bind received an address.
        if (addressId != null)
        {
            address.setId(addressId);
        }
        
        address.setDefault(this.addressFlag);
        
        return address;
    }
    
    /**
     * Scans fieldViews in order and returns the first view that fails; returns null when all of
     * them pass.
     */
    public View getInvalidFieldView()
    {
        View result = null;
        for (View v : fieldViews)
        {
            if (isFieldInvalid(v))
            {
                result = v;
                break;
            }
        }
        return result;
    }

    /**
     * When street1 is set, mode 1 fills the second street field from getId and other modes from
     * getStreet2. When street1 is blank, the street fields keep their text.
     */
    public void setupViewWithAddress(Address address)
    {
        // Requires bind to have run, since it writes into the views looked up there.
        firstNameEdit.setText(address.getFirstName());
        lastNameEdit.setText(address.getLastName());
        cityEdit.setText(address.getState());
        stateSpinner.setSelection(findStateIndex(address.getCity()));
        zipEdit.setText(address.getPostalCode());
        phoneEdit.setText(address.getCountry());
        
        if (mode == 1)
        {
            if (TextHelper.isNotBlank(address.getStreet1()))
            {
                street1Edit.setText(address.getStreet1());
                street2Edit.setText(address.getId());
            }
            else if (TextHelper.isNotBlank(address.getStreet1()))
            {
                street1Edit.setText(address.getStreet1());
                street2Edit.setText(address.getStreet2());
            }
        }
        else
        {
            if (TextHelper.isNotBlank(address.getStreet1()))
            {
                street1Edit.setText(address.getStreet1());
                street2Edit.setText(address.getStreet2());
            }
            else if (TextHelper.isNotBlank(address.getStreet1()))
            {
                street1Edit.setText(address.getStreet1());
                street2Edit.setText(address.getId());
            }
        }
    }
}
