/*
 * Text watcher that keeps the host's phone field in the (xxx) xxx-xxxx shape. beforeTextChanged
 * saves the old text. afterTextChanged strips non-digits, reformats the number, moves the cursor
 * to the end and revalidates the host's fields.
 */
package com.elririo.ui.container;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneNumberWatcher implements TextWatcher {
	CreateAccountFragment host;

    PhoneNumberWatcher(CreateAccountFragment host) {
        this.host = host;
    }

    private String digitsOnly(String number) {
            return number != null ? number.replaceAll("[^0-9]", "") : "";
    }

    private String formatPhone(String phone) {
            if (phone == null || phone.length() == 0) {
                    return "";
            }
            // For example, 12 gives (12, 12345 gives (123) 45, and 1234567890 gives (123)
            // 456-7890.
            if (phone.length() <= 3) {
                    return "(" + phone;
            } else if (phone.length() <= 6) {
                    return "(" + phone.substring(0, 3) + ") " + phone.substring(3, phone.length());
            }
            return "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6, phone.length());
    }

    @Override
    public void afterTextChanged(Editable arg0) {
            String original = arg0.toString();
            // setText below calls this method again. Once formatting leaves the text unchanged,
            // the new text equals the saved text and the recursion stops.
            if (!original.equals(previousText)) {
                    String digits = digitsOnly(original);
                    // More than ten digits puts the previous text back, which undoes the extra key
                    // press.
                    if (digits.length() > 10) {
                            host.phoneField.setText(previousText);
                    } else {
                            host.phoneField.setText(formatPhone(digits));
                    }
                    host.phoneField.setSelection(host.phoneField.getText().length());
                    host.validateAllFields(false);
            }
    }

    private String previousText;

    @Override
    public void beforeTextChanged(CharSequence text, int start, int before, int count) {
            previousText = text.toString();
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }
}
