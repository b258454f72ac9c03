/*
 * Reports a failed payment to the checkout activity by calling its finish callback with false.
 */
package com.elririo.ui.activity;

class ImportFailRunnable implements Runnable {
  private final ShoppingCheckoutActivity activity;

  ImportFailRunnable(ShoppingCheckoutActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.onPaymentFinished(false);
  }
}
