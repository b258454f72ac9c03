/*
 * Returns the license view to the privacy policy page and bolds its tab.
 */
package com.elririo.ui.view;

import android.graphics.Typeface;
import android.view.View;

class PreviousViewClickListener implements View.OnClickListener
{
    final LicenseDisplayView view;

    PreviousViewClickListener(LicenseDisplayView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // Taps while the privacy policy page is already shown do nothing, so showPrevious cannot
        // move past it.
        if (view.pageAnimator.getCurrentView() != view.privacyPolicyPage)
        {
            view.pageAnimator.showPrevious();

            view.privacyPolicyButton.setTypeface(null, Typeface.BOLD);
            view.termsButton.setTypeface(null, Typeface.NORMAL);
        }
    }
}
