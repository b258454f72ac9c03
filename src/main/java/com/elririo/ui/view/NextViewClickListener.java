/*
 * Moves the license view from the privacy policy page to the terms page and bolds the terms tab.
 */
package com.elririo.ui.view;

import android.graphics.Typeface;
import android.view.View;

import com.elririo.utils.settings.AppStateManager;

class NextViewClickListener implements View.OnClickListener
{
    final LicenseDisplayView view;

    NextViewClickListener(LicenseDisplayView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // Does nothing while the terms page is already shown, so repeated taps cannot advance past
        // it.
        if (view.pageAnimator.getCurrentView() != view.termsPage)
        {
            view.pageAnimator.showNext();

            // The terms URL is loaded on the first visit only; the loaded flag keeps later visits
            // from reloading the page.
            if (!view.loaded)
            {
                view.termsWebView.loadUrl(AppStateManager.getInstance().getTermsOfUseUrl());
                view.loaded = true;
            }

            view.privacyPolicyButton.setTypeface(null, Typeface.NORMAL);
            view.termsButton.setTypeface(null, Typeface.BOLD);
        }
    }
}
