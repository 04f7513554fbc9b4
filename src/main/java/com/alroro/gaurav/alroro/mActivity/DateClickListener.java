package com.alroro.gaurav.alroro.mActivity;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.DecimalFormat;
import java.util.Calendar;

class DateClickListener implements View.OnClickListener {
    final AddReport activity;
    final Calendar calendar;
    final DecimalFormat format;

    DateClickListener(AddReport activity, Calendar calendar, DecimalFormat format) {
        this.activity = activity;
        this.calendar = calendar;
        this.format = format;
    }

    @Override
    public void onClick(View view) {
        // The picker opens at the shared calendar's fields, which DateSetListener updates. The
        // month is passed zero-based, as Calendar stores it.
        new DatePickerDialog(activity.context, new DateSetListener(DateClickListener.this), calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
