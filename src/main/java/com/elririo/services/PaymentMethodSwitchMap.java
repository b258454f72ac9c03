/*
 * Holds two tables that map enum ordinals to case numbers, one for PaymentMethod.Type and one for
 * PaymentMethodService.Action, both filled once in the static initializer. Each table is sized
 * from values().length, so any constant not assigned below maps to 0.
 */
package com.elririo.services;

import com.elririo.model.shop.PaymentMethod;

// Ordinal lookup tables for switches over payment method types and payment method service actions
class PaymentMethodSwitchMap {

    static final int[] $SwitchMap$com$alert$model$shop$PaymentMethod$Type = new int[PaymentMethod.Type.values().length];
    /**
     * Assigned in the static block once the type table is filled.
     */
    static final int[] $SwitchMap$com$alert$services$PaymentMethodService$Action;

    static {
	// Each assignment has its own try, so a NoSuchFieldError for one constant leaves that slot at
	// 0 and the other slots are still filled. Here CreditCard maps to 1 and PayPal to 2.
	try {
	    $SwitchMap$com$alert$model$shop$PaymentMethod$Type[PaymentMethod.Type.CreditCard.ordinal()] = 1;
	}
	catch (NoSuchFieldError e) {
	}
	try {
	    $SwitchMap$com$alert$model$shop$PaymentMethod$Type[PaymentMethod.Type.PayPal.ordinal()] = 2;
	}
	catch (NoSuchFieldError e) {
	}
	$SwitchMap$com$alert$services$PaymentMethodService$Action = new int[PaymentMethodService.Action.values().length];
	try {
	    $SwitchMap$com$alert$services$PaymentMethodService$Action[PaymentMethodService.Action.Create.ordinal()] = 1;
	}
	catch (NoSuchFieldError e) {
	}
	try {
	    $SwitchMap$com$alert$services$PaymentMethodService$Action[PaymentMethodService.Action.Delete.ordinal()] = 2;
	}
	catch (NoSuchFieldError e) {
	}
	try {
	    $SwitchMap$com$alert$services$PaymentMethodService$Action[PaymentMethodService.Action.Update.ordinal()] = 3;
	}
	catch (NoSuchFieldError e) {
	}
	try {
	    $SwitchMap$com$alert$services$PaymentMethodService$Action[PaymentMethodService.Action.List.ordinal()] = 4;
	}
	catch (NoSuchFieldError e) {
	}
	try {
	    $SwitchMap$com$alert$services$PaymentMethodService$Action[PaymentMethodService.Action.Get.ordinal()] = 5;
	}
	catch (NoSuchFieldError e) {
	}
    }
}
