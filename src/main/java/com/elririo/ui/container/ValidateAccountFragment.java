/*
 * Screen asking the user to confirm their email address: it shows the current user's email and a
 * resend button. ResendEmailClickListener stores its dialog and request in the package-private
 * fields here. When the service answers, onSuccess or onFailure clears pendingRequest and posts
 * EmailResentRunnable or EmailErrorRunnable to the UI thread. onDestroy cancels any request still
 * running.
 */
package com.elririo.ui.container;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elririo.services.ResendConfirmation;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

public class ValidateAccountFragment extends Fragment implements ServiceCallback
{
    public static String TITLE_BAR_KEY = "title bar string";
    public static String SHOW_TITLE_BAR_KEY = "show title bar";

    private View rootView;

    /**
     * Set by ResendEmailClickListener; ResendCancelListener reads pendingRequest through it.
     */
    ProgressDialog progressDialog;
    ResendConfirmation pendingRequest = null;

    protected void setupTitleBar(View root, String title)
    {
        TitleBar titleBar = new TitleBar(root);

        titleBar.setContentMode(TitleBar.CONTENT_TITLE);

        titleBar.setTitle(title);
        titleBar.setHomeClickListener(new ValidateBackClickListener(this));
    }


    @Override
    public void onFailure(ServiceRequest request, Exception exception)
    {
        // Cleared before posting, so onDestroy won't cancel a request that has already finished.
        pendingRequest = null;
        getActivity().runOnUiThread(new EmailErrorRunnable(this, exception));
    }

    @Override
    public void onSuccess(ServiceRequest request, Object data)
    {
        pendingRequest = null;
        getActivity().runOnUiThread(new EmailResentRunnable(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(Layout2.validate_account_fragment, container, false);

        // With no container, the inflated view is dropped and null is returned.
        if (container == null)
            return null;

        View root = rootView.findViewById(ViewIds.unify_title_bar);

        Bundle args = getArguments();

        String titleString = getActivity().getString(StringResources.validate_account);
        boolean showTitle = true;

        // Once arguments exist, a missing TITLE_BAR_KEY gives a null title instead of the
        // validate_account default.
        if (args != null)
        {
            titleString = args.getString(TITLE_BAR_KEY);
            showTitle = args.getBoolean(SHOW_TITLE_BAR_KEY, true);
        }

        if (showTitle)
        {
            setupTitleBar(root, titleString);
        }
        else
        {
            root.setVisibility(View.GONE);
        }

        //Consume clicks on the root view
        rootView.setOnClickListener(new NoOpClickListener(this));
        //Take focus
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        View button = rootView.findViewById(ViewIds.resend_button);
        // Assumes the layout contains the resend button, unlike the optional email view below.
        button.setOnClickListener(new ResendEmailClickListener(this));

        TextView emailText = (TextView)rootView.findViewById(ViewIds.email_text);

        // The email view is optional; when present, getUserInfo must be non-null or this throws
        // NullPointerException.
        if(emailText != null)
            emailText.setText(AppStateManager.getInstance().getUserInfo().getEmail());

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // Stops a resend still in flight so it doesn't report back to a destroyed fragment.
        if (pendingRequest != null)
        {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        super.onDestroy();
    }

}
