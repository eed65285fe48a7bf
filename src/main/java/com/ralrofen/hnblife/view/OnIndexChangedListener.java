package com.ralrofen.hnblife.view;

/**
 * Callback interface with one method, which receives the changed index.
 */
public interface OnIndexChangedListener {
    void onItemClick(int index);
}
