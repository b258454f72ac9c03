/*
 * Keeps the quantity field on PaypalActionActivity valid and the total in step with it. It parses
 * the typed text into quantity and clamps bad or excessive values to the offer's maximum, with a
 * shake and a rate-limited toast. It then writes the number back into the field and shows unit
 * price times quantity as the total.
 */
package com.elririo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.TextHelper;

import java.util.Date;

class PaypalQuantityWatcher implements TextWatcher {
    final PaypalActionActivity activity;

    PaypalQuantityWatcher(PaypalActionActivity paypalActionActivity) {
        this.activity = paypalActionActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The flag is set while the text is changed from here, so those changes are not handled again
        if (this.activity.paymentInProgress) {
            // On that pass only the cursor moves, to stay after the digits.
            this.activity.quantityEdit.setSelection(editable.length());
            return;
        }
        if (editable.length() > 0) {
            try {
                this.activity.quantity = Long.parseLong(editable.toString());
            } catch (Exception e) {
                // Text that does not parse as a long, for example one with too many digits to fit,
                // becomes -1 so the finally block clamps it.
                this.activity.quantity = -1;
            } finally {
                long maxQuantity = this.activity.maxQuantity(this.activity.offer);
                // Example: with a maximum of 5, typing 9, or text that does not parse, sets
                // quantity to 5.
                if (this.activity.quantity > maxQuantity || this.activity.quantity == -1) {
                    this.activity.shakeView(this.activity.quantityEdit);
                    long now = new Date().getTime();
                    // The shake happens every time, but the toast shows at most once every 2000
                    // ms.
                    if (now > this.activity.lastTransactionTime + 2000) {
                        Toast.makeText(this.activity, TextHelper.formatMessage(TextHelper.getAppString(StringResources.quantity_reset_to_max_available), Long.valueOf(maxQuantity)), Toast.LENGTH_SHORT).show();
                        this.activity.lastTransactionTime = now;
                    }
                    this.activity.quantity = maxQuantity;
                }
                this.activity.paymentInProgress = true;
                // The value is written back even when it is valid, which turns input such as 007
                // into 7.
                this.activity.quantityEdit.setText(String.valueOf(this.activity.quantity));
                this.activity.paymentInProgress = false;
            }
        } else {
            // An empty field counts as quantity 0, so the total shows zero.
            this.activity.quantity = 0;
            this.activity.paymentInProgress = true;
            this.activity.quantityEdit.setText("");
            this.activity.paymentInProgress = false;
        }
        // Example: unit price 250 and quantity 3 pass 750 to formatAmount.
        this.activity.totalView.setText(CurrencyFormatter.formatAmount(this.activity.unitPrice * this.activity.quantity));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
