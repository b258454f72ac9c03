/*
 * Reports a successful payment to the checkout activity by calling its finish callback with true.
 */
package com.elririo.ui.activity;

class ImportSuccessRunnable implements Runnable {
  private final ShoppingCheckoutActivity activity;

  ImportSuccessRunnable(ShoppingCheckoutActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.onPaymentFinished(true);
  }
}
