/*
 * Lookup table from OfferType ordinals to case numbers, used to switch on an offer's type: Coupon
 * 1, Voucher 2, Promotion 3, Ticket 4, Unknown 5. Any other constant keeps 0.
 */
package com.elririo.ui.activity;

import com.elririo.model.store.OfferType;

class OfferTypeSwitchMap {
    static final int[] $SwitchMap$com$alert$model$store$OfferType;

    static {
        $SwitchMap$com$alert$model$store$OfferType = new int[OfferType.values().length];
        try {
            // Each entry has its own try, so a constant missing at run time leaves only its own
            // slot at 0 and the rest still fill.
            $SwitchMap$com$alert$model$store$OfferType[OfferType.Coupon.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$alert$model$store$OfferType[OfferType.Voucher.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$alert$model$store$OfferType[OfferType.Promotion.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$alert$model$store$OfferType[OfferType.Ticket.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$alert$model$store$OfferType[OfferType.Unknown.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
