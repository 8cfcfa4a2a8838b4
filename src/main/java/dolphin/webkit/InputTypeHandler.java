/*
 * Shows Android date and time pickers for HTML date, time, week and month inputs and writes the
 * chosen value back into the field being edited. processInputType maps a numeric input type to one
 * handler. Each handler parses the field's current text with a SimpleDateFormat pattern into an
 * android.text.format.Time, uses the current time when the text is empty or fails to parse, and
 * seeds a picker dialog from it. The dialog listener then updates that same Time, formats it in
 * the HTML value format and passes the original text and the new string to replaceEditingText. For
 * combined date and time types the date dialog opens the time dialog, so nothing is written until
 * both are confirmed.
 */
package dolphin.webkit;

import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class InputTypeHandler {

    /**
     * The PARSE_ patterns are SimpleDateFormat patterns for reading the field's current value; the
     * HTML_ patterns below are strftime-style Time.format patterns for writing it back.
     */
    private static final String PARSE_DATE_FORMAT = "yyyy-MM-dd";

    private static final String PARSE_WEEK_FORMAT = "yyyy-'W'ww";

    private static final String PARSE_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm'Z'";

    private static final String PARSE_DATE_TIME_LOCAL_FORMAT = "yyyy-MM-dd'T'HH:mm";

    private static final String PARSE_MONTH_FORMAT = "yyyy-MM";

    private static final String PARSE_TIME_FORMAT = "HH:mm";

    private static final String HTML_DATE_FORMAT = "%Y-%m-%d";

    private static final String HTML_MONTH_FORMAT = "%Y-%m";

    private static final String HTML_DATE_TIME_FORMAT = "%Y-%m-%dT%H:%MZ";

    private static final String HTML_DATE_TIME_LOCAL_FORMAT = "%Y-%m-%dT%H:%M";

    private static final String HTML_TIME_FORMAT = "%H:%M";

    /**
     * String.format pattern, not a Time.format pattern, because Time.format has no week-of-year
     * field; it takes the ISO 8601 week-year and week number, such as "2013-W05".
     */
    private static final String HTML_WEEK_FORMAT = "%04d-W%02d";

    // Input type codes: 8 datetime, 9 date, 10 month, 11 week, 12 time, 13 datetime-local
    static boolean canProcessInputType(int type) {
        // True only for codes 9 through 13 inclusive, so 12 gives true while 8 or 14 give false.
        return ((9 <= type) && (type <= 13));
    }

    /**
     * Opens a date picker whose listener opens a time picker, both seeded from the parsed value or
     * the current time, so the field changes only after both dialogs are confirmed.
     */
    private static boolean handleDateTimeLocalType(final WebViewClassic webViewClassic, final String text) {
        final Time time = new Time();
        if (TextUtils.isEmpty(text)) {
            time.setToNow();
        } else {
            try {
                // parse(String) needs only the start of the text to match, so trailing characters
                // are ignored; a ParseException or any other exception falls back to the current
                // time.
                Date parseDate = new SimpleDateFormat(PARSE_DATE_TIME_LOCAL_FORMAT).parse(text);
                time.set(parseDate.getTime());
            } catch (Exception e) {
                time.setToNow();
            }
        }
        // The single final Time supplies the pickers' starting values and is later overwritten by
        // the nested listeners with the picked ones.
        MyDatePickerDialog dpd = new MyDatePickerDialog(webViewClassic.getWebView().getActivityContext(),
                new OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, final int dayOfMonth) {
                        final int yearF = year;
                        final int monthF = month;
                        MyTimePickerDialog tpd = new MyTimePickerDialog(webViewClassic.getWebView().getActivityContext(),
                                new OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        // Time.set takes second, minute, hour, day, month, year;
                                        // months are zero-based as in DatePicker and Time.format
                                        // prints them one-based, so picking 5 March 2013 at 14:07
                                        // gives month 2 and the string 2013-03-05T14:07.
                                        time.set(0, minute, hourOfDay, dayOfMonth, monthF, yearF);
                                        String result = time.format(HTML_DATE_TIME_LOCAL_FORMAT);
                                        // Hands over both the text the pickers started from and
                                        // the new value.
                                        webViewClassic.replaceEditingText(text, result);
                                    }
                                }, time.hour, time.minute, false);
                        tpd.show();
                    }
                }, time.year, time.month, time.monthDay);
        dpd.show();
        return true;
    }

    /**
     * Same two-dialog flow as handleDateTimeLocalType, but the value is read and written with a
     * trailing Z, as in 2013-03-05T14:07Z.
     */
    private static boolean handleDateTimeType(final WebViewClassic webViewClassic, final String text) {
        final Time time = new Time();
        if (TextUtils.isEmpty(text)) {
            time.setToNow();
        } else {
            try {
                // In this pattern 'Z' is quoted, so it matches the literal letter and is not read
                // as a zone offset.
                Date parseDate = new SimpleDateFormat(PARSE_DATE_TIME_FORMAT).parse(text);
                time.set(parseDate.getTime());
            } catch (Exception e) {
                time.setToNow();
            }
        }
        MyDatePickerDialog dpd = new MyDatePickerDialog(webViewClassic.getWebView().getActivityContext(),
                new OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, final int dayOfMonth) {
                        final int yearF = year;
                        final int monthF = month;
                        MyTimePickerDialog tpd = new MyTimePickerDialog(webViewClassic.getWebView().getActivityContext(),
                                new OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        time.set(0, minute, hourOfDay, dayOfMonth, monthF, yearF);
                                        String result = time.format(HTML_DATE_TIME_FORMAT);
                                        webViewClassic.replaceEditingText(text, result);
                                    }
                                }, time.hour, time.minute, false);
                        tpd.show();
                    }
                }, time.year, time.month, time.monthDay);
        dpd.show();
        return true;
    }

    /**
     * Uses a single date dialog; the picked day, month and year are written as yyyy-mm-dd.
     */
    private static boolean handleDateType(final WebViewClassic webViewClassic, final String text) {
        final Time time = new Time();
        if (TextUtils.isEmpty(text)) {
            time.setToNow();
        } else {
            try {
                Date parseDate = new SimpleDateFormat(PARSE_DATE_FORMAT).parse(text);
                time.set(parseDate.getTime());
            } catch (Exception e) {
                time.setToNow();
            }
        }
        MyDatePickerDialog dpd = new MyDatePickerDialog(webViewClassic.getWebView().getActivityContext(),
                new OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // This three-argument Time.set takes day, month, year, the reverse of the
                        // listener's argument order.
                        time.set(dayOfMonth, month, year);
                        String result = time.format(HTML_DATE_FORMAT);
                        webViewClassic.replaceEditingText(text, result);
                    }
                }, time.year, time.month, time.monthDay);
        dpd.show();
        return true;
    }

    /**
     * Month inputs reuse the date dialog; the picked day only positions the picker and is dropped
     * by the yyyy-mm output, as in 2013-03.
     */
    private static boolean handleMonthType(final WebViewClassic webViewClassic, final String text) {
        final Time time = new Time();
        if (TextUtils.isEmpty(text)) {
            time.setToNow();
        } else {
            try {
                Date parseDate = new SimpleDateFormat(PARSE_MONTH_FORMAT).parse(text);
                time.set(parseDate.getTime());
            } catch (Exception e) {
                time.setToNow();
            }
        }
        MyDatePickerDialog dpd = new MyDatePickerDialog(webViewClassic.getWebView().getActivityContext(),
                new OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        time.set(dayOfMonth, month, year);
                        String result = time.format(HTML_MONTH_FORMAT);
                        webViewClassic.replaceEditingText(text, result);
                    }
                }, time.year, time.month, time.monthDay);
        dpd.show();
        return true;
    }

    private static boolean handleTimeType(final WebViewClassic webViewClassic, final String text) {
        final Time time = new Time();
        if (TextUtils.isEmpty(text)) {
            time.setToNow();
        } else {
            try {
                // Parsing HH:mm alone leaves the date at the epoch day, which does not matter
                // because only hour and minute are read back.
                Date parseDate = new SimpleDateFormat(PARSE_TIME_FORMAT).parse(text);
                time.set(parseDate.getTime());
            } catch (Exception e) {
                time.setToNow();
            }
        }
        MyTimePickerDialog tpd = new MyTimePickerDialog(webViewClassic.getWebView().getActivityContext(),
                new OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only hour and minute are assigned, with no normalize, which is enough
                        // because HTML_TIME_FORMAT prints no other field.
                        time.hour = hourOfDay;
                        time.minute = minute;
                        String result = time.format(HTML_TIME_FORMAT);
                        webViewClassic.replaceEditingText(text, result);
                    }
                }, time.hour, time.minute, false);
        tpd.show();
        return true;
    }

    private static boolean handleWeekType(final WebViewClassic webViewClassic, final String text) {
        final Time time = new Time();
        if (TextUtils.isEmpty(text)) {
            time.setToNow();
        } else {
            try {
                SimpleDateFormat format = new SimpleDateFormat(PARSE_WEEK_FORMAT);
                // HTML weeks are ISO 8601 weeks: Monday first, week 1 holds the year's first Thursday.
                format.getCalendar().setFirstDayOfWeek(Calendar.MONDAY);
                format.getCalendar().setMinimalDaysInFirstWeek(4);
                Date parseDate = format.parse(text);
                time.set(parseDate.getTime());
            } catch (Exception e) {
                // Unlike the other handlers, this one prints the stack trace before falling back
                // to the current time.
                e.printStackTrace();
                time.setToNow();
            }
        }
        MyDatePickerDialog dpd = new MyDatePickerDialog(webViewClassic.getWebView().getActivityContext(),
                new OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        time.set(dayOfMonth, month, year);
                        // Fills in derived fields, so the week number reflects the picked date.
                        time.normalize(false);
                        // The ISO 8601 week number; its year is that of the week's Thursday, so
                        // late December can be week 1 of the next year and early January week 52
                        // or 53 of the last.
                        int week = time.getWeekNumber();
                        // Monday 30 December 2013 is week 1 with month 11, giving 2014-W01; Friday
                        // 1 January 2016 is week 53 with month 0, giving 2015-W53.
                        int weekYear = time.year + (week == 1 && time.month == 11 ? 1
                                : (week >= 52 && time.month == 0 ? -1 : 0));
                        // Locale.US keeps the digits ASCII whatever the device locale is.
                        String result = String.format(Locale.US, HTML_WEEK_FORMAT, weekYear, week);
                        webViewClassic.replaceEditingText(text, result);
                    }
                }, time.year, time.month, time.monthDay);
        dpd.show();
        return true;
    }

    /**
     * Returns the handler's result; a code without a case, such as 14, returns false and shows no
     * dialog.
     */
    static boolean processInputType(final WebViewClassic webViewClassic, int type, final String text) {
        boolean processed = false;
        switch (type) {
            case 9:
                processed = handleDateType(webViewClassic, text);
                break;
            case 11:
                processed = handleWeekType(webViewClassic, text);
                break;
            case 8:
                processed = handleDateTimeType(webViewClassic, text);
                break;
            case 10:
                processed = handleMonthType(webViewClassic, text);
                break;
            case 12:
                processed = handleTimeType(webViewClassic, text);
                break;
            case 13:
                processed = handleDateTimeLocalType(webViewClassic, text);
                break;
            default:
                break;
        }
        return processed;
    }
}
