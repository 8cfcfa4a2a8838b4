package dolphin.webkit;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The date picker of a date, week, month or datetime field. Its listener hears only a confirmed
 * pick; a cancel or dismiss leaves the field as it is.
 */
class MyDatePickerDialog extends DatePickerDialog {

    MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear,
            int dayOfMonth) {
        // Month is zero-based, as in DatePickerDialog: 0 is January and 11 is December.
        super(context, listener, year, monthOfYear, dayOfMonth);
    }
}
