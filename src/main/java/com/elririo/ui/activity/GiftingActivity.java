/*
 * Runs the gifting flow as a chain of fragments in one container: recipient selection, then
 * review, then delivery method. Each fragment reports completion through handleAction with its
 * tag. The activity maps that tag to a step number and replaces the container with the next step.
 * The order, or the offer when there is no order, is passed to the review step.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.elririo.model.store.Offer;
import com.elririo.model.store.Order;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.ActionResultListener;
import com.elririo.ui.container.DeliveryMethodFragment;
import com.elririo.ui.container.GiftingReviewFragment;
import com.elririo.ui.container.SelectRecipientFragment;
import com.elririo.utils.FragmentNavigator;
import com.elririo.utils.TextHelper;

public class GiftingActivity extends BaseAlertFragmentActivity implements ActionResultListener
{
    /**
    * holds the reference to the offer.
    */
    private Offer offer;

    /**
    * holds the reference to the order.
    */
    private Order order;

    /**
     * The tag is compared with fragment class names: recipient gives 1, review 2 and delivery 3.
     * Any other tag, including null, gives 0.
     */
    private int resolveFragmentIndex(final String tag)
    {
        int result;

        if (TextHelper.equalsNullSafe(SelectRecipientFragment.class.getName(), tag))
        {
            result = 1;
        }
        else if (TextHelper.equalsNullSafe(GiftingReviewFragment.class.getName(), tag))
        {
            result = 2;
        }
        else if (TextHelper.equalsNullSafe(DeliveryMethodFragment.class.getName(), tag))
        {
            result = 3;
        }
        else
        {
            result = 0;
        }

        return result;
    }

    /**
     * Any index outside 1 to 3 returns null.
     */
    private Fragment createFragment(final int index)
    {
        Fragment fragment = null;

        switch (index)
        {
        case 1:
            fragment = new SelectRecipientFragment();
            break;
        case 2:
            fragment = new GiftingReviewFragment();
            break;
        case 3:
            fragment = new DeliveryMethodFragment();
            break;
        }

        return fragment;
    }

    @Override
    public void handleAction(final String fragmentTag, final int result, final Bundle data)
    {
        int index = resolveFragmentIndex(fragmentTag);
        // Example: a tag naming GiftingReviewFragment gives index 2, so next is 3 and the delivery
        // fragment is shown. A delivery tag gives next 4, and the call then does nothing.
        int nextIndex = index + 1;
        Fragment fragment;

        if (nextIndex < 4)
        {
            fragment = createFragment(nextIndex);

            switch (nextIndex)
            {
            case 2:
                // the review fragment gets the order, or the offer when there is no order
                if (data != null)
                {
                    if (order != null)
                    {
                        data.putSerializable("order", order);
                    }
                    else
                    {
                        data.putSerializable("offer", offer);
                    }

                    fragment.setArguments(data);
                }

                break;
            case 3:

                if (data != null)
                {
                    fragment.setArguments(data);
                }

                // Before the delivery step the back stack is cleared and the reported result
                // becomes the activity's result. Because the delivery step is not added to the
                // back stack below, back does not return to review.
                FragmentNavigator.clearBackStack(this);
                setResult(result);
                break;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The new fragment is registered under the tag that was passed in, not under its own
            // class name.
            transaction.replace(ViewIds.fragment_container, fragment, fragmentTag);

            if (nextIndex != 3)
            {
                transaction.addToBackStack(null);
            }

            transaction.commit();
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Layout2.fragment_container);
        order = (Order)getIntent().getSerializableExtra("order");
        offer = (Offer)getIntent().getSerializableExtra("offer");

        // finish() does not end onCreate, so the first fragment is still added even when both
        // extras are missing.
        if (order == null && offer == null)
        {
            finish();
        }

        // The first step is tagged with the recipient string and is not put on the back stack.
        Fragment fragment = createFragment(1);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ViewIds.fragment_container,
                        fragment,
                        getResources().getString(StringResources.recipient));
        transaction.commit();
    }
}
