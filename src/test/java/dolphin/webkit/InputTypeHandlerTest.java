/*
 * Checks how the input-type handler turns a field's text into a picker and writes the picked value
 * back. Each test builds a WebViewClassic, hands a type number and text to
 * InputTypeHandler.processInputType as the engine would, then drives the newest picker dialog that
 * Robolectric recorded. The result is read back from the shared mEditTextValue field, with the
 * main looper idled after each step so posted work runs.
 */
package dolphin.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A date or time field opens its picker and takes the picked value in its type's format. */
@RunWith(RobolectricTestRunner.class)
public class InputTypeHandlerTest {

    private WebViewClassic classic;

    @Before
    public void setUp() {
        // Robolectric takes the activity through its lifecycle so it can host a WebView and show
        // dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        classic = WebViewClassic.fromWebView(new WebView(activity));
    }

    /**
     * The DatePicker month is zero-based: pickDate(2015, 0, 2) is 2 January 2015.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        confirm(dialog);
    }

    private static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        confirm(dialog);
    }

    /**
     * Clicking the positive button is what delivers the value, and idling runs whatever the click
     * posted to the main looper before the assertion reads the field.
     */
    private static void confirm(Dialog dialog) {
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
    }

    /** The engine's part: the field of type holding text gets focus. */
    private String edit(int type, String text) {
        // The picker's result is written back into mEditTextValue, so it starts out holding the
        // field's text.
        classic.mEditTextValue = text;
        InputTypeHandler.processInputType(classic, type, text);
        // Lets posted work run, so the picker is showing before pickDate fetches the latest
        // dialog.
        shadowMainLooper().idle();
        return text;
    }

    @Test
    public void eachTypeWritesThePickedValueInItsFormat() {
        // Type 9 writes year-month-day with two-digit padding: month 0, day 2 gives 2015-01-02.
        edit(9, "2014-03-15");
        pickDate(2015, 0, 2);
        assertEquals("2015-01-02", classic.mEditTextValue);

        // Type 12 starts from empty text and takes a time, written as hours and minutes with two
        // digits each: 14 and 5 give 14:05.
        edit(12, "");
        pickTime(14, 5);
        assertEquals("14:05", classic.mEditTextValue);

        // Type 13 opens the date picker first and, once it is confirmed, the time picker; both
        // must be answered in that order.
        edit(13, "2014-03-15T10:30");
        pickDate(2016, 11, 31);
        pickTime(23, 59);
        assertEquals("2016-12-31T23:59", classic.mEditTextValue);

        // Type 10 keeps only year and month, so the day picked is dropped.
        edit(10, "2014-03");
        pickDate(2014, 2, 15);
        assertEquals("2014-03", classic.mEditTextValue);

        // Type 11 writes ISO weeks: Wednesday 14 January 2015 falls in the week of Monday 12
        // January, week 3.
        edit(11, "2015-W10");
        pickDate(2015, 0, 14);
        assertEquals("2015-W03", classic.mEditTextValue);

        // Weeks are ISO 8601 weeks: week 1 of 2021 starts on Monday 4 January, and Monday
        // 29 December 2014 is in week 1 of 2015.
        edit(11, "2021-W01");
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // Month is zero-based here too, so the picker opening on 4 January 2021 reads 2021-0-4.
        assertEquals("2021-0-4", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
        pickDate(2014, 11, 29);
        assertEquals("2015-W01", classic.mEditTextValue);
    }

    @Test
    public void cancelKeepsTheFieldAndDatetimeIsNotAType() {
        edit(9, "2014-03-15");
        // Cancelling instead of confirming must leave the text the field started with.
        ShadowDialog.getLatestDialog().cancel();
        shadowMainLooper().idle();
        assertEquals("2014-03-15", classic.mEditTextValue);
        assertFalse(InputTypeHandler.canProcessInputType(8));
    }
}
