/*
 * Copies the tapped career option into workView and hides workList; list positions must line up
 * with careerOptions indices, or the array lookup throws.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.view.View;
import android.widget.AdapterView;

class CardBindingItemClickListener implements AdapterView.OnItemClickListener {
	final CardBindingActivity activity;

	CardBindingItemClickListener(CardBindingActivity cardBindingActivity) {
		this.activity = cardBindingActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		this.activity.workView.setText(this.activity.careerOptions[position]);
		this.activity.workList.setVisibility(View.GONE);
	}

}
