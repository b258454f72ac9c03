/*
 * Loyalty form that takes its layout from three settings read in onCreate. hide_link hides the
 * link form. separate_create_screen hides the inline create form, and its fields then come from an
 * action bundle. A create_info value of zip_code adds a zip field. onCreateView finds or creates
 * the fields that performCreateAccount, performLinkAccount and validateForm read later, so it must
 * run before them.
 */
package com.elririo.ui.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elririo.model.UserInfo;
import com.elririo.services.MembershipRequest;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.EditTextWithFont;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;

/**
 * Loyalty form fragment driven by the "fb" loyalty settings
 *
 */
public class LoyaltyFormFragment extends LoyaltyAccountFragment implements FragmentOpener{
	
	//FB editable email field
	private EditTextWithFont email;
	
	/**
	 * Inline email and zip are copied first. In container mode the bundle's values then overwrite
	 * them, and a key missing from the bundle sets null.
	 */
	@Override
	void performCreateAccount(MembershipRequest mr, Bundle actionHolder){
		if (email != null){
			mr.setEmail(email.getText().toString());
		}
		//Additional zip code field
		if (zipCodeInput != null && "zip_code".equalsIgnoreCase(lastInput)) {
			mr.setZipcode(zipCodeInput.getText().toString());
		}

		//Additional form fields
		if (showInContainer && actionHolder != null){
			String firstName = actionHolder.getString("first_name");
			String lastName = actionHolder.getString("last_name");
			String email_ = actionHolder.getString("email");
			String zipCode = actionHolder.getString("zip_code");
			String gender = actionHolder.getString("gender");
			
			mr.setFirstName(firstName);
			mr.setLastName(lastName);
			mr.setEmail(email_);
			mr.setZipcode(zipCode);
			mr.setGender(gender);
		}
		
	}
	
	/**
	 * Applies only when create_info is zip_code and the field exists. The trimmed text must be
	 * exactly 5 characters of any kind: " 1234 " fails and "12345" passes.
	 */
	protected boolean validateZipCode(boolean showError){
		boolean validZipCode = true;
		if (!TextHelper.isBlank(lastInput) && "zip_code".equalsIgnoreCase(lastInput) &&
			zipCodeInput != null && zipCodeInput.getText().toString().trim().length() != 5) {
			if (showError) {
				zipCodeInput.setError(getString(StringResources.incorrect_zip_code));
			}
			
			validZipCode = false;
		}
		return validZipCode;
	}
	
	/**
	 * Non-short-circuit & runs every check, so each invalid field shows its error at once. The
	 * loyalty id is checked only when previousCreation is false.
	 */
	@Override
	protected boolean validateForm(boolean previousCreation, boolean showError){
		boolean emailIsValid = email == null || validateField(email, showError);
		emailIsValid &= validateZipCode(showError);
	
		if (previousCreation){
			return emailIsValid;
		}else{
			return emailIsValid & validateField(loyaltyIdInput, showError);
		}
	}
	
	@Override
	void performLinkAccount(MembershipRequest mr, Bundle actionHolder) {
		if (email != null){
			mr.setEmail(email.getText().toString());
		}
		// loyaltyIdInput is assigned in onCreateView, which must have run.
		mr.setMembershipId(loyaltyIdInput.getText().toString());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each flag is on only for the exact string "1"; any other value, null included, leaves it
		// off.
		isReadOnly = "1".equals(AlertSkinConfig.getInstance().getStringAtPath("loyalty", "fb", "hide_link"));
		showInContainer = "1".equals(AlertSkinConfig.getInstance().getStringAtPath("loyalty", "fb", "separate_create_screen"));
		lastInput = AlertSkinConfig.getInstance().getStringAtPath("loyalty", "fb", "create_info");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// With creation disabled, the base view is returned as built, so none of the fields or
		// listeners below are set up.
		if (isLoyaltyCreationDisabled) {
			return rootView;
    	}
		
		View linkLoyaltyForm = rootView.findViewById(ViewIds.link_loyalty_layout);
		if (isReadOnly) {
			// INVISIBLE keeps the form's space in the layout, unlike GONE.
			linkLoyaltyForm.setVisibility(View.INVISIBLE);
		} else {
			linkLoyaltyForm.setVisibility(View.VISIBLE);
		}
		
		LinearLayout createLoyaltyFormLayout = (LinearLayout) rootView.findViewById(ViewIds.create_loyalty_layout);
		if (showInContainer) {
			createLoyaltyFormLayout.setVisibility(View.GONE);
		} else {
			UserInfo ui = AppStateManager.getInstance().getUserInfo();

			// Found only in inline mode; in container mode email stays null and both validation
			// and account creation skip it.
			email = (EditTextWithFont)rootView.findViewById(ViewIds.email);
			if (ui != null){
				email.setText(ui.getEmail());
			}
			
			// The zip field reuses zipCodeInput so validation and account creation find it there.
			if ("zip_code".equalsIgnoreCase(lastInput)) {
				zipCodeInput = createZipCodeField();
				createLoyaltyFormLayout.addView(zipCodeInput);
			}
		}
		
		// Keeps touches from passing through to views behind the fragment.
		rootView.setOnTouchListener(new ConsumeTouchListener(this));
		
		rootView.findViewById(ViewIds.create_account_btn).setOnClickListener(this);
		rootView.findViewById(ViewIds.link_account_btn).setOnClickListener(this);
		
		loyaltyIdInput = (EditTextWithFont)rootView.findViewById(ViewIds.loyalty_id);
		// The fragment itself is the focus listener for the loyalty id field.
		loyaltyIdInput.setOnFocusChangeListener(this);
		rootView.findViewById(ViewIds.scan_loyalty_code).setOnClickListener(this);
		
		return rootView;
	}
	
}
