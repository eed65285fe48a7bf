/*
 * One-method callback for taps inside list rows; implementations decide what each view id does.
 */
package com.ralrofen.hnblife.listener;

import android.view.View;

public interface RowClickListener {
    /**
     * Implementers receive the row, the tapped view, the row's position and the tapped view's id.
     */
    void onRowClick(View row, View view, int position, int id);
}
