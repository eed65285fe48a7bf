/*
 * Shows short or long messages, optionally with a success or error icon, through one CustomToast
 * shared by all callers. The toast is created on the first call with a non-null context and reused
 * afterwards. Each call resets the icon visibility, message and duration before showing it, and a
 * null context only logs and shows nothing.
 */
package com.ralrofen.hnblife.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.view.CustomToast;

public class ToastUtil {

    /**
     * Created with the first caller's context and kept for later calls; after that, the context
     * argument is used only for the null check.
     */
    public static CustomToast toast;

    public static void showLongToast(Context context, String message) {
        if (context == null) {
            Log.i("context == null", "context == null");
        } else {
            if (toast == null) {
                toast = new CustomToast(context);
            }
            toast.getIcon().setVisibility(View.GONE);// 设置不显示icon
            toast.setMessage(message);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }

    }

    public static void showShortToast(Context context, String message) {
        if (context == null) {
            Log.i("context == null", "context == null");
        } else {
            if (toast == null) {
                toast = new CustomToast(context);
            }
            toast.getIcon().setVisibility(View.GONE);// 设置不显示icon
            toast.setMessage(message);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    public static void showSuccessToast(Context context, String message) {
        if (context == null) {
            Log.i("context == null", "context == null");
        } else {
            if (toast == null) {
                toast = new CustomToast(context);
            }
            // Icon visibility is set on every call because the plain message methods leave the
            // icon hidden on the shared toast.
            toast.getIcon().setVisibility(View.VISIBLE);
            toast.setMessage(message);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setIconResource(R.drawable.duihao);
            toast.show();
        }

    }

    public static void showErrorToast(Context context, String message) {
        if (context == null) {
            Log.i("context == null", "context == null");
        } else {
            if (toast == null) {
                toast = new CustomToast(context);
            }
            toast.getIcon().setVisibility(View.VISIBLE);
            toast.setMessage(message);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setIconResource(R.drawable.x);
            toast.show();
        }

    }
}
