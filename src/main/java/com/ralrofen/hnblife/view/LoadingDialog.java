/*
 * A loading dialog with a text label that cannot be cancelled by the user: outside touches are
 * ignored, LoadingKeyListener consumes back presses, and onCreate fills the label and starts two
 * endless logo animations.
 */
package com.ralrofen.hnblife.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.hnblife.R;

public class LoadingDialog extends Dialog {
    /**
     * View fields stay null until onCreate looks them up in the dialog_network layout.
     */
    TextView messageText = null;
    ImageView outerLogo, innerLogo;
    /**
     * Label text, applied to messageText once in onCreate; the string means "loading".
     */
    private String loadingText = "正在加载";

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_netDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_network);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new LoadingKeyListener(this));

        outerLogo = (ImageView) findViewById(R.id.iv_logo_out);
        messageText = (TextView) this.findViewById(R.id.showtext);
        messageText.setText(loadingText);
        innerLogo = (ImageView) this.findViewById(R.id.iv_logo_in);
        // The inner logo flips around the Y axis and the outer one turns in plane. Each turn takes
        // 2000 ms, and INFINITE repeats forever.
        ObjectAnimator innerAnimator = ObjectAnimator.ofFloat(innerLogo, "rotationY", 0f, 360f);
        innerAnimator.setDuration(2000);
        innerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        innerAnimator.start();

        ObjectAnimator outerAnimator = ObjectAnimator.ofFloat(outerLogo, "rotation", 0f, 360f);
        outerAnimator.setDuration(2000);
        outerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        outerAnimator.start();
    }
}
