/*
 * Shows an empty-state landing screen that invites the user to link a loyalty account.
 * onCreateView fills the title, image and text from optional arguments, falling back to app
 * defaults, and wires the title bar home button and the link button. A link click reaches
 * openNextScreen, which picks the next form from the stored user's account type.
 */
package com.elririo.ui.container;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.AccountType;
import com.elririo.model.UserInfo;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

public class LinkLoyaltyLandingFragment extends Fragment {

    protected void openNextScreen() {
        // The user is read from the shared app state at click time, so a click with no stored user
        // does nothing.
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();

        if (userInfo != null) {
            Bundle args = new Bundle();

            // Alert and WhiteLabel accounts pass the stored email on to NextStepFragment, while
            // Facebook accounts go to LoyaltyFormFragment without it. Both paths ask for the skip
            // button, and any other account type opens nothing.
            if (userInfo.getAccountType() == AccountType.Alert
                    || userInfo.getAccountType() == AccountType.WhiteLabel) {
                args.putBoolean("show skip button", true);
                args.putString("email", userInfo.getEmail());
                FragmentNavigator.showFragment(getActivity(),
                        android.R.id.content, NextStepFragment.class, args, false, true);
            } else if (userInfo.getAccountType() == AccountType.Facebook) {
                args.putBoolean("show skip button", true);
                FragmentNavigator.showFragment(getActivity(), android.R.id.content,
                        LoyaltyFormFragment.class, args, false, true);
            }
        }
    }

    protected void setupTitleBar(View parentView, String title) {
        TitleBar titleBar = new TitleBar(parentView);
        titleBar.setContentMode(TitleBar.CONTENT_TITLE);
        titleBar.setTitle(title);
        // The TitleBar object is not kept in a field, and its home button exits through
        // ExitClickListener.
        titleBar.setHomeClickListener(new ExitClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(Layout2.link_loyalty_landing_layout, container, false);

        if (rootView == null) {
            rootView = null;
        } else {
            String title = TextHelper.getAppString(StringResources.app_name);
            String emptyText = TextHelper.getAppString(StringResources.loyalty_card_empty_text);
            int imageResId = Drawable2.icon_empty_loyalty;

            // Each argument key overrides only its own default. For example, a bundle holding only
            // Title keeps the default empty text and the empty-loyalty icon.
            Bundle arguments = getArguments();
            if (arguments != null) {
                if (arguments.containsKey("Title")) {
                    title = arguments.getString("Title");
                }

                if (arguments.containsKey("EmptyText")) {
                    emptyText = arguments.getString("EmptyText");
                }

                if (arguments.containsKey("EmptyImageResId")) {
                    imageResId = arguments.getInt("EmptyImageResId");
                } else {
                    imageResId = Drawable2.icon_empty_loyalty;
                }
            }

            setupTitleBar(rootView.findViewById(ViewIds.unify_title_bar), title);
            ((ImageView) rootView.findViewById(ViewIds.empty_image)).setImageResource(imageResId);
            ((TextView) rootView.findViewById(ViewIds.empty_text)).setText(emptyText);
            rootView.findViewById(ViewIds.link_loyalty_btn).setOnClickListener(
                    new LinkLoyaltyClickListener(this));
        }

        return rootView;
    }

}
