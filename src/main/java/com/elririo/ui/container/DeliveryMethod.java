/*
 * Kinds of recipient address a gift can go to: email, phone, or undetermined.
 */
package com.elririo.ui.container;

enum DeliveryMethod {
    EMAIL,
    PHONE,
    UNKNOWN
}
