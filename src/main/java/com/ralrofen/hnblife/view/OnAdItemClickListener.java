/*
 * Implemented by whoever reacts to ad clicks; only the position is passed on.
 */
package com.ralrofen.hnblife.view;

/**
 * Callback interface with one method, which receives the index of the clicked ad.
 */
public interface OnAdItemClickListener {
    void onItemClick(int index);
}
