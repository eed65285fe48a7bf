package com.ralrofen.hnblife.listener;

import android.view.View;

public interface ViewLayoutListener {
    /**
     * Implementers receive the parent, the child and the left and top values for that child.
     */
    void onChildLayout(View parent, View child, int left, int top);
}
