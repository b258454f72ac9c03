/*
 * Shows the loyalty card screen as a child of BaseAlertFragmentActivity. When the inherited
 * onAllStepsDone hook fires, it loads LoyaltyCardFragment, and reloads it only when the user's
 * member-id state changes. A back press first flips a card showing its front before leaving.
 * Opening a fragment refreshes the parent AlertMainActivity's unlinked badge.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.ui.container.LoyaltyCardFragment;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.TextHelper;

public class LoyaltyCardActivity extends BaseAlertFragmentActivity {
    private boolean firstLoad = true;
    private boolean hasCards;


    @Override
    protected Bundle createUpgradeArgs()
    {
        Bundle bundle = new Bundle();
        String s = TextHelper.getAppString(StringResources.loyalty);
        // The title, the empty-state icon and the empty-state text are passed under these exact
        // space-separated keys.
        bundle.putString("title bar title", s);
        bundle.putInt("empty image res id", Drawable2.icon_empty_loyalty);
        String s1 = TextHelper.getAppString(StringResources.sign_in_empty_loyalty_cards);
        bundle.putString("empty text", s1);
        return bundle;
    }

    @Override
    protected boolean isSkippable()
    {
        return false;
    }
    

    @Override
    public void onBackPressed() {
        
        // A LoyaltyCardFragment showing its front is flipped instead of navigating. Otherwise back
        // pops this activity's stack, or goes to the parent activity when the stack is empty and a
        // parent exists.
        if(currentFragment == null || !(currentFragment instanceof LoyaltyCardFragment) || ((LoyaltyCardFragment)currentFragment).isShowingBack()) {
            if(getSupportFragmentManager().getBackStackEntryCount() > 0 || getParent() == null)
                super.onBackPressed();
            else
                getParent().onBackPressed();
        } else {
            ((LoyaltyCardFragment)currentFragment).flipCard();
        }
    }

    @Override
    protected void onAllStepsDone()
    {
        showNextStep();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A blank View is the content until a fragment is shown.
        View view = new View(this);
        setContentView(view);
    }
    @Override
    public void openFragment(Fragment fragment, Bundle bundle) {
        if(getParent() instanceof AlertMainActivity)
        {
            ((AlertMainActivity)getParent()).updateUnlinkedBadge();
        }
        super.openFragment(fragment, bundle);
    }
    // Reloads the card fragment on first load or when the member id appears or disappears.
    private void showNextStep()
    {
        // Example: after the first load with no member id, hasCards is false; when a member id
        // appears, isNotBlank gives true, which differs, so the fragment reloads and hasCards
        // becomes true. A null userInfo skips everything, leaving firstLoad set.
        if(userInfo != null && (firstLoad || TextHelper.isNotBlank(userInfo.getMemberID()) != hasCards))
        {
            if(firstLoad)
                firstLoad = false;
            hasCards = TextHelper.isNotBlank(userInfo.getMemberID());
            showUpgradeSession();
        } 
    }

    private void showUpgradeSession()
    {
       // The returned fragment is kept so onBackPressed can check it and flip it.
       currentFragment = FragmentNavigator.showFragment(this, 0x1020002, LoyaltyCardFragment.class, null, false, false);
    }

}
