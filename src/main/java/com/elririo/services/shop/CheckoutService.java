package com.elririo.services.shop;

/**
 * A shop order checkout request of either shop API, as ServiceFactory.createCheckoutService hands
 * it out: CheckoutServiceNative, or CheckoutServiceLegacy, which the legacy API also serves as its
 * CategoryRequest. No caller uses a member of it yet.
 */
public interface CheckoutService {
}
