/*
 * When the splash fade ends, opens the guide on first launch or the home screen otherwise. It then
 * finishes the splash so going back does not return to it.
 */
package com.ralrofen.hnblife.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.animation.Animation;

import com.ralrofen.hnblife.util.SpUtil;

class WelcomeAnimationListener implements Animation.AnimationListener {

	final WelcomActivity activity;

	WelcomeAnimationListener(WelcomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	// 动画结束后，首次启动进入引导页，否则进入主页
	public void onAnimationEnd(Animation animation) {
		// A null or empty ISFIRST value counts as a first launch, since TextUtils.isEmpty treats
		// both alike.
		if (TextUtils.isEmpty(SpUtil.getString(activity.context, "ISFIRST"))) {
			activity.startActivity(new Intent(activity, GuideActivity.class));

		} else {
			activity.startActivity(new Intent(activity, HomeActivity.class));

		}

		activity.finish();
	}
}
