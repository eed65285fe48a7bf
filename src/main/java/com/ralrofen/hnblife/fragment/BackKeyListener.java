/*
 * Swallows back-key events whose repeat count is zero, so a dialog using it stays open on back;
 * other keys pass through.
 */
package com.ralrofen.hnblife.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

//监听返回键
final class BackKeyListener implements DialogInterface.OnKeyListener{
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount()==0)
            return true;
        return false;
    }
}
