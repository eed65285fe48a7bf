/*
 * On the positive button, copies the helper's selectedDate, already formatted yyyy/MM/dd by
 * onDateChanged, into the button, so it shows the picker's last date.
 */
package com.ralrofen.hnblife.view;

import android.content.DialogInterface;
import android.widget.Button;

class ConfirmDateClickListener implements DialogInterface.OnClickListener {
    final DatePickerHelper helper;
    final Button button;

    ConfirmDateClickListener(DatePickerHelper helper, Button button) {
        this.helper = helper;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        button.setText(helper.selectedDate);
    }
}
