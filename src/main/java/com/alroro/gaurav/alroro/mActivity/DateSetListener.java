package com.alroro.gaurav.alroro.mActivity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener {


    final DateClickListener listener;

    DateSetListener (DateClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

        listener.calendar.set(Calendar.YEAR, year);
        listener.calendar.set(Calendar.MONTH, monthOfYear);
        listener.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // monthOfYear is zero-based, hence +1. The "00" format pads day and month, e.g. day 5 with
        // month index 2 gives "05/03/" plus the year.
        listener.activity.reportDate = listener.format.format(listener.calendar.get(Calendar.DAY_OF_MONTH))
                + "/" + listener.format.format(listener.calendar.get(Calendar.MONTH)+1) + "/" + listener.calendar.get(Calendar.YEAR);

        // reportDate and the field get the same text, matching what the submit click reads back.
        listener.activity.dateField.setText(listener.activity.reportDate);
    }

}
