/*
 * Checks that getAppString fills the app name into a string resource and that formatMessage then
 * fills its {0} argument.
 */
package com.elririo.ui;

import static org.junit.Assert.assertEquals;

import com.elririo.utils.TextHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A string resource with the app name marker and a MessageFormat argument, read and filled as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class FormattedStringResourceTest {

    @Test
    public void appNameAndArgumentsAreFilledIn() {
        String pattern = TextHelper.getAppString(StringResources.gift_sms_message);
        // The app name is already filled in, but {0} is still open for formatMessage.
        assertEquals("I sent you a gift on Alert: {0}", pattern);
        // The single argument replaces {0}.
        assertEquals("I sent you a gift on Alert: Pizza night", TextHelper.formatMessage(pattern, "Pizza night"));
    }
}
