/*
 * When a list row is tapped, puts items[position] into the spinner's content view and hides the
 * list; items must line up with the list rows, otherwise position can fall outside the array.
 */
package com.ralrofen.hnblife.view;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemClickListener implements AdapterView.OnItemClickListener {
    final MySpinner spinner;
    final String[] items;

    SpinnerItemClickListener(MySpinner spinner, String[] items) {
        this.spinner = spinner;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        spinner.content.setText(items[position]);
        spinner.list.setVisibility(View.GONE);
    }
}
