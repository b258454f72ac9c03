/*
 * Callback interface with a single method that takes a TimeSample result.
 */
package com.elririo.utils;

public interface ResultCallback {
    void onResult(TimeSample timeSample);
}
