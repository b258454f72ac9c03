/*
 * Spinner listener that shows the id of the selected payment method in the fragment's account
 * text; the spinner position is used directly as an index into paymentMethods, and nothing happens
 * when that list is null or empty.
 */
package com.elririo.ui.container;

import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.shop.PaymentMethod;

class PaymentMethodSelectListener implements AdapterView.OnItemSelectedListener {

    final GiftingReviewFragment fragment;

    PaymentMethodSelectListener(GiftingReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        if (fragment.paymentMethods != null && fragment.paymentMethods.size() != 0) {
            PaymentMethod m = fragment.paymentMethods.get(position);
            fragment.paymentAccountText.setText(m.getId());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
