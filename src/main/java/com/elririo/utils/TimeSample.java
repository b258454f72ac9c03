/*
 * Holds a start value and an end value as doubles, both zero until set, along with the
 * LocationManager2 passed at construction; only package code can change the values.
 */
package com.elririo.utils;

public class TimeSample {

	private double startValue;
	private double endValue;

	final LocationManager2 locationManager;

	public TimeSample(LocationManager2 locationmanager2) {
		locationManager = locationmanager2;
	}

	public double getStartValue() {
		return startValue;
	}

	void setEndValue(double d) {
		endValue = d;
	}

	public double getEndValue() {
		return endValue;
	}

	void setStartValue(double d) {
		startValue = d;
	}
}
