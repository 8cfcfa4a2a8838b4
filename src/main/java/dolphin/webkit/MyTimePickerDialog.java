package dolphin.webkit;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker of a time or datetime field. Its listener hears only a confirmed pick; a cancel
 * or dismiss leaves the field as it is.
 */
class MyTimePickerDialog extends TimePickerDialog {

    MyTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
            boolean is24HourView) {
        // hourOfDay runs 0 to 23 whatever is24HourView says; that flag only changes how the hour
        // is shown.
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
