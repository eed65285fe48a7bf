/*
 * Empties the target button's text when the negative button of the single-date dialog built by
 * DatePickerHelper is pressed, so cancelling leaves the field blank.
 */
package com.ralrofen.hnblife.view;

import android.content.DialogInterface;
import android.widget.Button;

class ClearDateClickListener implements DialogInterface.OnClickListener {
    final DatePickerHelper helper;
    final Button button;

    ClearDateClickListener(DatePickerHelper helper, Button button) {
        this.helper = helper;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        button.setText("");
    }
}
