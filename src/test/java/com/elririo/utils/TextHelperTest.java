/*
 * Checks TextHelper's placeholder formatting and its map-to-query-string building.
 */
package com.elririo.utils;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextHelperTest {

    @Test
    public void formatMessageKeepsApostrophesAndFillsArguments() {
        // Lone single quotes, which java.text.MessageFormat would treat as quoting, must come
        // through unchanged while {0} and {1} are still filled.
        assertEquals("it's Anna's 2nd visit", TextHelper.formatMessage("it's {0}'s {1} visit", "Anna", "2nd"));
    }

    @Test
    public void buildQueryStringEncodesPairsAndSkipsNullValues() {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("q", "a b&c");
        values.put("skipped", null);
        values.put("page no", 2);
        // Trace: "a b&c" becomes a+b%26c, the null value drops its key entirely, and "page no"=2
        // becomes page+no=2; the LinkedHashMap's insertion order fixes the pair order.
        assertEquals("q=a+b%26c&page+no=2", TextHelper.buildQueryString(values));
        assertEquals("", TextHelper.buildQueryString(null));
    }
}
