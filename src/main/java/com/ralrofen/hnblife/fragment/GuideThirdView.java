/*
 * Third guide page. It adds its layout full size, hands the click listener given to the
 * constructor to the image in that layout, and fades the image in once it is added.
 */
package com.ralrofen.hnblife.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrofen.hnblife.R;

public class GuideThirdView extends RelativeLayout{

	private ImageView guideImage;
    private OnClickListener clickListener;

	public GuideThirdView(Context context,OnClickListener clickListener) {
		super(context);
        // Must be stored before init, because init attaches it to the image.
        this.clickListener = clickListener;
		init();
	}
	
	private void init(){
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_guide_third, null);
		guideImage = (ImageView) layout.findViewById(R.id.iv_use);
		guideImage.setOnClickListener(clickListener);
		addView(layout, layoutParams);
		fadeIn();
	}

	public void fadeIn(){
		// Animates alpha from 0 to 1 over 1000 ms. Each call starts a new animation from fully
		// transparent.
		ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(guideImage, "alpha", 0,1);
		fadeAnimator.setDuration(1000);
		fadeAnimator.start();
	}
	
}
