/*
 * Shows an AlertDialog wrapping a DatePicker and writes the chosen date, as a yyyy/MM/dd string,
 * into a caller's Button. The constructor records today's date in currentDate. Each show method
 * inflates the layout, seeds the picker from currentDate through initPicker, and builds the dialog
 * with listeners that read selectedDate when clicked. It then calls onDateChanged once so
 * selectedDate and the title hold the starting date before any change. The picker reports later
 * changes back to onDateChanged. Both datePicker and dialog are replaced on every show, so only
 * the newest dialog is tracked.
 */
package com.ralrofen.hnblife.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.LinearLayout;

import com.ralrofen.hnblife.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerHelper implements OnDateChangedListener {
    /**
     * Today's date as yyyy/MM/dd: the picker's start value, the dialog's first title, and the
     * upper bound in the range check.
     */
    String currentDate;
    /**
     * Last date held by the picker, as yyyy/MM/dd, refreshed by onDateChanged and read by the
     * dialog button listeners at click time.
     */
    String selectedDate;
    Activity activity;
    private DatePicker datePicker;
    private AlertDialog dialog;

    @SuppressLint("SimpleDateFormat")
    public DatePickerHelper(Activity activity) {
        this.activity = activity;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        this.currentDate = sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Returns the text before ("front") or after (any other direction) the first ("index") or last
     * (any other value) match of cutStr, or "" when cutStr is absent. The after part starts one
     * character past the match; e.g. ("a/b/c", "/", "index", "back") gives "b/c", and ("a/b/c",
     * "/", "last", "front") gives "a/b".
     */
    public static String cutAround(String orignalStr, String cutStr, String index, String direction) {
        int position;
        String part = "";

        if (index.equalsIgnoreCase("index")) {
            position = orignalStr.indexOf(cutStr);
        } else {
            position = orignalStr.lastIndexOf(cutStr);
        }

        if (direction.equalsIgnoreCase("front")) {
            if (position != -1) {
                part = orignalStr.substring(0, position);
            }
        } else {
            if (position != -1) {
                part = orignalStr.substring(position + 1, orignalStr.length());
            }
        }
        return part;
    }

    /**
     * Splits at the first slash, then splits the rest again, and sets year, month and day; the
     * month is lowered by 1 because Calendar months start at 0, so "03" becomes 2. A non-numeric
     * part makes Integer.valueOf throw NumberFormatException.
     */
    private Calendar parseDate(String date) {
        Calendar calendar = Calendar.getInstance();

        String year = cutAround(date, "/", "index", "front");
        String monthAndDay = cutAround(date, "/", "index", "back");
        String month = cutAround(monthAndDay, "/", "index", "front");
        String day = cutAround(monthAndDay, "/", "index", "back");

        calendar.set(Integer.valueOf(year.trim()), Integer.valueOf(month.trim()) - 1, Integer.valueOf(day.trim()));
        return calendar;
    }

    /**
     * Shows a single-date dialog for button: the positive button writes selectedDate into it, the
     * negative button clears it.
     */
    public AlertDialog showDatePickerDialog(Button button) {
        LayoutInflater inflater = activity.getLayoutInflater();
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.datepicker_dialog, null);
        datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        initPicker(datePicker);

        dialog = new AlertDialog.Builder(activity).setTitle(currentDate).setView(view)
                .setPositiveButton("设置", new ConfirmDateClickListener(this, button))
                .setNegativeButton("取消", new ClearDateClickListener(this, button)).show();
        // Must come after the dialog field is assigned, because onDateChanged sets dialog's title;
        // the zero arguments are ignored there.
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    /**
     * Like showDatePickerDialog, but the positive button accepts only a date no later than today
     * and not before startDate; startDate must use the same yyyy/MM/dd form because the check
     * compares strings.
     */
    public AlertDialog showDateRangeDialog(Button button, String startDate) {
        LayoutInflater inflater = activity.getLayoutInflater();
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.datepicker_dialog, null);
        datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        initPicker(datePicker);

        dialog = new AlertDialog.Builder(activity).setTitle(currentDate).setView(view)
                .setPositiveButton("设置", new ValidateDateRangeClickListener(this, startDate, button))
                .setNegativeButton("取消", new ClearTextClickListener(this, button)).show();
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    /**
     * Starts the picker at currentDate and registers this helper as its change listener;
     * currentDate is filled from the calendar when null or empty, otherwise the calendar is parsed
     * from it.
     */
    public void initPicker(DatePicker datePicker) {
        Calendar calendar = Calendar.getInstance();
        if (currentDate == null || "".equals(currentDate)) {
            currentDate = calendar.get(Calendar.YEAR) + "/" + calendar.get(Calendar.MONTH) + "/"
                    + calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            calendar = parseDate(currentDate);
        }

        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                this);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Reads year, month and day from datePicker rather than the arguments, so the manual call
        // with zeros still yields the picker's real date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        selectedDate = sdf.format(calendar.getTime());
        sdf.format(new Date(System.currentTimeMillis()));
        // The title follows the selection, replacing the currentDate title set when the dialog was
        // built.
        dialog.setTitle(selectedDate);
    }

}
