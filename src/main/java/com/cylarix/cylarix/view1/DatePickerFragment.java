/*
 * A DialogFragment around the platform DatePickerDialog. The dialog is seeded from the public
 * fields when it is created, so those fields must be set before show.
 */
package com.cylarix.cylarix.view1;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.time.LocalDate;

/**
 * The platform date picker as a fragment. Callers set listener, the preselected year, month
 * (0-based, as DatePickerDialog takes and reports it) and day, and optionally the earliest and
 * latest selectable day (epoch millis). A year of 0 preselects today.
 */
public class DatePickerFragment extends DialogFragment {

    public DatePickerDialog.OnDateSetListener listener;
    public int year;
    public int month;
    public int day;
    public long minDate;
    public long maxDate;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A year of 0 means unset. Today's date is then written back into the fields, with the
        // 1-based month turned into the 0-based one; for example, month 3 is stored as 2.
        if (year == 0) {
            LocalDate today = LocalDate.now();
            year = today.getYear();
            month = today.getMonthValue() - 1;
            day = today.getDayOfMonth();
        }
        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), listener, year, month, day);
        // A value of zero leaves that bound unset, so neither limit can be set to exactly epoch
        // zero.
        if (minDate != 0) dialog.getDatePicker().setMinDate(minDate);
        if (maxDate != 0) dialog.getDatePicker().setMaxDate(maxDate);
        return dialog;
    }
}
