/*
 * First guide page. Its constructor inflates the page layout without a parent and adds it with
 * MATCH_PARENT params, which replace whatever the layout root declared.
 */
package com.ralrofen.hnblife.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralrofen.hnblife.R;

public class GuideFirstView extends RelativeLayout{

	public GuideFirstView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
		addView(LayoutInflater.from(getContext()).inflate(R.layout.fragment_guide_first, null), layoutParams);  
	}
}
