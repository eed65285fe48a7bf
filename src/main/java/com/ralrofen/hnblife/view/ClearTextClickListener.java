/*
 * Empties the target button's text when the negative button of DatePickerHelper's date-range
 * dialog is pressed, so cancelling the pick leaves the field blank.
 */
package com.ralrofen.hnblife.view;

import android.content.DialogInterface;
import android.widget.Button;

class ClearTextClickListener implements DialogInterface.OnClickListener {
    final DatePickerHelper helper;
    final Button button;

    ClearTextClickListener(DatePickerHelper helper, Button button) {
        this.helper = helper;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        button.setText("");
    }
}
