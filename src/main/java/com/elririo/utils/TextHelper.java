/*
 * String helpers for null-safe checks and comparisons, resource lookup with ~APPNAME~
 * substitution, styled multi-line text, URL query building and MessageFormat-based formatting.
 * Both format methods share one lazily created MessageFormat whose locale is read from
 * SettingsManager on first use. Resource lookups go through AppStateManager's application context
 * and then replaceAppName, which itself looks up the app_name resource.
 */
package com.elririo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ChoiceFormat;
import java.text.MessageFormat;
import java.util.Map;

public class TextHelper {
    /**
     * Reused across calls. applyPattern rebuilds its formats each time, so a ChoiceFormat set by
     * formatChoiceMessage does not carry into the next call. A locale change after first use is
     * not picked up.
     */
    private static MessageFormat messageFormat;

    /**
     * Returns null when any array is null or textList is longer than fontSizes or colors; extra
     * sizes and colors are ignored. Sizes are in dip because of the true flag. For {"A","B"} the
     * result is "A\nB", with no trailing newline.
     */
    public static SpannableStringBuilder buildStyledText(String[] textList, int[] fontSizes, int[] colors) {
        if (textList == null || fontSizes == null || colors == null || textList.length > fontSizes.length || textList.length > colors.length) {
            return null;
        }
        SpannableStringBuilder styledContent = new SpannableStringBuilder();
        int length = textList.length;
        for (int i = 0; i < length; i++) {
            SpannableString textLine = new SpannableString(textList[i]);
            textLine.setSpan(new AbsoluteSizeSpan(fontSizes[i], true), 0, textList[i].length(), 17);
            textLine.setSpan(new ForegroundColorSpan(colors[i]), 0, textList[i].length(), 17);
            styledContent.append(textLine);
            if (i != length - 1) {
                styledContent.append("\n");
            }
        }
        return styledContent;
    }

    public static boolean isBlank(String message) {
        // Whitespace-only counts as blank, unlike in isEmpty: "  " is blank but not empty.
        return message == null || message.trim().length() == 0;
    }

    public static boolean isEmpty(String message) {
        return message == null || message.length() == 0;
    }

    public static boolean isNotEmpty(String message) {
        return !isEmpty(message);
    }

    public static String getAppString(int resId) {
        return replaceAppName(AppStateManager.getInstance().getApplicationContext().getString(resId));
    }

    /**
     * Two nulls are equal; a null and a non-null never are.
     */
    public static boolean equalsNullSafe(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        } else {
            return str1.equals(str2);
        }
    }

    public static boolean equalsIgnoreCaseNullSafe(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        } else {
            return str1.equalsIgnoreCase(str2);
        }
    }

    public static boolean notEqualsNullSafe(String str1, String str2) {
        if (str1 == null) {
            return str2 != null;
        } else {
            return !str1.equals(str2);
        }
    }

    public static String formatMessage(String pattern, Object... args) {
        if (messageFormat == null) {
            messageFormat = new MessageFormat("", SettingsManager.getInstance().getLocale());
        }
        // Doubling single quotes makes apostrophes print literally, so "It's {0}" with 5 gives
        // "It's 5", but quotes can no longer escape braces.
        messageFormat.applyPattern(pattern.replace("'", "''"));
        return messageFormat.format(args);
    }

    /**
     * Besides null, only a blank String counts as empty; any other object, even an empty
     * collection, does not.
     */
    public static boolean isEmptyObject(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj.getClass() == String.class) {
            return isBlank((String) obj);
        }
        return false;
    }

    /**
     * Skips null values, URL-encodes keys and values as UTF-8 and puts & only between pairs, in
     * the map's key order: {a="x y", b=null} gives a=x+y. A null map gives an empty string.
     */
    public static String buildQueryString(Map<String, Object> values) {
        StringBuffer qs = new StringBuffer();
        if (values != null) {
            for (String key : values.keySet()) {
                if (values.get(key) != null) {
                    if (qs.length() != 0) {
                        qs.append("&");
                    }
                    try {
                        qs.append(URLEncoder.encode(key, "UTF-8"));
                        qs.append("=");
                        qs.append(URLEncoder.encode(values.get(key).toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }
        }
        return qs.toString();
    }

    public static String formatWithChoice(String msg1, String msg2, String msg3, Object value) {
        // Limits 0, 1 and the next double above 1 pick msg1 below 1 (negatives too), msg2 at
        // exactly 1 and msg3 above 1, so value 3 gives msg3. If the chosen message contains {0},
        // the value is substituted, as MessageFormat does for ChoiceFormat output that has braces.
        return formatChoiceMessage("{0}", new double[]{0.0d, 1.0d, ChoiceFormat.nextDouble(1.0d)}, new String[]{msg1, msg2, msg3}, 0, value);
    }

    private static String formatChoiceMessage(String pattern, double[] limits, String[] formats, int argumentNumber, Object... arguments) {
        if (messageFormat == null) {
            messageFormat = new MessageFormat("", SettingsManager.getInstance().getLocale());
        }
        messageFormat.applyPattern(pattern.replace("'", "''"));
        // The argument index must appear in the pattern, or setFormatByArgumentIndex has no
        // effect.
        ChoiceFormat cf = new ChoiceFormat(limits, formats);
        messageFormat.setFormatByArgumentIndex(argumentNumber, cf);
        return messageFormat.format(arguments);
    }

    public static boolean isNotBlank(String message) {
        return message != null && message.trim().length() > 0;
    }

    /**
     * Looks the name up as a string resource in the package given by SettingsManager. A missing
     * context, missing resources or an unmatched name gives an empty string.
     */
    public static String getStringResourceByName(String aString) {
        Context context = AppStateManager.getInstance().getApplicationContext();
        if (context != null) {
            Resources res = context.getResources();
            if (res != null) {
                int resId = res.getIdentifier(aString, "string", SettingsManager.getInstance().getPackageName2());
                // getIdentifier returns 0 when no resource matches.
                if (!(resId == 0 || resId == -1)) {
                    return replaceAppName(res.getString(resId));
                }
            }
        }
        return "";
    }

    public static String emptyIfBlank(String value) {
        return !isNotBlank(value) ? "" : value;
    }

    /**
     * Blank input, including whitespace only, returns an empty string. Otherwise only the first
     * character is uppercased with the settings locale, so "hello" becomes "Hello" and " hi" stays
     * as it is.
     */
    public static String capitalize(String aString) {
        if (isBlank(aString) || aString.length() == 0) {
            return "";
        }
        if (aString.length() == 1) {
            return aString.toUpperCase(SettingsManager.getInstance().getLocale());
        }
        return aString.substring(0, 1).toUpperCase(SettingsManager.getInstance().getLocale()) + aString.substring(1);
    }

    private static String replaceAppName(String aString) {
        // Strings without the placeholder come back unchanged, nulls included.
        if (!isNotBlank(aString) || !aString.contains("~APPNAME~")) {
            return aString;
        }
        // The app_name resource is preferred; if it is blank, AppStateManager's app name is used.
        return aString.replace("~APPNAME~", isNotBlank(getStringResourceByName("app_name")) ? getStringResourceByName("app_name") : AppStateManager.getInstance().getAppName());
    }
}
