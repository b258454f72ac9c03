/*
 * Lets the user enter or edit a credit card with its billing address and save it through a payment
 * method service. onCreate builds the title bar and form, then looks up the payment method named
 * by the "objectID" extra. When that method is a credit card, its fields and billing address are
 * prefilled. A checkbox for copying the shipping address appears only when the user has one.
 * Saving checks the six text fields in order, then the address view, and reports the first invalid
 * one; otherwise it builds a CreditCard and starts an update or create service. Service results
 * are handed to runnables on the UI thread.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.ModelFactory;
import com.elririo.model.UserInfo;
import com.elririo.model.shop.Address;
import com.elririo.model.shop.CreditCard;
import com.elririo.model.shop.PaymentMethod;
import com.elririo.services.BaseHttpService;
import com.elririo.services.PaymentMethodService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.AddressView;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BillingInfoActivity extends BaseAlertActivity implements ServiceCallback
{

	private CheckBox copyCheckBox;
	private EditText firstNameEdit;
	private EditText lastNameEdit;
	private EditText cardNumberEdit;
	private EditText cvvEdit;
	private EditText yearEdit;
	private EditText monthEdit;
	/**
	 * findInvalidField checks these in this order, so the first failing field is the one reported.
	 */
	private EditText[] allFields;
	private AddressView addressView;
	/**
	 * Id of the card being edited; null for a new card, and copied into the card built for saving.
	 */
	private String cardId;

	/**
	 * Set on each save in submitCard; onSuccess reads its action and then clears it.
	 */
	PaymentMethodService paymentService;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; setupTitleBar then installs the
		// custom title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(Layout2.activity_billing_info);
		setupTitleBar();
		this.copyCheckBox = ((CheckBox) findViewById(ViewIds.copy));		
		final View split = findViewById(ViewIds.copy_split);
		// The copy option appears only when the user has a default or any stored shipping address,
		// the same sources fillAddress copies from.
		if (hasAddress())
		{
			copyCheckBox.setVisibility(View.VISIBLE);
			split.setVisibility(View.VISIBLE);
		}
		else
		{
			copyCheckBox.setVisibility(View.GONE);
			split.setVisibility(View.GONE);
		}
		copyCheckBox.setOnCheckedChangeListener(new BillingCheckedListener(this));
		this.firstNameEdit = (EditText) findViewById(ViewIds.first_name_of_billing_info);
		this.lastNameEdit = (EditText) findViewById(ViewIds.last_name_of_billing_info);
		cardNumberEdit = (EditText) findViewById(ViewIds.card_number);
		cvvEdit = (EditText) findViewById(ViewIds.cvv);
		yearEdit = (EditText) findViewById(ViewIds.year);
		monthEdit = (EditText) findViewById(ViewIds.month);
		allFields = new EditText[]
		{
				firstNameEdit, lastNameEdit, cardNumberEdit, cvvEdit, yearEdit, monthEdit
		};
		this.addressView = (AddressView) findViewById(ViewIds.address);
		yearEdit.setNextFocusDownId(ViewIds.first_name);
		final String objectId = getIntent().getStringExtra("objectID");
		PaymentMethod pm = CheckoutInfoSelectActivity.findPaymentMethod(objectId);
		// No id, an unknown id or a non-card method binds an empty address form; a credit card
		// prefills both address and card fields.
		if (pm == null || pm.getType() != PaymentMethod.Type.CreditCard)
			addressView.bind(null, 0);
		else
		{
			if (pm.getType() == PaymentMethod.Type.CreditCard)
			{
				addressView.bind(((CreditCard) pm).getBillingAddress(), 0);
				fillCard((CreditCard) pm);
			}
		}
	}

	private void fillCard(CreditCard card)
	{
		this.cardId = card.getCardId();
		cardNumberEdit.setText(card.getCardNumber());
		cvvEdit.setText(card.getSecurityCode());
		firstNameEdit.setText(card.getFirstName());
		lastNameEdit.setText(card.getLastName());
		final Date expirationDate = card.getExpirationDate();
		if (expirationDate != null)
		{
			// The yyyy-MM pattern puts the year in the first four characters and the two-digit
			// month after the dash, which the substrings below rely on.
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", SettingsManager.getInstance().getLocale());
			final String formatted = dateFormat.format(expirationDate);
			yearEdit.setText(formatted.substring(0, 4));
			monthEdit.setText(formatted.substring(5));
		}
	}

	// Returns true for an empty field or one whose value is not acceptable
	private boolean isFieldInvalid(EditText editText)
	{
		// Starts as invalid so each path that does not explicitly pass reports the field as
		// invalid.
		boolean invalid = true;
		int id;
		if (TextUtils.isEmpty(editText.getText()))
			return invalid;
		else
		{
			id = editText.getId();
			if (id == ViewIds.month)
			{
				// The month must be 1 to 12 and, when the entered year is the current year, not
				// before the current month; Date counts years from 1900 and months from zero,
				// hence the adjustments.
				final int month = Integer.parseInt(editText.getText().toString());
				if (month > 12 || month <= 0)
				{
					return invalid;
				}
				final int selectedYear = Integer.parseInt(yearEdit.getText().toString());
				final int year = new Date().getYear() + 1900;
				final int currentMonth = new Date().getMonth() + 1;
				if (selectedYear == year)
					if (month < currentMonth)
					{
						return invalid;
					}
			}
			// Any non-year field that got this far passes; the year passes only if it is not
			// before the current year.
			if (id != ViewIds.year || Integer.parseInt(editText.getText().toString()) >= new Date().getYear() + 1900)
				invalid = false;
		}
		return invalid;
	}
	private void showFieldError(View viewWithInvalidField)
	{
		if (viewWithInvalidField != null)
		{
			// Focuses the field, clears an EditText so its hint shows in red, and names the field
			// in the toast by its hint or the spinner's selected item.
			viewWithInvalidField.requestFocus();
			String invalidFieldError = "";
			if (viewWithInvalidField instanceof EditText)
			{
				invalidFieldError += ((EditText) viewWithInvalidField).getHint();
				((EditText) viewWithInvalidField).setText("");
				((EditText) viewWithInvalidField).setHintTextColor(Color.RED);
			}
			if (viewWithInvalidField instanceof Spinner)
			{
				invalidFieldError += ((Spinner) viewWithInvalidField).getSelectedItem().toString();
				((TextView) ((Spinner) viewWithInvalidField).getSelectedView()).setTextColor(Color.RED);
				
			}
			String errorMessage = TextHelper.getAppString(StringResources.invalid_x);
			errorMessage = TextHelper.formatMessage(errorMessage, invalidFieldError);
			Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
			viewWithInvalidField.startAnimation(AnimationUtils.loadAnimation(this, AnimationResources.shake));
		}
	}

	private void setupTitleBar()
	{
		// Installs the title layout requested in onCreate; unify_title_bar can be found only after
		// this.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
		View v = findViewById(ViewIds.unify_title_bar);
		TitleBar tb = new TitleBar(v);
		tb.setTitle(TextHelper.getAppString(StringResources.payment_methods));
		tb.setHomeClickListener(new BillingFinishOnClickListener(this));
		tb.addTitleButton(this, TextHelper.getAppString(StringResources.save), 0, new BillingSaveOnClickListener(this), 1);
	}

	private boolean allFieldsValid()
	{
		return findInvalidField() == null;
	}

	private View findInvalidField()
	{
		for (EditText editText : allFields)
			if (isFieldInvalid(editText))
				return editText;
		// When all text fields pass the address view decides, and null from it means the whole
		// form is valid.
		return addressView.getInvalidFieldView();
	}

	// The main save function
	private void submitCard()
	{

		progressDialog = ProgressDialog.show(this, "", TextHelper.getAppString(StringResources.saving_content));
		// A non-blank objectID means an existing method is edited, so the update service is used;
		// otherwise the create service is used.
		if (TextHelper.isNotBlank(getIntent().getStringExtra("objectID")))
			paymentService = ServiceFactory.getInstance().createUpdatePaymentMethodService();
		else
			paymentService = ServiceFactory.getInstance().createCreatePaymentMethodService();
		final CreditCard card = buildCard();
		paymentService.setPaymentMethod(card);
		((BaseHttpService) paymentService).setCallback(this);
		paymentService.start();
	}

	private CreditCard buildCard()
	{
		final CreditCard cc = ModelFactory.getInstance().createCreditCard(null);
		cc.setCardNumber(cardNumberEdit.getText().toString());
		cc.setSecurityCode(cvvEdit.getText().toString());
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
		// Year and month are joined with a dash and parsed as yyyy-MM; when parsing fails the
		// expiration date stays null.
		final String formattedDate = yearEdit.getText() + "-" + monthEdit.getText();
		Date date = null;
		try
		{
			date = simpleDateFormat.parse(formattedDate);
		}
		catch (ParseException e)
		{

		}
		cc.setExpirationDate(date);
		cc.setBillingAddress(addressView.getAddress());
		cc.setFirstName(firstNameEdit.getText().toString());
		cc.setLastName(lastNameEdit.getText().toString());
		cc.setCardId(cardId);
		return cc;
	}

	final void fillAddress()
	{
		UserInfo usr = AppStateManager.getInstance().getUserInfo();
		// The default shipping address is preferred, then the first stored one; with neither, the
		// form is left unchanged.
		Address shippingAddress = usr.getDefaultShippingAddress();
		List<Address> shippingAddresses = usr.getShippingAddresses();
		if (shippingAddress != null)
			addressView.setupViewWithAddress(shippingAddress);
		else
			if (shippingAddresses != null && shippingAddresses.size() > 0)
				addressView.setupViewWithAddress(shippingAddresses.get(0));
	}

	private boolean hasAddress()
	{
		UserInfo usr = AppStateManager.getInstance().getUserInfo();
		Address shippingAddress = usr.getDefaultShippingAddress();
		List<Address> shippingAddresses = usr.getShippingAddresses();
		return (shippingAddress != null) || (shippingAddresses != null && shippingAddresses.size() > 0);
	}

	protected void validateAndSave()
	{
		if (allFieldsValid())
			submitCard();
		else
		{
			// findInvalidField runs a second time here to get the field to report.
			View viewWithInvalidField = findInvalidField();
			showFieldError(viewWithInvalidField);
		}
	}

	@Override
	public void onFailure(ServiceRequest request, Exception exception)
	{
		runOnUiThread(new PaymentSaveFailRunnable(this));
	}

	@Override
	public void onSuccess(ServiceRequest request, Object result)
	{
		// The action is read before the service reference is cleared, so the result runnable still
		// knows which action the save performed.
		PaymentMethodService.Action action = paymentService.getAction();
		paymentService = null;
		runOnUiThread(new PaymentSaveResultRunnable(this, action, result));
	}
}
