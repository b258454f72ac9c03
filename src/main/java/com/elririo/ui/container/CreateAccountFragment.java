/*
 * Runs a sign-up form as a support fragment and sends its values to an account-creation request.
 * onCreateView inflates the form, reads settings from AlertSkinConfig, and registers the fragment
 * as click, focus and text listener on most fields. Those listeners feed validateField,
 * validateGender and validateAllFields, which set field errors and enable the next button only
 * when every checked input passes. Pressing next shows a progress dialog and starts an
 * AccountCreateRequest. Its callbacks arrive in onSuccess or onFailure, which may chain a
 * ProfilePictureUploadTask for a chosen photo and then pass control to handleSignUpResult or one
 * of several runnables posted to the UI thread.
 */
package com.elririo.ui.container;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.services.AccountCreateRequest;
import com.elririo.services.ProfilePictureUploadTask;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.LoginActivity;
import com.elririo.ui.activity.UpgradeSessionActivity;
import com.elririo.utils.BitmapOptionsHelper;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.ViewUtils;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class CreateAccountFragment extends Fragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, ServiceCallback, FragmentOpener {
	
	private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText passwordField;
    EditText phoneField;
	View rootView;
	InputMethodManager inputMethodManager;
	
	/**
	 * Picture uri waiting to be loaded by onActivityResult, which sets it back to null once it has
	 * been loaded.
	 */
	Uri photoUri;
	private Bitmap photo;
	/**
	 * File path of the last picked picture; onSuccess uploads a profile picture only when this is
	 * non-null.
	 */
	private String picturePath;
	
	/**
	 * The running account-creation request; submitSignUp cancels it before starting a new one, and
	 * both callbacks reset it to null.
	 */
	private ServiceRequest pendingRequest;
	
	private final int zeroValue = 0;
	private final int oneValue = 1;

	/**
	 * Created lazily by showProgressDialog and reused on later submits.
	 */
	ProgressDialog progressDialog;
    /**
     * Read once in onCreateView; it controls whether the phone section is shown, validated and
     * sent.
     */
    private boolean phoneRequired = false;
    /**
     * When true, handleSignUpResult skips the follow-up step that carries the email, even if the
     * user has no loyalty id.
     */
    private boolean loyaltyDisabled = false;

	/**
	 * Applies the configured maximum lengths to the user name, password and name fields.
	 */
	private void applyInputLengthLimits() {
		long maxUserNameFieldLength = AlertSkinConfig.getInstance().getLong("input_validation/max_uid_length", -1L);
		long maxPasswordFieldLength = AlertSkinConfig.getInstance().getLong("input_validation/max_password_length", -1L);
		
		// A limit of zero or less, including the default -1 for a missing key, leaves the field
		// without a length cap. The email field takes the user id limit.
		if (maxUserNameFieldLength > 0L) {
			ViewUtils.setMaxLength((EditText) rootView.findViewById(ViewIds.email), (int)maxUserNameFieldLength);
		}
		
		if (maxPasswordFieldLength > 0L) {
			ViewUtils.setMaxLength((EditText) rootView.findViewById(ViewIds.password), (int)maxPasswordFieldLength);
		}
		
		long maxFirstNameLength = AlertSkinConfig.getInstance().getLong("input_validation/max_first_name_length", -1L);
		long maxLastNameLength = AlertSkinConfig.getInstance().getLong("input_validation/max_last_name_length", -1L);
		
		if (maxFirstNameLength > 0L) {
			ViewUtils.setMaxLength(firstNameField, (int)maxFirstNameLength);
		}
		
		if (maxLastNameLength > 0L) {
			ViewUtils.setMaxLength(lastNameField, (int)maxLastNameLength);
		}
	}
	
	/** Loads the user's chosen picture into {@code photo}, scaled down and rotated upright.
     * @param selectedImage content uri of the chosen picture
     */
    @SuppressWarnings("deprecation")
	private void loadPhotoFromUri(Uri selectedImage)
    {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        // The path is read from the first row's DATA column. With no cursor, no row or no such
        // column, the path stays null.
        picturePath = null;
        // A null cursor or a missing DATA column leaves the path null, so no photo is decoded and
        // photo keeps its earlier value.
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0 && cursor.moveToFirst()) {
                    picturePath = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }

        if (!TextHelper.isBlank(picturePath))
        {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode only reads the image size into options, so the full image is not
			// loaded just to pick a sample size.
			options.inJustDecodeBounds = true;
			Bitmap result = BitmapFactory.decodeFile(picturePath, options);

			int size = Math.min(options.outHeight, options.outWidth);
			// The shorter side divided by 200 gives the sample factor, with at least 1. A
			// 4000x3000 image gives 3000 / 200 = 15, and a 300x150 image gives 150 / 200 = 0,
			// which is raised to 1.
			int scale = size / 200;
			if (scale < 1) { scale = 1; }
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			BitmapOptionsHelper.prepareOptions(options);
			result = BitmapFactory.decodeFile(picturePath, options);
			
			int rotate = 0;
	        // A failure to read EXIF data leaves rotate at 0, so the bitmap is kept as decoded.
	        try {
	            ExifInterface exif = new ExifInterface(picturePath);
	            int orientation = exif.getAttributeInt(
	                    ExifInterface.TAG_ORIENTATION,
	                    ExifInterface.ORIENTATION_NORMAL);

	            switch (orientation) 
	            {
	                case ExifInterface.ORIENTATION_ROTATE_270:
	                    rotate = 270;
	                    break;
	                case ExifInterface.ORIENTATION_ROTATE_180:
	                    rotate = 180;
	                    break;
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                    rotate = 90;
	                    break;
	                default:
	                	rotate = 0;
	            }
	        }
	        catch(IOException ioe){}
	        
	        if (rotate != 0)
	        {
	        	Matrix matrix = new Matrix();
	        	matrix.reset();
	        	matrix.setRotate(rotate);
	        	Bitmap rotated = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
	        	
	        	// createBitmap can return the same bitmap, so the source is recycled only when a
	        	// new one was made; otherwise the bitmap in use would be recycled.
	        	if (rotated != result)
	        	{
		        	BitmapUtils.recycleBitmap(result);
		        	result = rotated;
	        	}
	        }
			
			photo = result;
        }
    }

	
	private void linkTermsAndPolicy(View view) {
		// Does nothing unless the view is a TextView with non-blank text.
		if (view instanceof TextView) {
			TextView toc_pp = (TextView) view;
			String textMessage = toc_pp.getText().toString();
			
			if (!TextHelper.isBlank(textMessage))
			{
				toc_pp.setLinksClickable(true);
				
				String termsOfUse = TextHelper.getAppString(StringResources.terms_of_use);
				String privacyPolicy = TextHelper.getAppString(StringResources.privacy_policy);
				
				// The localized phrases are compiled as regular expressions, and Linkify is given
				// an empty scheme, so a match becomes a link to the matched text itself.
				Pattern pattern = Pattern.compile(termsOfUse);
				Linkify.addLinks(toc_pp, pattern, "");
				
				pattern = Pattern.compile(privacyPolicy);
				Linkify.addLinks(toc_pp, pattern, "");
				
				// indexOf finds only the first occurrence of each phrase. A phrase that is not in
				// the text gives -1, and no span is set for it.
				int start = textMessage.indexOf(termsOfUse);
				int end = start + termsOfUse.length();
				int ppStart = textMessage.indexOf(privacyPolicy);
				int ppEnd = ppStart + privacyPolicy.length();
				Spannable spannableText = new SpannableString(textMessage);
				// Each span opens the terms or privacy URL held by AppStateManager.
				URLSpan impressum = new URLSpan(AppStateManager.getInstance().getTermsOfUseUrl());
				URLSpan pp = new URLSpan(AppStateManager.getInstance().getPrivacyPolicyUrl());
				
				if (start >= 0) {
					spannableText.setSpan(impressum, start, end, Spannable.SPAN_INTERMEDIATE);
				}
				
				if (ppStart >= 0) {
					spannableText.setSpan(pp, ppStart, ppEnd, Spannable.SPAN_INTERMEDIATE);
				}
				
				toc_pp.setText(spannableText);
			}
		}
	}

	
	private void setupGenderSpinner(Spinner spinner_gender) {
		
		// The key must be exactly 1 to make gender required; a missing key defaults to 0, which
		// makes it optional.
		boolean required = AlertSkinConfig.getInstance().getLong("input_validation/gender_required", 0L) == 1L;
		
		List<String> items = new ArrayList<String>();
		
		// Position 0 is always a prompt item. Its wording depends on whether gender is required,
		// and validateGender and submitSignUp rely on this position.
		if (required) {
			items.add(TextHelper.getAppString(StringResources.gender));
		}
		else {
			items.add(TextHelper.getAppString(StringResources.gender_optional));
		}
		
		// The order fixes the positions read by submitSignUp: 1 is sent as M and 2 as F, while 3
		// and the prompt send no gender.
		items.add(TextHelper.getAppString(StringResources.male));
		items.add(TextHelper.getAppString(StringResources.female));
		items.add(TextHelper.getAppString(StringResources.do_not_wish_to_disclose));

		ArrayAdapter<String> dataAdapter = new GenderSpinnerAdapter(this, getActivity(), Layout2.simple_spinner_item, items);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_gender.setAdapter(dataAdapter);
	}
	
	private boolean validateGender(Spinner spinner, boolean showErrorMessages) {
		// Spinners with any other id always pass.
		if (spinner.getId() == ViewIds.gender) {
			boolean required = AlertSkinConfig.getInstance().getLong("input_validation/gender_required", 0L) == 1L;
			
			if (required && spinner.getSelectedItemPosition() == 0) {
				if (showErrorMessages) {
					final Animation animShake = AnimationUtils.loadAnimation(getActivity(), AnimationResources.shake);
					spinner.startAnimation(animShake);
					// Colours the shown prompt red, because a spinner has no setError like a text
					// field.
					TextView view = (TextView) spinner.getSelectedView();
					view.setTextColor(Color.RED);
				}
				
				return false;
			}
		}

		return true;
	}
	
	private boolean validateField(TextView textField, boolean showErrorMessages) {
		int id = textField.getId();
		
		// Names are checked in this order: empty after trimming, then too long, then too short,
		// each with its own message. A limit of -1 means the key is unset and that check is
		// skipped.
		if (id == ViewIds.first_name || id == ViewIds.last_name) {
			long maxLength = id == ViewIds.first_name 
				? AlertSkinConfig.getInstance().getLong("input_validation/max_first_name_length", -1L)
				: AlertSkinConfig.getInstance().getLong("input_validation/max_last_name_length", -1L);
					
			long minLength = id == ViewIds.first_name
					? AlertSkinConfig.getInstance().getLong("input_validation/min_first_name_length", -1L)
					: AlertSkinConfig.getInstance().getLong("input_validation/min_last_name_length", -1L);
			
			if (textField.getText().toString().trim().length() == 0) {
				if (showErrorMessages) {
					textField.setError(TextHelper.getAppString(StringResources.textfield_required));
				}
				
				return false;
			}
			else if (maxLength != -1L && textField.getText().toString().trim().length() > maxLength) {
				if (showErrorMessages) {
					String message = id == ViewIds.first_name 
						? TextHelper.getAppString(StringResources.fn_too_long) : TextHelper.getAppString(StringResources.ln_too_long);
					
					textField.setError(TextHelper.formatMessage(message, maxLength));
				}
				
				return false;
			}
			else if (minLength != -1L && textField.getText().toString().trim().length() < minLength) {
				if (showErrorMessages) {
					String message = id == ViewIds.first_name 
							? TextHelper.getAppString(StringResources.fn_too_short) : TextHelper.getAppString(StringResources.ln_too_short);
					
					textField.setError(TextHelper.formatMessage(message, minLength));
				}
				
				return false;
			}
		}
		else if (id == ViewIds.email) {
			// The address format is checked first, so a badly formed email reports only that
			// error, even if its length is also outside the limits.
			if (!Patterns.EMAIL_ADDRESS.matcher(textField.getText().toString().trim()).matches()) {
				if (showErrorMessages) {
					textField.setError(TextHelper.getAppString(StringResources.invalid_email_format));
				}
				
				return false;
			}
			
			long minUserNameLength = AlertSkinConfig.getInstance().getLong("input_validation/min_uid_length", -1L);
			long maxUserNameLength = AlertSkinConfig.getInstance().getLong("input_validation/max_uid_length", -1L);
			int userNameLength = textField.getText().toString().trim().length();
			
			// The email is measured against the user id limits, and a limit of zero or less
			// disables that bound.
			if (minUserNameLength > 0 && userNameLength < minUserNameLength) {
				String message = TextHelper.formatMessage(TextHelper.getAppString(StringResources.uid_too_short), minUserNameLength);
				
				if (showErrorMessages) {
					textField.setError(message);
				}
				
				return false;
			}
			
			if (maxUserNameLength > 0 && userNameLength > maxUserNameLength) {
				String message = TextHelper.formatMessage(TextHelper.getAppString(StringResources.uid_too_long), maxUserNameLength);
				
				if (showErrorMessages) {
					textField.setError(message);
				}
				
				return false;
			}
		}
		else if (id == ViewIds.password) {
			long minLength = AlertSkinConfig.getInstance().getLong("input_validation/min_password_length", -1L);
			long maxLength = AlertSkinConfig.getInstance().getLong("input_validation/max_password_length", -1L);
			// Length is taken after trimming, so leading or trailing spaces do not count toward
			// the limits.
			int passwordLength = textField.getText().toString().trim().length();
			
			if (minLength > 0 && passwordLength < minLength) {
				String message = TextHelper.formatMessage(TextHelper.getAppString(StringResources.password_too_short), minLength);
				
				if (showErrorMessages) {
					textField.setError(message);
				}
				
				return false;
			}
			
			if (maxLength > 0 && passwordLength > maxLength) {
				String message = TextHelper.formatMessage(TextHelper.getAppString(StringResources.password_too_long), maxLength);
				
				if (showErrorMessages) {
					textField.setError(message);
				}
				
				return false;
			}
		}
		else if (id == ViewIds.dob) {
			boolean optional = isBirthdateOptional();
			
			// Fails when isBirthdateOptional returns true and either the text is empty or no
			// Calendar was stored in the tag by openFragment.
			if (optional && (textField.getText().toString().trim().length() == 0 || textField.getTag() == null)) {
				if (showErrorMessages) {
					textField.setError(TextHelper.getAppString(StringResources.textfield_required));
				}
				
				return false;
			}
			
			// The age check runs only for a positive min_age, and the field text is parsed with
			// the current locale in GMT.
			long minAge = AlertSkinConfig.getInstance().getLong("input_validation/min_age", -1L);
			
			if (minAge > 0L) {
				DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, SettingsManager.getInstance().getLocale());
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				// Starts at minAge so that text which cannot be parsed, such as an empty field,
				// passes the age check. A parsed date replaces it with the computed age in years.
				long age = minAge;
				
				try {
					Date bdate = df.parse(textField.getText().toString());
					age = DateFormatter.ageInYears(bdate);
				}
				catch (Exception e) {
				}
				
				// Example with min_age 18: a parsed birthdate that gives an age of 17 fails with
				// the under-age message, and one that gives 18 passes.
				if (minAge > age) {
					String message = TextHelper.formatMessage(TextHelper.getAppString(StringResources.under_required_age), minAge);
					
					if (showErrorMessages) {
						textField.setError(message);
					}
					
					return false;
				}
			}
		}
		else if (id == ViewIds.phone) {
            // When a phone number is required, the trimmed text must be exactly 14 characters
            // long.
            if (phoneRequired && textField.getText().toString().trim().length() != 14) {
            	if (showErrorMessages) {
					textField.setError(TextHelper.getAppString(StringResources.textfield_required));
				}
                return false;
            }
        }
		
		// Reached only when every check that applies has passed; it clears any earlier error.
		// Views with ids not handled above always pass.
		textField.setError(null);
		return true;
	}
	
	boolean validateAllFields(boolean showErrorMessages) {
		boolean valid = true;
		
		// Every check is run without short-circuiting, so with showErrorMessages all invalid
		// fields get their errors at once instead of only the first one. A null field counts as
		// invalid.
		if (firstNameField == null || !validateField(firstNameField, showErrorMessages)) {
			valid = false;
		}
		
		if (lastNameField == null || !validateField(lastNameField, showErrorMessages)) {
			valid = false;
		}
		
		if (emailField == null || !validateField(emailField, showErrorMessages)) {
			valid = false;
		}
		
		if (passwordField == null || !validateField(passwordField, showErrorMessages)) {
			valid = false;
		}
		
		// The birthdate and gender views are looked up on each call instead of being cached in
		// fields.
		EditText dobField = (EditText) rootView.findViewById(ViewIds.dob); 
		
		if (dobField == null || !validateField(dobField, showErrorMessages)) {
			valid = false;
		}
		
		Spinner genderSpinner = (Spinner) rootView.findViewById(ViewIds.gender);
		
		if (genderSpinner == null || !validateGender(genderSpinner, showErrorMessages)) {
			valid = false;
		}

        // The phone field is checked only when phoneRequired is true; otherwise its contents never
        // affect the result.
        if (phoneRequired && (phoneField == null || !validateField(phoneField, showErrorMessages))) {
            valid = false;
        }

		// The result also enables or disables the next button, which is how text and focus changes
		// keep the button state in step with the form.
		if (valid) {
			rootView.findViewById(ViewIds.next_btn).setEnabled(true);
		}
		else {
			rootView.findViewById(ViewIds.next_btn).setEnabled(false);
		}
		
		return valid;
	}
	
	@SuppressWarnings("deprecation")
	private void showPhotoSourceDialog() 
	{
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle(StringResources.use_picture_from);
	    CharSequence[] choices = {TextHelper.getAppString(StringResources.camera), TextHelper.getAppString(StringResources.gallery)};
	    
	    // No choice is preselected, and PhotoSourceClickListener handles the selection.
	    builder.setSingleChoiceItems(choices ,-1, new PhotoSourceClickListener(this));

	    AlertDialog alert = builder.create();
	    alert.show();
	}
	
	/**
	 * True when the birthdate has to be entered.
	 */
	private boolean isBirthdateOptional() {
        // A missing key defaults to 0, so the method returns true; when it returns true,
        // validateField requires a birthdate.
        return 0 == AlertSkinConfig.getInstance().getLong("input_validation/birthdate_optional", 0L);
	}
	
    private void submitSignUp() {		
		// Only one account request runs at a time: an earlier one is cancelled before the new one
		// is built.
		if (pendingRequest != null) {
			pendingRequest.cancel();
			pendingRequest = null;
		}
		
		// The fragment becomes the request callback, so the result comes back through onSuccess or
		// onFailure.
		AccountCreateRequest createAccountService = ServiceFactory.getInstance().createAccountCreateRequest();
		((BaseHttpService)createAccountService).setCallback(this);

        Date birthDate = null;

        EditText dobField = (EditText) rootView.findViewById(ViewIds.dob);

		// The birthdate comes from the Calendar that openFragment stores in the tag, not from the
		// displayed text. With no tag, a null birthday is sent.
		if (dobField.getTag() != null)
		{
            birthDate = ((Calendar) dobField.getTag()).getTime();
		}
		
		String gender = "";
		Spinner genderSpinner = (Spinner) rootView.findViewById(ViewIds.gender);

		if (genderSpinner != null) {
			int pos = genderSpinner.getSelectedItemPosition();
			
			switch (pos) {
			case 1: 
				gender = "M";
				break;
			case 2: 
				gender = "F";
				break;
			default: 
				break;
			}
		}


        // The phone number is sent only when the form requires it.
        if (phoneRequired) {
			createAccountService.setPhoneNumber(phoneField.getText().toString());
        }

        createAccountService.setFirstName(firstNameField.getText().toString());
        createAccountService.setLastName(lastNameField.getText().toString());
        createAccountService.setUsername(emailField.getText().toString());
        createAccountService.setPassword(passwordField.getText().toString());
		createAccountService.setBirthday(birthDate);

		// Gender is left unset for the prompt and for position 3, where the string stays empty.
		if (TextHelper.isNotBlank(gender))
		{
			createAccountService.setGender(gender);
		}
		
		// Stored before start so that a later submit can cancel it.
		pendingRequest = createAccountService;
        pendingRequest.start();
	}
	
	
    private void handleSignUpResult()
    {
        // Does nothing when AppStateManager holds no user info after sign-up.
        if (AppStateManager.getInstance().getUserInfo() != null)
        {
            // A blank loyalty id, with loyalty creation allowed, hands the entered email in a
            // bundle to BundleFragmentRunnable; any other case posts DismissAndNotifyRunnable.
            // Both run on the UI thread because this method is reached from service callbacks.
            if (TextHelper.isBlank(AppStateManager.getInstance().getUserInfo().getLoyaltyId()) && !loyaltyDisabled) {
                Bundle bundle = new Bundle();
                bundle.putString("email", ((EditText)rootView.findViewById(ViewIds.email)).getText().toString());

                getActivity().runOnUiThread(new BundleFragmentRunnable(this, bundle));
            }
            else {
                getActivity().runOnUiThread(new DismissAndNotifyRunnable(this));
            }
        }
    }
	
    private void navigateAfterSignUpFailure() {
    	// Posts FragmentShowRunnable to the UI thread.
    	getActivity().runOnUiThread(new FragmentShowRunnable(this));
	}
	
	
	
	private void showProgressDialog()
	{
		// An existing dialog is shown again only if hidden, so repeated submits reuse one dialog.
		if (progressDialog != null)
		{
			if (!progressDialog.isShowing())
			{
				progressDialog.show();
			}
		}
		else
		{
			// Created indeterminate and not cancelable, so the user cannot dismiss it while the
			// request runs.
			progressDialog = ProgressDialog.show(getActivity(), "", TextHelper.getAppString(StringResources.creating_account), true, false);
		}
	}
	
	/**
	 * Called by the date picker fragment with the chosen date.
	 */
	@Override
	public void openFragment(Fragment fragment, Bundle arguments) {
		// Reacts only to DatePickerFragment results that carry arguments and only while the
		// birthdate field exists.
		if (fragment instanceof DatePickerFragment) {
			EditText dobText = (EditText) rootView.findViewById(ViewIds.dob); 

			if (dobText != null && arguments != null) {
				// The Calendar is read from the "calendar value" key that onClick and
				// onFocusChange also use when they reopen the picker.
				Calendar calendar = (Calendar) arguments.get("calendar value");
				calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
				String dobString;
				
				// With the birth year hidden, the year is set to 1980 and only the month name and
				// day are shown, for example "March 5". Otherwise the date is shown in the medium
				// format in GMT.
				if (AlertSkinConfig.getInstance().getLong("input_validation/hide_birth_year", 0L) == 1L) {
					calendar.set(Calendar.YEAR, 1980);
					DateFormatSymbols dfs = new DateFormatSymbols(SettingsManager.getInstance().getLocale());
					String month = dfs.getMonths()[calendar.get(Calendar.MONTH)];
					dobString = month + " " + calendar.get(Calendar.DATE);
				}
				else {
					dobString = DateFormatter.formatDateInZone(DateFormat.MEDIUM, calendar.getTime(), TimeZone.getTimeZone("GMT"));
				}
				
				dobText.setText(dobString);
				// The tag keeps the Calendar for submitSignUp and for prefilling the next date
				// picker.
				dobText.setTag(calendar);
				dobText.setError(null);
				// The birthdate field is validated with messages, then the whole form is checked
				// silently to update the next button.
				validateField(dobText, true);
				validateAllFields(false);
			}
		}
	}

	@Override
	public void onFailure(ServiceRequest source, Exception exception) {
		// Cleared first because the request has finished, whatever its type.
		pendingRequest = null;

		if (source instanceof AccountCreateRequest) {
	    	// An account request failure is reported on the UI thread by ErrorToastRunnable.
	    	getActivity().runOnUiThread(new ErrorToastRunnable(this, exception));
		}
		else if (source instanceof ProfilePictureUploadTask) {
			// A picture upload failure is only logged; handleSignUpResult still runs, because the
			// account already exists at this point.
			Log.e("UploadPicture", exception.getMessage(), exception);
			pendingRequest = null;
			handleSignUpResult();
		}
	}

	@Override
	public void onSuccess(ServiceRequest source, Object result) {
		pendingRequest = null;

		if (source instanceof AccountCreateRequest) {
			// A chosen picture is uploaded only after the account exists. The upload reports back
			// through these same callbacks with a ProfilePictureUploadTask source.
			if (picturePath != null) {
				ProfilePictureUploadTask service = ServiceFactory.getInstance().createProfilePictureUploadTask();
				service.setPicturePath(picturePath);

				if (photo != null)
				{
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The scaled and rotated photo is sent as PNG bytes together with the file
					// path. When no bitmap was decoded, only the path is set.
					photo.compress(Bitmap.CompressFormat.PNG, 100, stream);

					byte[] byteArray = stream.toByteArray();
					service.setPictureBytes(byteArray);
				}

				((BaseHttpService)service).setCallback(this);
				service.start();
			}
			else
			{
				// Only LoginActivity and UpgradeSessionActivity hosts go through
				// handleSignUpResult. Any other host goes to navigateAfterSignUpFailure.
				if (getActivity() instanceof LoginActivity || getActivity() instanceof UpgradeSessionActivity) {
					handleSignUpResult();
				}
				else {
					navigateAfterSignUpFailure();
				}
			}
		}
		else if (source instanceof ProfilePictureUploadTask) {
			if (getActivity() instanceof LoginActivity || getActivity() instanceof UpgradeSessionActivity) {
				handleSignUpResult();
			}
			else {
				navigateAfterSignUpFailure();
			}
		}
	}
	
	
	@Override
	public void afterTextChanged(Editable s) {
		// Runs a silent check after each edit, so the next button reflects the current input
		// without showing errors while the user types.
		validateAllFields(false);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// For request 0, photoUri keeps the value it had before the result arrived and is cleared
		// only on cancel. For request 1, it is taken from the returned intent on RESULT_OK.
		if (requestCode == 0)
		{
			if (resultCode == Activity.RESULT_CANCELED)
			{
				photoUri = null; 
			}
		}
		else if (requestCode == 1)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				photoUri = data.getData();
			}
		}
		
		// Any remaining uri is decoded into photo, shown on the image button if decoding
		// succeeded, and then cleared so it is not loaded twice.
		if (photoUri != null)
		{
			ImageButton userImage = (ImageButton) rootView.findViewById(ViewIds.user_image);
		    loadPhotoFromUri(photoUri);
		    
		    if (userImage != null && photo != null)
		    {
		    	userImage.setImageBitmap(photo);
		    }
		    
		    photoUri = null;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		int vid = view.getId();

		if (vid == ViewIds.next_btn) {
			// An invalid form shows every field error and a toast. A valid form shows the progress
			// dialog before the request starts.
			if (!validateAllFields(true)) {
				Toast.makeText(getActivity(), StringResources.form_validation_error , Toast.LENGTH_SHORT).show();
			}
			else {
				showProgressDialog();
				submitSignUp();
			}
		}
		else if (vid == ViewIds.dob) {
			
			DatePickerFragment dateFragment = new DatePickerFragment();
			Bundle arguments = new Bundle();
			// The picker gets this fragment's tag along with any earlier pick and the hide-year
			// flag.
			arguments.putString("calling fragment tag", getTag());
			
			if (AlertSkinConfig.getInstance().getLong("input_validation/hide_birth_year", 0L) == 1L) {
				arguments.putBoolean("hide year", true);
			}
	    	
	    	EditText dobText = (EditText) rootView.findViewById(ViewIds.dob); 
	    	
	    	if (dobText != null) {
		    	if(dobText != null && dobText.getTag() != null && dobText.getTag() instanceof Calendar)
		    	{
		    		arguments.putSerializable("calendar value", (Serializable) dobText.getTag());
		    	}
	    	}
	    	
	    	// Set the max date allowed
	    	Calendar max = Calendar.getInstance();
	    	// The maximum selectable date is the current moment in GMT, so future birthdates
	    	// cannot be picked.
	    	max.setTimeZone(TimeZone.getTimeZone("GMT"));
	    	arguments.putSerializable("max date", max);
	    	dateFragment.setArguments(arguments);
			dateFragment.show(getFragmentManager(), "datePicker");
		}
		else if (vid == ViewIds.user_image) 
		{
			showPhotoSourceDialog();
		}
		else if (vid == ViewIds.clear_button) 
		{
			// Clearing removes both the text and the stored Calendar, so submitSignUp then sends
			// no birthday.
			EditText dobText = (EditText) rootView.findViewById(ViewIds.dob); 

			if (dobText != null) {
				dobText.setText("");
				dobText.setTag(null);
				dobText.setError(null);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No view is created without a container.
		if (container == null) {
            return null;
		}

        // The phone setting must be the string "true" and the loyalty setting the string "1"; any
        // other value, including a missing one, leaves them false.
        phoneRequired = "true".equals(AlertSkinConfig.getInstance().getString("input_validation/phone_number_required_for_signup"));
        loyaltyDisabled = "1".equals(AlertSkinConfig.getInstance().getString("loyalty/disable_loyalty_creation"));

		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		rootView = inflater.inflate(Layout2.native_create_account, container, false);
		// TouchBlockListener receives touches on the root view.
		rootView.setOnTouchListener(new TouchBlockListener(this));
		
		TitleBar titleBar = new TitleBar(rootView.findViewById(ViewIds.unify_title_bar));
		titleBar.setTitle(TextHelper.getAppString(StringResources.sign_up));
		titleBar.setHomeClickListener(new HideKeyboardClickListener(this));
		
		
		firstNameField = (EditText) rootView.findViewById(ViewIds.first_name);
		lastNameField = (EditText) rootView.findViewById(ViewIds.last_name);
		emailField = (EditText) rootView.findViewById(ViewIds.email);
		passwordField = (EditText) rootView.findViewById(ViewIds.password);
        phoneField = (EditText) rootView.findViewById(ViewIds.phone);

		firstNameField.setOnFocusChangeListener(this);
		firstNameField.addTextChangedListener(this);
		lastNameField.setOnFocusChangeListener(this);
		lastNameField.addTextChangedListener(this);
		emailField.setOnFocusChangeListener(this);
		emailField.addTextChangedListener(this);
		passwordField.setOnFocusChangeListener(this);
		passwordField.addTextChangedListener(this);

        // The phone field gets its own watcher instead of this fragment's, so phone edits go
        // through PhoneNumberWatcher.
        if (phoneRequired) {
            rootView.findViewById(ViewIds.phone_section).setVisibility(View.VISIBLE);

            phoneField.setOnFocusChangeListener(this);
            phoneField.addTextChangedListener(new PhoneNumberWatcher(this));
        }

		EditText dobField = (EditText) rootView.findViewById(ViewIds.dob);
		dobField.setOnFocusChangeListener(this);
		// The birthdate field uses ClearButtonWatcher instead of this fragment as its text
		// watcher.
		dobField.addTextChangedListener(new ClearButtonWatcher(this));

		rootView.findViewById(ViewIds.clear_button).setOnClickListener(this);

		Spinner genderSpinner = (Spinner) rootView.findViewById(ViewIds.gender);
		// The spinner has a FocusTouchListener for touches and this fragment for focus changes, so
		// losing focus validates gender.
		genderSpinner.setOnTouchListener(new FocusTouchListener(this));
		genderSpinner.setOnFocusChangeListener(this);

		// Must run after the field references above are assigned, because it caps the name fields
		// through them.
		applyInputLengthLimits();

		rootView.findViewById(ViewIds.user_image).setOnClickListener(this);

		// When isBirthdateOptional returns true, which makes the field required, the plain hint is
		// used; otherwise the hint marked optional is shown.
		if (isBirthdateOptional()) {
			((EditText) rootView.findViewById(ViewIds.dob)).setHint(StringResources.date_of_birth_capitalize);
		}
		else {
			((EditText) rootView.findViewById(ViewIds.dob)).setHint(StringResources.date_of_birth_optional_capitalize);
		}


		// TYPE_NULL keeps the keyboard away, so clicks and focus on the birthdate open the date
		// picker instead of allowing typing.
		rootView.findViewById(ViewIds.dob).setOnClickListener(this);
		((EditText) rootView.findViewById(ViewIds.dob)).setInputType(InputType.TYPE_NULL); // Disables the soft keyboard

		long minPasswordLength = AlertSkinConfig.getInstance().getLong("input_validation/min_password_length", -1L);
		long maxPasswordLength = AlertSkinConfig.getInstance().getLong("input_validation/max_password_length", -1L);

		EditText passwordField = (EditText) rootView.findViewById(ViewIds.password);
		passwordField.setTypeface(Typeface.DEFAULT);
		passwordField.setTransformationMethod(new PasswordTransformationMethod());

		// With a maximum set, the hint shows the min-to-max range; otherwise it shows only the
		// minimum, which can be -1 when that key is unset.
		if (maxPasswordLength > 0) {
			String passwordHint = TextHelper.formatMessage(TextHelper.getAppString(StringResources.password_m_to_n_chars), String.valueOf(minPasswordLength), String.valueOf(maxPasswordLength));
			passwordField.setHint(passwordHint);
		}
		else {
			String passwordHint = TextHelper.formatMessage(TextHelper.getAppString(StringResources.password_min_chars), String.valueOf(minPasswordLength));
			passwordField.setHint(passwordHint);
		}

		setupGenderSpinner((Spinner) rootView.findViewById(ViewIds.gender));
		rootView.findViewById(ViewIds.next_btn).setOnClickListener(this);
		// Starts disabled until validateAllFields first reports a valid form.
		rootView.findViewById(ViewIds.next_btn).setEnabled(false);
		linkTermsAndPolicy(rootView.findViewById(ViewIds.toc_pp));

		return rootView;
	}

	@Override
	public void onFocusChange(View viewNotInFocus, boolean hasFocus) {
		// Losing focus validates that view with messages and then checks the whole form silently.
		// A spinner is checked with validateGender and any other view is treated as a TextView.
		if (!hasFocus) {
			if (viewNotInFocus.getId() == ViewIds.gender) {
				validateGender((Spinner) viewNotInFocus, true);
			}
			else {
			    validateField((TextView) viewNotInFocus, true);
			}
			
			validateAllFields(false);
		}
		else {
			// Focus on the birthdate field opens the same date picker as a click, with the same
			// arguments.
			if (viewNotInFocus.getId() == ViewIds.dob) {
				DatePickerFragment dateFragment = new DatePickerFragment();
				Bundle arguments = new Bundle();
				arguments.putString("calling fragment tag", getTag());
				
				if (AlertSkinConfig.getInstance().getLong("input_validation/hide_birth_year", 0L) == 1L) {
					arguments.putBoolean("hide year", true);
				}
		    	
		    	EditText dobText = (EditText) rootView.findViewById(ViewIds.dob); 
		    	
		    	if (dobText != null) {
			    	if(dobText != null && dobText.getTag() != null && dobText.getTag() instanceof Calendar)
			    	{
			    		arguments.putSerializable("calendar value", (Serializable) dobText.getTag());
			    	}
		    	}
		    	
		    	// Set the max date allowed
		    	Calendar max = Calendar.getInstance();
		    	max.setTimeZone(TimeZone.getTimeZone("GMT"));
		    	arguments.putSerializable("max date", max);
		    	dateFragment.setArguments(arguments);
				dateFragment.show(getFragmentManager(), "datePicker");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		View offlineLayout = null;

		// Runs on every resume, so the offline indicator follows the network state each time the
		// fragment comes back to the front.
		if (rootView != null) {
			offlineLayout = rootView.findViewById(ViewIds.offline_indicator);
		}

		if (offlineLayout != null) {
			AppStateManager appState = AppStateManager.getInstance();
			// The indicator is hidden while a network is available and shown when it is not.
			int visibility = appState.isNetworkAvailable() ? View.GONE : View.VISIBLE;
			offlineLayout.setVisibility(visibility);
		}
	}
}
