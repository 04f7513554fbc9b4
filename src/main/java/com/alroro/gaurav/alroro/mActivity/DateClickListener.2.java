package com.alroro.gaurav.alroro.mActivity;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Opens a date picker at the shared calendar's date; DateSetListener moves that calendar to each
 * pick, so reopening the picker shows the last choice.
 */
class DateClickListener implements View.OnClickListener {
    final ApplyTa activity;
    final Calendar calendar;
    final DecimalFormat format;

    DateClickListener(ApplyTa activity, Calendar calendar, DecimalFormat format) {
        this.activity = activity;
        this.calendar = calendar;
        this.format = format;
    }

    @Override
    public void onClick(View v) {
        new DatePickerDialog(activity.context, new DateSetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
