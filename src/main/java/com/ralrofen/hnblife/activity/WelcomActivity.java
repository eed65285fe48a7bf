/*
 * Splash screen that fades the logo in from 20% to full opacity over two seconds.
 * WelcomeAnimationListener then picks the next screen and closes this one.
 */
package com.ralrofen.hnblife.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ralrofen.hnblife.R;

public class WelcomActivity extends AppCompatActivity  {

    ImageView logoView;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom);
        context=this;
        logoView = (ImageView) findViewById(R.id.iv_welcome);

        //设置启动位图透明度渐变
        Animation animation = new AlphaAnimation(0.2f,1.0f);
        // 2000 ms is the length of the fade, and so how long the splash stays before moving on.
        animation.setDuration(2000);
        logoView.startAnimation(animation);
        // Moving to the next screen happens in the animation's end callback, not in onCreate.
        animation.setAnimationListener(new WelcomeAnimationListener(this));

    }


}
