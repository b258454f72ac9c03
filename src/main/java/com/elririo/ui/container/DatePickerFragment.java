package com.elririo.ui.container;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Date picker that sets time to GMT.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	private Calendar calendar;
	private boolean hideYear = false;
	
	// The date must be after minDate
	private Calendar minDate;
	// The date must be before maxDate
	private Calendar maxDate;
	
	private String callingFragmentTag;
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // getArguments must be non-null here. A "Date" argument overrides any "calendar value"
	    // passed in.
	    Serializable obj = getArguments().getSerializable("Date");
	    
	    // init calendar with defaults in case nobody set it
	    if (calendar == null ) {
		    calendar = Calendar.getInstance();
		    calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		    
		    if ( hideYear ) {
		    	// The year is fixed to 1980 only when no calendar was supplied and the year is
		    	// hidden.
		    	calendar.set(Calendar.YEAR, 1980);
		    }
	    }
	    
		if (obj != null && obj instanceof Date) {		
			calendar.setTime((Date) obj);
		}
		
		// init calendar with defaults in case nobody set it
		if (calendar == null) {
		    calendar = Calendar.getInstance();
		    calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Create a new instance of DatePickerDialog and return it
		// Done this way to enable year picker to be altered if needed
		CompatDatePickerDialog dialog = new CompatDatePickerDialog(this, getActivity(), this, year, month, day);
		// A null bound leaves that side of the range open.
		dialog.setDateRange(minDate, maxDate);
		if (hideYear) {
			dialog.setYearVisible(View.GONE);
		}
		return dialog;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Reads the arguments before super.onCreate. The keys must match those used by the caller.
    	Bundle args  = getArguments();
    	
    	if ( args != null ) {
    		callingFragmentTag = args.getString("calling fragment tag");
    		calendar = (Calendar) args.get("calendar value");
    		hideYear = args.getBoolean("hide year", false);
    		minDate = (Calendar) args.get("min date");
    		maxDate = (Calendar) args.get("max date");
    	}
    	
    	super.onCreate(savedInstanceState);
    }

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		//sets the date in GMT so the year doesn't change
	    GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
	    // The date is set at midnight GMT so it does not shift into another day across time zones.
	    c.set(year, month, day, 0, 0, 0);
	    
	    Bundle args = new Bundle();
	    args.putSerializable("calendar value", c);
		
	    //if a calling fragment tag was specified, use that, otherwise return to the host activity.
	    if ( callingFragmentTag == null && getActivity() instanceof FragmentOpener ) {
		    ((FragmentOpener)getActivity()).openFragment(this, args);
	    }
	    else if ( callingFragmentTag != null && getFragmentManager().findFragmentByTag(callingFragmentTag) != null && getFragmentManager().findFragmentByTag(callingFragmentTag) instanceof FragmentOpener ) {
		    ((FragmentOpener)getFragmentManager().findFragmentByTag(callingFragmentTag)).openFragment(this, args);
	    }
	}
}
