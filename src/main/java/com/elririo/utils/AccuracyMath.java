/*
 * Static numeric helpers for running averages, standard deviation, metric-to-imperial conversion,
 * dip-to-pixel conversion and locale number formatting. The percent and integer formatters are
 * built on first use and then reused by every later call.
 */
package com.elririo.utils;

import android.content.Context;
import android.util.TypedValue;

import java.text.NumberFormat;

public class AccuracyMath {

    private static NumberFormat percentFormat;
    private static NumberFormat integerFormat;

    /**
     * Rebuilds the sum from the old mean: mean 4 over n = 3 plus 8 gives (12 + 8) / 4 = 5.
     * Negative n returns 0, and n = 0 returns newValue.
     */
    public static double updateAverage(double mean, int n, double newValue) {
        if (n < 0) {
            return 0;
        }
        double sum = n * mean;
        return (sum + newValue) / (n + 1);
    }

    public static double updateAverage(double initialValue, int interpolationTimeInSecs, double lastValue, double value) {
        // Spreads the change over the interval: initial 10, last 2, value 8 and 3 s give 2 + 10 =
        // 12. A non-positive interval returns 0 instead of dividing.
        return (interpolationTimeInSecs <= 0) ? 0 : (value - lastValue) / interpolationTimeInSecs + initialValue;
    }

    public static double metersToMiles(float meters) {
        // Scaling by ten keeps one decimal: 2000 m is 1.2427 mi, which rounds to 12 and then gives
        // 1.2.
        return (double) Math.round((meters / 1609.344) * 10) / 10;
    }

    /**
     * Population deviation around the caller's mean, dividing by n: {2, 4} with ave 3 gives 1.
     */
    public static double computeStdev(double[] nums, double ave) {

        double sum = 0;

        if (nums == null || nums.length == 0) {
            return sum;
        }

        for (double n : nums) {
            sum += (ave - n) * (ave - n);
        }

        sum /= nums.length;

        return Math.sqrt(sum); // standard deviation
    }

    /**
     * Converts dip density independent pixels to pixels
     */
    public static int dpToPx(int dip, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static String formatPercent(double value) {
        if (percentFormat == null) {
            percentFormat = NumberFormat.getPercentInstance();
            percentFormat.setMaximumFractionDigits(2);
        }

        return percentFormat.format(value);
    }

    public static long metersToFeet(float meters) {
        return (long) (meters / 0.3048);
    }

    public static String formatMiles(double value) {
        if (integerFormat == null) {
            integerFormat = NumberFormat.getIntegerInstance();
            integerFormat.setGroupingUsed(true);
            integerFormat.setMaximumFractionDigits(0);
        }

        return integerFormat.format(value);
    }
}
