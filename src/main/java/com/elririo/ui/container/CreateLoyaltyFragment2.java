/*
 * Builds a loyalty sign-up form, pre-fills first name, last name, email and gender from the stored
 * user info, and checks each field as it loses focus. Each focus loss validates that one field
 * with visible errors, then runs validateAll silently so the submit button's enabled state matches
 * the whole form. Submit runs validateAll with errors shown; when it passes, the values go into a
 * Bundle handed to the fragment found under the tag passed in the "name" argument. Helper listener
 * classes in this package hold this fragment and reach its package-private members, such as
 * inputMethodManager.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.UserInfo;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.DigitsOnlyFilter;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Create Loyalty Account form.
 * Fields are pre-populated from AppStateManager.getInstance().getUserInfo().
 */
public class CreateLoyaltyFragment2 extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Argument key read in onCreate; its value is the tag of the fragment that receives the
     * submitted form in submitForm.
     */
    private static final String PARAM_NAME = "name";

    /**
     * Stays null when the fragment has no arguments Bundle, and becomes an empty string when the
     * Bundle lacks the key.
     */
    private String targetName;
    private View rootView;
    /**
     * Package-private so HideKeyboardListener can hide the keyboard; it is null until onCreateView
     * runs with a non-null container.
     */
    InputMethodManager inputMethodManager;

    /**
     * Attached only to the email and zip code fields in onCreateView.
     */
    private TextWatcher textWatcher = new FormTextWatcher(this);

    /**
     * Must run after inflation because it reads fields from rootView. The email cap is applied
     * only for a positive config value, so the default of -1 leaves email uncapped.
     */
    private void setupInputFilters() {
        long maxUidLength = AlertSkinConfig.getInstance().getLong("input_validation/max_uid_length", -1);

        if (maxUidLength > 0) {
            EditText emailField = (EditText) rootView.findViewById(ViewIds.email);
            setMaxLength(emailField, (int) maxUidLength);
        }

        EditText zipCodeField = (EditText) rootView.findViewById(ViewIds.zip_code);
        // setFilters replaces any filters the layout gave the zip field, leaving digits only and
        // at most 5 characters; validateField then requires exactly 5.
        zipCodeField.setFilters(new InputFilter[] { new DigitsOnlyFilter(), new InputFilter.LengthFilter(5) });
    }

    /**
     * Attaches URL spans from AppStateManager over the terms-of-use and privacy-policy titles in
     * the view's text. It does nothing when the view is not a TextView or its text is blank.
     */
    private void linkTermsAndPrivacy(View tocPpView) {
        if (tocPpView instanceof TextView) {
            TextView termsAndPrivacy = (TextView) tocPpView;
            String text = termsAndPrivacy.getText().toString();
            if (!TextHelper.isBlank(text)) {
                termsAndPrivacy.setLinksClickable(true);

                String tocTitle = TextHelper.getAppString(StringResources.terms_of_use);
                String ppTitle = TextHelper.getAppString(StringResources.privacy_policy);

                // The titles are compiled as regular expressions, so characters such as '.' or '('
                // in a title act as regex syntax here.
                Linkify.addLinks(termsAndPrivacy, Pattern.compile(tocTitle), "");
                Linkify.addLinks(termsAndPrivacy, Pattern.compile(ppTitle), "");

                // Each title must appear in the text, because indexOf gives -1 when it is absent
                // and setSpan rejects a negative start. Example: in "Agree to Terms of Use" the
                // title "Terms of Use" starts at 9 and ends at 9 + 12 = 21.
                int indexOfToc = text.indexOf(tocTitle);
                int tocEnd = indexOfToc + tocTitle.length();
                int indexOfPp = text.indexOf(ppTitle);
                int ppEnd = indexOfPp + ppTitle.length();

                // Built from the plain String, so the text set below carries only the two URLSpans
                // added next.
                Spannable spannable = new SpannableString(text);

                URLSpan tocLink = new URLSpan(AppStateManager.getInstance().getTermsOfUseUrl());
                URLSpan privacyPolicyLink = new URLSpan(AppStateManager.getInstance().getPrivacyPolicyUrl());

                spannable.setSpan(tocLink, indexOfToc, tocEnd, Spannable.SPAN_COMPOSING);
                spannable.setSpan(privacyPolicyLink, indexOfPp, ppEnd, Spannable.SPAN_COMPOSING);

                termsAndPrivacy.setText(spannable);
            }
        }
    }

    /**
     * Leaves the field with one updated length cap. It replaces the first LengthFilter in place,
     * appends a cap when none exists, or sets the cap as the only filter when the field has none.
     * Example: with a max of 40, [digits, LengthFilter(5)] becomes [digits, LengthFilter(40)], and
     * [digits] becomes [digits, LengthFilter(40)].
     */
    private static void setMaxLength(EditText field, int maxLength) {
        InputFilter.LengthFilter newLengthFilter = new InputFilter.LengthFilter(maxLength);

        InputFilter[] existingFilters = field.getFilters();
        if (existingFilters != null && existingFilters.length > 0) {
            boolean foundLengthFilter = false;

            for (int i = 0; i < existingFilters.length; i++) {
                if (existingFilters[i] instanceof InputFilter.LengthFilter) {
                    // The array returned by getFilters is changed in place here and applied with
                    // setFilters.
                    existingFilters[i] = newLengthFilter;
                    field.setFilters(existingFilters);
                    foundLengthFilter = true;
                    break;
                }
            }

            if (!foundLengthFilter) {
                InputFilter[] expandedFilters = new InputFilter[existingFilters.length + 1];
                System.arraycopy(existingFilters, 0, expandedFilters, 0, existingFilters.length);
                expandedFilters[existingFilters.length] = newLengthFilter;
                field.setFilters(expandedFilters);
            }
        } else {
            field.setFilters(new InputFilter[] { newLengthFilter });
        }
    }

    /**
     * Position 0 is the "gender" prompt, 1 is male and 2 is female. validateGender, validateAll,
     * populateFields and submitForm all rely on these positions, and GenderSpinnerAdapter2 hides
     * position 0 in the drop-down.
     */
    private void setupGenderSpinner(Spinner spinner) {
        List<String> categories = new ArrayList<String>();
        categories.add(getString(StringResources.gender));
        categories.add(getString(StringResources.male));
        categories.add(getString(StringResources.female));

        ArrayAdapter<String> dataAdapter = new GenderSpinnerAdapter2(this, getActivity(),
                Layout2.simple_spinner_item, categories);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    /**
     * Fails only when the gender spinner is at position 0; a spinner with any other id always
     * passes. With showError it shakes the spinner and colours the selected prompt text red.
     */
    private boolean validateGender(Spinner spinner, boolean showError) {
        boolean result = true;
        if (spinner.getId() == ViewIds.gender && spinner.getSelectedItemPosition() == 0) {
            if (showError) {
                spinner.startAnimation(AnimationUtils.loadAnimation(getActivity(), AnimationResources.shake));
                TextView errorText = (TextView) spinner.getSelectedView();
                errorText.setTextColor(Color.RED);//just to highlight that this is an error
            }
            result = false;
        }
        return result;
    }

    /**
     * Checks one field by id. Names must be non-blank, email must match Patterns.EMAIL_ADDRESS
     * plus the optional length limits, and zip must be exactly 5 characters after trimming. Any
     * other id passes.
     */
    private boolean validateField(TextView v, boolean showError) {
        boolean isValid = true;
        int id = v.getId();
        if (id == ViewIds.first_name || id == ViewIds.last_name) {
            if (v.getText().toString().trim().length() == 0) {
                if (showError) {
                    v.setError(getString(StringResources.textfield_required));
                }
                isValid = false;
            }
        } else if (id == ViewIds.email) {
            if (!Patterns.EMAIL_ADDRESS.matcher(v.getText().toString().trim()).matches()) {
                if (showError) {
                    v.setError(getString(StringResources.invalid_email_format));
                }
                isValid = false;
            } else {
                long minUidLength = AlertSkinConfig.getInstance().getLong("input_validation/min_uid_length", -1);
                long maxUidLength = AlertSkinConfig.getInstance().getLong("input_validation/max_uid_length", -1);
                long trimmedLength = v.getText().toString().trim().length();
                if (minUidLength > 0 && trimmedLength < minUidLength) {
                    String msg = TextHelper.formatMessage(getString(StringResources.uid_too_short),
                            minUidLength);
                    if (showError) {
                        v.setError(msg);
                    }
                    isValid = false;
                } else if (maxUidLength > 0 && trimmedLength > maxUidLength) {
                    String msg = TextHelper.formatMessage(getString(StringResources.uid_too_long),
                            maxUidLength);
                    if (showError) {
                        v.setError(msg);
                    }
                    isValid = false;
                }
            }
        } else if (id == ViewIds.zip_code) {
            if (v.getText().toString().trim().length() != 5) {
                if (showError) {
                    v.setError(getString(StringResources.incorrect_zip_code));
                }
                isValid = false;
            }
        }
        // A passing field always has its error cleared, even when showError is false. A failing
        // field keeps its earlier error when showError is false.
        if (isValid) {
            v.setError(null);
        }
        return isValid;
    }

    /**
     * Checks every field without stopping at the first failure, so with showError all invalid
     * fields are marked at once. A field missing from the layout counts as invalid. The result
     * also sets whether the submit button is enabled.
     */
    boolean validateAll(boolean showError) {
        boolean isValid = true;
        EditText firstName = (EditText) rootView.findViewById(ViewIds.first_name);
        if (firstName == null || (!validateField(firstName, showError))) {
            isValid = false;
        }
        EditText lastName = (EditText) rootView.findViewById(ViewIds.last_name);
        if (lastName == null || (!validateField(lastName, showError))) {
            isValid = false;
        }
        EditText email = (EditText) rootView.findViewById(ViewIds.email);
        if (email == null || (!validateField(email, showError))) {
            isValid = false;
        }
        EditText zipCode = (EditText) rootView.findViewById(ViewIds.zip_code);
        if (zipCode == null || (!validateField(zipCode, showError))) {
            isValid = false;
        }
        Spinner genderSpinner = (Spinner) rootView.findViewById(ViewIds.gender);
        // Gender is checked here directly rather than through validateGender. With showError the
        // spinner is shaken and given focus.
        if (genderSpinner == null || genderSpinner.getSelectedItemPosition() == 0) {
            if (showError)
                shakeAndFocus(genderSpinner);
            isValid = false;
        }

        if (isValid) {
            rootView.findViewById(ViewIds.submit_btn).setEnabled(true);
        } else {
            rootView.findViewById(ViewIds.submit_btn).setEnabled(false);
        }

        return isValid;
    }

    /**
     * Zip code is not pre-filled. Gender "m" or "f", in any case, selects position 1 or 2; any
     * other value leaves the prompt at 0. The adapter must already be set for setSelection to
     * reach those positions.
     */
    private void populateFields() {
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        ((EditText) rootView.findViewById(ViewIds.first_name)).setText(userInfo.getFirstName());
        ((EditText) rootView.findViewById(ViewIds.last_name)).setText(userInfo.getLastName());
        ((EditText) rootView.findViewById(ViewIds.email)).setText(userInfo.getEmail());
        if ("m".equalsIgnoreCase(userInfo.getGender())) {
            ((Spinner) rootView.findViewById(ViewIds.gender)).setSelection(1);
        } else if ("f".equalsIgnoreCase(userInfo.getGender())) {
            ((Spinner) rootView.findViewById(ViewIds.gender)).setSelection(2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // targetName stays null when no arguments were supplied.
        Bundle args = getArguments();
        if (args != null) {
            targetName = args.getString(PARAM_NAME);
            if (targetName == null)
                targetName = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, no view is built and rootView and inputMethodManager stay unset.
        if (container == null) {
            return null;
        }

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        rootView = inflater.inflate(Layout2.create_loyalty_fragment, container, false);
        // TouchDismissListener consumes every touch that reaches the root view itself.
        rootView.setOnTouchListener(new TouchDismissListener(this));

        TitleBar titleBar = new TitleBar(rootView.findViewById(ViewIds.unify_title_bar));
        titleBar.setTitle("");
        titleBar.setHomeClickListener(new HideKeyboardListener(this));

        EditText firstNameField = (EditText) rootView.findViewById(ViewIds.first_name);
        firstNameField.setOnFocusChangeListener(this);
        EditText lastNameField = (EditText) rootView.findViewById(ViewIds.last_name);
        lastNameField.setOnFocusChangeListener(this);
        EditText emailField = (EditText) rootView.findViewById(ViewIds.email);
        emailField.setOnFocusChangeListener(this);
        // The watcher is attached before populateFields, so the pre-filled email text also passes
        // through it.
        emailField.addTextChangedListener(textWatcher);
        EditText zipCodeField = (EditText) rootView.findViewById(ViewIds.zip_code);
        zipCodeField.setOnFocusChangeListener(this);
        zipCodeField.addTextChangedListener(textWatcher);
        Spinner genderSpinner = (Spinner) rootView.findViewById(ViewIds.gender);
        genderSpinner.setOnTouchListener(new FocusOnTouchListener(this));
        genderSpinner.setOnFocusChangeListener(this);
        // The adapter is installed here, before populateFields selects a gender position.
        setupGenderSpinner((Spinner) rootView.findViewById(ViewIds.gender));

        View submitButton = rootView.findViewById(ViewIds.submit_btn);
        submitButton.setOnClickListener(this);
        // Submit starts disabled; only a passing validateAll enables it.
        submitButton.setEnabled(false);

        linkTermsAndPrivacy(rootView.findViewById(ViewIds.toc_pp));

        // Filters are in place before populateFields calls setText, so the pre-filled email is
        // subject to the configured cap.
        setupInputFilters();

        populateFields();

        return rootView;
    }

    private void shakeAndFocus(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), AnimationResources.shake));
        view.requestFocus();
    }

    /**
     * Sends the untrimmed field text, even though validation trims it. Gender is sent as "M", "F"
     * or "" from the spinner position. Nothing is opened when no fragment carries the target tag.
     */
    private void submitForm() {
        EditText firstNameField = (EditText) rootView.findViewById(ViewIds.first_name);
        EditText lastNameField = (EditText) rootView.findViewById(ViewIds.last_name);
        EditText emailField = (EditText) rootView.findViewById(ViewIds.email);
        EditText zipCodeField = (EditText) rootView.findViewById(ViewIds.zip_code);
        Spinner genderSpinner = (Spinner) rootView.findViewById(ViewIds.gender);

        String genderValue = "";
        if (genderSpinner != null) {
            switch (genderSpinner.getSelectedItemPosition()) {
                case 1:
                    genderValue = "M";
                    break;
                case 2:
                    genderValue = "F";
                    break;
                default:
                    genderValue = "";
                    break;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("first_name", firstNameField.getText().toString());
        bundle.putString("last_name", lastNameField.getText().toString());
        bundle.putString("email", emailField.getText().toString());
        bundle.putString("zip_code", zipCodeField.getText().toString());
        bundle.putString("gender", genderValue);

        FragmentNavigator.flushFragments(getActivity());

        // The fragment found under targetName must implement FragmentOpener, or the cast throws
        // ClassCastException.
        if (getFragmentManager().findFragmentByTag(targetName) != null) {
            ((FragmentOpener) getFragmentManager().findFragmentByTag(targetName))
                    .openFragment(this, bundle);
        }
    }

    /**
     * Only the submit button is handled; a failed check shows a short toast on top of the
     * per-field errors.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.submit_btn) {
            if (!validateAll(true)) {
                Toast.makeText(getActivity(), StringResources.form_validation_error, Toast.LENGTH_SHORT).show();
            } else {
                submitForm();
            }
        }
    }

    /**
     * Runs only when a view loses focus. It validates that view alone with errors shown, then
     * rechecks the whole form silently to update the submit button.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            if (view.getId() == ViewIds.gender) {
                validateGender((Spinner) view, true);
            } else {
                validateField((TextView) view, true);
            }
            validateAll(false);
        }
    }
}
