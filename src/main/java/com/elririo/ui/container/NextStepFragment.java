/*
 * Loyalty account screen that creates or links an account using an email passed in the arguments.
 * onCreate reads three skin settings under loyalty/brand. hide_link makes the link section
 * invisible, and separate_create_screen hides the create group. create_info names an extra input;
 * for "zip_code" onCreateView adds a zip field, and validateZipCode requires five characters after
 * trimming. performCreateAccount and performLinkAccount copy the email, then the zip or membership
 * ID, into the request.
 */
package com.elririo.ui.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elririo.services.MembershipRequest;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.EditTextWithFont;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AlertSkinConfig;

public class NextStepFragment extends LoyaltyAccountFragment implements
        FragmentOpener {

    @Override
    void performCreateAccount(MembershipRequest request, Bundle extras) {
        request.setEmail(this.email);
        // When the extra input is a zip code, zipCodeInput holds the zip value.
        if ("zip_code".equalsIgnoreCase(lastInput)) {
            request.setZipcode(zipCodeInput.getText().toString());
        }
    }

    /**
     * Passes when the extra input is not zip_code or no zip field exists. Otherwise the trimmed
     * text must be exactly 5 characters, so " 12345 " passes and "1234" fails. The error message
     * is set only when focus is true, but the result is the same either way.
     */
    protected boolean validateZipCode(boolean focus) {
        boolean valid = true;
        if (!TextHelper.isBlank(lastInput) && "zip_code".equalsIgnoreCase(lastInput)) {
            if (zipCodeInput != null) {
                if (zipCodeInput.getText().toString().trim().length() != 5) {
                    if (focus) {
                        zipCodeInput.setError(getString(StringResources.incorrect_zip_code));
                    }
                    valid = false;
                }
            }
        }
        return valid;
    }

    /**
     * The zip check always runs. The loyalty ID field is validated only when checkRequired is
     * false, so with checkRequired true the result rests on the zip check alone.
     */
    @Override
    protected boolean validateForm(boolean checkRequired, boolean requestFocus) {
        boolean valid = validateZipCode(requestFocus);
        if ((!checkRequired && !validateField(loyaltyIdInput, requestFocus))) {
            valid = false;
        }

        return valid;
    }

    @Override
    void performLinkAccount(MembershipRequest request, Bundle extras) {
        // Sends the email and the loyalty ID text exactly as typed, without trimming.
        request.setEmail(this.email);
        request.setMembershipId(loyaltyIdInput.getText().toString());
    }

    /**
     * Taken from the "email" argument. It is null when there are no arguments or the key is
     * absent, and is then passed to requests as null.
     */
    private String email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            email = bundle.getString("email");
        }
        // Only the exact string "1" turns a flag on; any other value, including null, leaves it
        // false.
        isReadOnly = "1".equals(AlertSkinConfig.getInstance().getStringAtPath(
                new String[] { "loyalty", "brand", "hide_link" }));
        showInContainer = "1".equals(AlertSkinConfig.getInstance()
                .getStringAtPath(new String[] { "loyalty", "brand", "separate_create_screen" }));
        // May be null; every comparison is written as "zip_code".equalsIgnoreCase(lastInput), so a
        // null simply does not match.
        lastInput = AlertSkinConfig.getInstance().getStringAtPath(new String[] { "loyalty", "brand", "create_info" });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The base class builds the root view. Everything below is skipped when
        // isLoyaltyCreationDisabled is set.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (!isLoyaltyCreationDisabled) {
            View linkLoyaltyLayout = rootView
                    .findViewById(ViewIds.link_loyalty_layout);

            if (isReadOnly) {
                // INVISIBLE keeps the link section's space in the layout, unlike GONE.
                linkLoyaltyLayout.setVisibility(View.INVISIBLE);
            } else {
                linkLoyaltyLayout.setVisibility(View.VISIBLE);
            }

            LinearLayout createGroup = (LinearLayout) rootView
                    .findViewById(ViewIds.create_loyalty_layout);
            // The create group's email field is always hidden; requests use the email from the
            // arguments instead.
            createGroup.findViewById(ViewIds.email).setVisibility(View.GONE);
            if (showInContainer) {
                createGroup.setVisibility(View.GONE);
            } else {
                if ("zip_code".equalsIgnoreCase(lastInput)) {
                    // The zip field is appended to the end of the create group, so it only exists
                    // when that group is shown.
                    zipCodeInput = createZipCodeField();

                    createGroup.addView(zipCodeInput);
                }
            }

            // Touching the root view outside other controls dismisses the keyboard.
            rootView.setOnTouchListener(new KeyboardDismissTouchListener(this));

            // Both buttons and the scan control use this fragment's click handler, and the loyalty
            // ID field reports focus changes to it too.
            View createButton = rootView.findViewById(ViewIds.create_account_btn);
            createButton.setOnClickListener(this);

            View linkButton = rootView.findViewById(ViewIds.link_account_btn);
            linkButton.setOnClickListener(this);

            loyaltyIdInput = (EditTextWithFont) rootView.findViewById(ViewIds.loyalty_id);
            loyaltyIdInput.setOnFocusChangeListener(this);

            rootView.findViewById(ViewIds.scan_loyalty_code).setOnClickListener(this);
        }

        return rootView;
    }
}
