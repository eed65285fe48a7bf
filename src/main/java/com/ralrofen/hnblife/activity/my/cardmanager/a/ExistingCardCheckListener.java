/*
 * Toggles the checked flag for one position in ExistingCardAdapter's static checkedStates map when
 * that row's checkbox is tapped.
 */
package com.ralrofen.hnblife.activity.my.cardmanager.a;

import android.view.View;

class ExistingCardCheckListener implements View.OnClickListener {

    final ExistingCardAdapter adapter;
    final int position;

    ExistingCardCheckListener(ExistingCardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

//      点击事件
    @Override
    public void onClick(View view) {

        // The CheckBox flips its own display on click; this keeps the map in step so rebinding
        // shows the same state. A position with no entry would throw when the flag is unboxed.
        if (ExistingCardAdapter.checkedStates.get(position)) {
            ExistingCardAdapter.checkedStates.put(position, false);
            ExistingCardAdapter.setCheckedStates(ExistingCardAdapter.checkedStates);
        } else {
            ExistingCardAdapter.checkedStates.put(position, true);
            ExistingCardAdapter.setCheckedStates(ExistingCardAdapter.checkedStates);
        }

    }
}
