/*
 * Toggles the spinner's drop-down list between GONE and VISIBLE on each click and swaps the
 * content view's right-hand drawable to match. A list that is INVISIBLE matches neither branch, so
 * a click leaves it unchanged.
 */
package com.ralrofen.hnblife.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralrofen.hnblife.R;

class SpinnerToggleClickListener implements View.OnClickListener {
    final MySpinner spinner;

    SpinnerToggleClickListener(MySpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onClick(View v) {
        // Opening the list shows the xia drawable; closing it shows shang.
        if (spinner.list.getVisibility() == View.GONE) {

            spinner.list.setVisibility(View.VISIBLE);
            Drawable normal = spinner.getResources().getDrawable(R.mipmap.xia);
            spinner.content.setCompoundDrawablesWithIntrinsicBounds(null, null, normal, null);
        } else if (spinner.list.getVisibility() == View.VISIBLE) {
            spinner.list.setVisibility(View.GONE);
            Drawable pressed = spinner.getResources().getDrawable(R.mipmap.shang);
            spinner.content.setCompoundDrawablesWithIntrinsicBounds(null, null, pressed, null);
        }
    }
}
