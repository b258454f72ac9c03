/*
 * Opens a date picker dialog for the birth date field of the edit-account screen. It passes the
 * dialog a Bundle of options built from skin configuration, the field's current value and the
 * current moment as an upper bound.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

import com.elririo.ui.ViewIds;
import com.elririo.ui.container.DatePickerFragment;
import com.elririo.utils.settings.AlertSkinConfig;

class BirthDatePickerClickListener implements View.OnClickListener {

    final EditAccountActivity activity;

    BirthDatePickerClickListener(EditAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        // The year is hidden only when the config value is exactly 1; a missing key falls back to
        // 0 and leaves the flag out of the arguments.
        if (AlertSkinConfig.getInstance().getLong(
                "input_validation/hide_birth_year", 0L) == 1L) {
            args.putBoolean("hide year", true);
        }
        EditText dob = (EditText) activity.findViewById(ViewIds.dob);

        // Only a Calendar tag is forwarded as the current value, so a field that is empty or was
        // cleared sends none.
        if (dob != null && dob.getTag() != null && dob.getTag() instanceof Calendar) {
            args.putSerializable("calendar value", (Serializable) dob.getTag());
        }

        Calendar maxDate = Calendar.getInstance();
        // The upper bound is the current moment with its time zone set to GMT.
        maxDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        args.putSerializable("max date", maxDate);

        DialogFragment dialogFragment = new DatePickerFragment();
        dialogFragment.setArguments(args);

        dialogFragment.show(activity.getSupportFragmentManager(), "datePicker");
    }
}
