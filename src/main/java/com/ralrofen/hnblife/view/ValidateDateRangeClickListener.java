/*
 * Checks the picked end date before writing it to the button: a date later than today or earlier
 * than startDate shows a toast and leaves the button unchanged.
 */
package com.ralrofen.hnblife.view;

import android.content.DialogInterface;
import android.widget.Button;

import com.ralrofen.hnblife.util.ToastUtil;

class ValidateDateRangeClickListener implements DialogInterface.OnClickListener {
    final DatePickerHelper helper;
    final String startDate;
    final Button button;

    ValidateDateRangeClickListener(DatePickerHelper helper, String startDate, Button button) {
        this.helper = helper;
        this.startDate = startDate;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Plain string comparison orders these dates only because all are zero-padded yyyy/MM/dd;
        // month "09" sorts before "10" thanks to its leading zero.
        if (helper.selectedDate.compareTo(helper.currentDate) > 0) {
            ToastUtil.showShortToast(helper.activity, "不能大于当前日期！");
        } else if (helper.selectedDate.compareTo(startDate) >= 0) {
            button.setText(helper.selectedDate);
        } else {
            ToastUtil.showShortToast(helper.activity, "结束日期必须大于等于开始日期！");
        }
    }
}
