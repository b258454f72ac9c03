/*
 * Checks AccuracyMath on a ten-value window whose mean is exactly 10. It covers the mean built one
 * value at a time, the mean slid by one value, and the population deviation.
 */
package com.elririo.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The running statistics LocationListenerService keeps over its last ten fixes to reject a fix
 * whose accuracy is worse than the mean by more than 1.5 standard deviations.
 */
public class AccuracyMathTest {

    @Test
    public void slidingWindowMeanStaysTheMeanOfTheWindow() {
        double[] window = {10, 12, 8, 11, 9, 10, 12, 8, 11, 9};
        double mean = 0;
        for (int i = 0; i < window.length; i++) {
            // i is how many values the previous mean already covers, so after i = 9 the mean spans
            // all ten.
            mean = AccuracyMath.updateAverage(mean, i, (float) window[i]);
        }
        assertEquals(10.0, mean, 1e-9);
        // the oldest (10) leaves, 30 enters: (100 - 10 + 30) / 10
        mean = AccuracyMath.updateAverage(mean, 10, 10f, 30f);
        assertEquals(12.0, mean, 1e-9);
    }

    @Test
    public void deviationIsThePopulationDeviationAboutTheMean() {
        double[] window = {10, 12, 8, 11, 9, 10, 12, 8, 11, 9};
        // The squared deviations are 0, 4, 4, 1, 1, twice over, summing to 20. Dividing by 10
        // gives 2, and the deviation is sqrt 2.
        assertEquals(Math.sqrt(2.0), AccuracyMath.computeStdev(window, 10.0), 1e-9);
        // An empty window must give exactly 0, hence the zero tolerance.
        assertEquals(0.0, AccuracyMath.computeStdev(new double[0], 3.0), 0.0);
    }
}
