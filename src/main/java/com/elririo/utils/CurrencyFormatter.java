/*
 * Both methods read the locale from SettingsManager on every call, so a settings change applies to
 * the next text formatted.
 */
package com.elririo.utils;

import com.elririo.utils.settings.SettingsManager;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Formats amounts in the app's currency (SettingsManager.getCurrency, CURRENCY_CODE) for the
 * settings locale, e.g. 12.5 in USD under Locale.US gives "$12.50".
 */
public class CurrencyFormatter {

    public static String formatAmount(double amount) {
        NumberFormat format = NumberFormat.getCurrencyInstance(SettingsManager.getInstance().getLocale());
        Currency currency = SettingsManager.getInstance().getCurrency();
        format.setCurrency(currency);
        // Minimum and maximum are both pinned to the currency's own digits, so USD always shows
        // two decimals and JPY none, whatever the locale's usual digit count.
        format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
        format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        return format.format(amount);
    }

    public static String getSymbol(Currency currency) {
        return currency.getSymbol(SettingsManager.getInstance().getLocale());
    }
}
