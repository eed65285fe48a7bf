/*
 * A loading dialog that cannot be cancelled by the user: outside touches are ignored,
 * H5LoadingKeyListener consumes back presses, and onCreate dims the background and spins the logo.
 */
package com.ralrofen.hnblife.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrofen.hnblife.R;

public class H5LoadingDialog extends Dialog {
    Context context;
    private ImageView logo;

    public H5LoadingDialog(Context context) {
        super(context, R.style.dialog_netDialog);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_network_h5);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new H5LoadingKeyListener(this));
        LinearLayout bg = (LinearLayout) findViewById(R.id.bg);
        Drawable drawable = bg.getBackground();
        // Alpha runs 0 to 255, so 120 leaves the background a little under half opaque.
        drawable.setAlpha(120);
        logo = (ImageView) findViewById(R.id.iv_logo_out);
        // Rotates the outer logo a full turn every 1000 ms, repeating indefinitely while the
        // dialog exists.
        ObjectAnimator animator = ObjectAnimator.ofFloat(logo, "rotation", 0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

}
