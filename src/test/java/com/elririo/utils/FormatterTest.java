/*
 * Pins the default locale to US around every test so amount and date texts are predictable. It
 * then checks CurrencyFormatter's currency text and DateFormatter's day counts, ages and pattern
 * or zone formatting. The date cases are built relative to the current time with Calendar, so they
 * hold on any run date.
 */
package com.elririo.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Amounts in the configured currency (CURRENCY_CODE=USD) and date texts in the device locale. */
@RunWith(RobolectricTestRunner.class)
public class FormatterTest {
    /**
     * Holds the locale from before the test, so restoreLocale can put it back for other tests.
     */
    private Locale savedLocale;

    @Before
    public void useUsLocale() {
        savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(savedLocale);
    }

    @Test
    public void amountsUseTheConfiguredCurrency() {
        // Grouping separator and two fraction digits: 1234.5 shows as $1,234.50.
        assertEquals("$1,234.50", CurrencyFormatter.formatAmount(1234.5));
        assertEquals("$", CurrencyFormatter.getSymbol(java.util.Currency.getInstance("USD")));
    }

    @Test
    public void daysUntilCountsCalendarDaysWhateverTheHour() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        // 23:59 today is still day 0, and two minutes later, at 00:01 tomorrow, it is day 1. Only
        // the calendar date counts.
        assertEquals(0, DateFormatter.daysUntil(cal.getTime()));
        cal.add(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 1);
        assertEquals(1, DateFormatter.daysUntil(cal.getTime()));
        // Three days back from tomorrow is two days ago, giving -2.
        cal.add(Calendar.DATE, -3);
        assertEquals(-2, DateFormatter.daysUntil(cal.getTime()));
    }

    @Test
    public void ageCountsOnlyBirthdaysAlreadyPassed() {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -20);
        birth.add(Calendar.DATE, 1);
        // A birthday twenty years ago plus one day has not yet come this year, so the age is 19.
        // One day earlier than today it has passed, giving 20.
        assertEquals(19, DateFormatter.ageInYears(birth.getTime()));
        birth.add(Calendar.DATE, -2);
        assertEquals(20, DateFormatter.ageInYears(birth.getTime()));
    }

    @Test
    public void datesFormatInTheLocaleAndInGmtWhenAsked() {
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // clear zeroes every field, so the instant is midnight GMT on 7 March 1980.
        gmt.clear();
        gmt.set(1980, Calendar.MARCH, 7);
        Date birthday = gmt.getTime();
        assertEquals("03/07/1980", DateFormatter.formatDateWithPattern("MM/dd/yyyy", birthday, true));
        assertEquals("Mar 7, 1980", DateFormatter.formatDateInZone(java.text.DateFormat.MEDIUM, birthday, TimeZone.getTimeZone("GMT")));
        // A null date yields an empty string rather than an exception.
        assertEquals("", DateFormatter.formatDateTime(null, false));
    }
}
