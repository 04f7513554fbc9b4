package com.alroro.gaurav.alroro.mActivity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Writes a picked date into the activity as dd/MM/yyyy, the pattern the activity parses back.
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateClickListener listener;

    DateSetListener(DateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        listener.calendar.set(Calendar.YEAR, year);
        listener.calendar.set(Calendar.MONTH, monthOfYear);
        listener.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Calendar months start at 0, hence the +1; the "00" format pads, so day 5 of month index
        // 2 becomes 05/03/ followed by the year.
        listener.activity.selectedDate = listener.format.format(listener.calendar.get(
                Calendar.DAY_OF_MONTH)) + "/" + listener.format.format((listener.calendar.get(
                Calendar.MONTH) + 1)) + "/" + listener.calendar.get(Calendar.YEAR);
        listener.activity.edtDate.setText(listener.activity.selectedDate);
    }
}
