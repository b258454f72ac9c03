/*
 * Date picker dialog built by DatePickerFragment that adds a date range and optional year hiding
 * to the platform dialog. On Honeycomb and later, setDateRange passes the limits to the built-in
 * picker. On older releases it stores them so that onDateChanged can clamp each change itself.
 * setYearVisible reaches the year control through reflection on private field names, and setTitle
 * uses the set_date string once the host is assigned.
 */
package com.elririo.ui.container;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import com.elririo.ui.StringResources;

import java.lang.reflect.Field;
import java.util.Calendar;

class CompatDatePickerDialog extends DatePickerDialog {
	/**
	 * Range bounds are stored only before Honeycomb, where onDateChanged clamps against them; null
	 * means no bound on that side.
	 */
	private Calendar minDate;
	private Calendar maxDate;
	DatePickerFragment host;

	public CompatDatePickerDialog(DatePickerFragment host, Context context, OnDateSetListener callBack, int year, int monthOfYear,
					int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
			this.host = host;
	}

	/**
	 * Looks in the direct superclass's declared fields for mDatePicker, then in that picker's
	 * fields for mYearPicker or mYearSpinner, and sets the visibility of the first match. If no
	 * field matches, nothing changes, and the empty catch swallows any reflection failure.
	 */
	public void setYearVisible(int visibility) {
		try {
				Field[] superclassFields = getClass().getSuperclass().getDeclaredFields();
				Object datePicker = null;

				// Find field that contains datepicker view
				for (Field superclassField : superclassFields) {
						if (superclassField.getName().equals("mDatePicker")) {
								// Change accessibility on
								superclassField.setAccessible(true);
								datePicker = superclassField.get(this);
								break;
							}
						}

				if (datePicker != null) {
						// Get the fields within DatePicker
						Field[] datePickerFields = datePicker.getClass().getDeclaredFields();
						for (Field datePickerField : datePickerFields) {
								if (datePickerField.getName().equals("mYearPicker") || datePickerField.getName().equals("mYearSpinner")) {
										// Change accesibility on
										datePickerField.setAccessible(true);
										//Remove year field
										Object yearPicker = new Object();
										yearPicker = datePickerField.get(datePicker);
										((View) yearPicker).setVisibility(visibility);
										return;
									}
								}
						}
			} catch (Exception e) { }
	}
	
	public void setDateRange(Calendar minDate, Calendar maxDate) {
		// Support versions < honeycomb
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if(minDate != null)
				getDatePicker().setMinDate(minDate.getTimeInMillis());

			if(maxDate != null)
				getDatePicker().setMaxDate(maxDate.getTimeInMillis());
		}
		else {
			this.minDate = minDate;
			this.maxDate = maxDate;
		}
	} 

	@Override
	public void onDateChanged(final DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				super.onDateChanged(view, year, monthOfYear, dayOfMonth);
			} else {
				final int yearIncrease = 0;
				boolean useMin = false;
				boolean useMax = false;
				// Below minDate means a smaller year, or the same year and a smaller month, or the
				// same month and a smaller day. For example, with a minimum of 2000-03-10, a pick
				// of 2000-03-05 sets useMin.
				if(minDate != null) {
					if(year < minDate.get(Calendar.YEAR)) {
						useMin = true;
					}
					else if(year == minDate.get(Calendar.YEAR)) {
						if(monthOfYear < minDate.get(Calendar.MONTH)) {
							useMin = true;
						}
						else if(monthOfYear == minDate.get(Calendar.MONTH)) {
							if(dayOfMonth < minDate.get(Calendar.DAY_OF_MONTH)) {
								useMin = true;
							}
						}
					}
				}
				// The maximum is checked only when the date is not already below the minimum, so
				// the minimum wins if a date could cross both.
				if(useMin == false && maxDate != null) {
					if(year > maxDate.get(Calendar.YEAR)) {
						useMax = true;
					}
					else if(year == maxDate.get(Calendar.YEAR)) {
						if(monthOfYear > maxDate.get(Calendar.MONTH)) {
							useMax = true;
						}
						else if(monthOfYear == maxDate.get(Calendar.MONTH)) {
							if(dayOfMonth > maxDate.get(Calendar.DAY_OF_MONTH) ) {
								useMax = true;
							}
						}
					}
				}
				if(useMin || useMax) {
					if(useMin) {
						year = minDate.get(Calendar.YEAR);
						monthOfYear = minDate.get(Calendar.MONTH);
						dayOfMonth = minDate.get(Calendar.DAY_OF_MONTH);
					}
					else {
						year = maxDate.get(Calendar.YEAR);
						monthOfYear = maxDate.get(Calendar.MONTH);
						dayOfMonth = maxDate.get(Calendar.DAY_OF_MONTH);
					}
				}
				// Resets the picker to the clamped date, or to the unchanged one; yearIncrease is
				// zero, so the year passes through as it is.
				view.updateDate(year + yearIncrease, monthOfYear, dayOfMonth);
			}
	}
	@Override
	public void setTitle(CharSequence title) {
			// Until host is assigned the passed title is used; afterwards the title is always the set_date string.
			if (host != null)
				title = host.getString(StringResources.set_date);
			super.setTitle(title);
	}
}
