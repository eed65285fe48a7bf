/*
 * Picks a card background for a view by testing the card name for bank-name substrings in a fixed
 * order, with the first match winning. Several keywords share one image. setCardBackgroundForType
 * does the same, but type 2 overrides the name and an unmatched name gets an image instead of the
 * plain colour used here.
 */
package com.ralrofen.hnblife.util;

import android.view.View;

import com.ralrofen.hnblife.R;

public class CardBackground {
		
	/**
	 * cardName must not be null, because every branch calls contains on it.
	 */
	public static void setCardBackground(View v, String cardName) {
		// When a name contains more than one keyword, the earlier branch decides the image.
		if (cardName.contains("海南")) {
			v.setBackgroundResource(R.mipmap.hainan);
		} else if (cardName.contains("农业")) {
			v.setBackgroundResource(R.mipmap.nongye);
		} else if (cardName.contains("邮政")) {
			v.setBackgroundResource(R.mipmap.nongye);
		} else if (cardName.contains("民生")) {
			v.setBackgroundResource(R.mipmap.nongye);
		} else if (cardName.contains("中国银行")) {
			v.setBackgroundResource(R.mipmap.zhongguo);
		} else if (cardName.contains("广发")) {
			v.setBackgroundResource(R.mipmap.zhongguo);
		} else if (cardName.contains("招商")) {
			v.setBackgroundResource(R.mipmap.zhaoshang_zhongxin);
		} else if (cardName.contains("中信")) {
			v.setBackgroundResource(R.mipmap.zhaoshang_zhongxin);
		} else if (cardName.contains("工商")) {
			v.setBackgroundResource(R.mipmap.zhaoshang_zhongxin);
		} else if (cardName.contains("交通")) {
			v.setBackgroundResource(R.mipmap.jiaotong);
		} else if (cardName.contains("建设")) {
			v.setBackgroundResource(R.mipmap.jiaotong);
		} else if (cardName.contains("兴业")) {
			v.setBackgroundResource(R.mipmap.jiaotong);
		} else if (cardName.contains("光大")) {
			v.setBackgroundResource(R.mipmap.guangda);
		} else if (cardName.contains("平安")) {
			v.setBackgroundResource(R.mipmap.pingan);
		} else {
			// A colour resource is the fallback when no keyword matches.
			v.setBackgroundResource(R.color.default_card_bg);
		}
	}

	public static void setCardBackgroundForType(View v, String cardName, int type) {
		// Type 2 is checked before the name is read, so in that case cardName may be null.
		if (type == 2) {
			v.setBackgroundResource(R.mipmap.xunika);
		} else if (cardName.contains("海南")) {
			v.setBackgroundResource(R.mipmap.hainan);
		} else if (cardName.contains("农业")) {
			v.setBackgroundResource(R.mipmap.nongye);
		} else if (cardName.contains("邮政")) {
			v.setBackgroundResource(R.mipmap.nongye);
		} else if (cardName.contains("民生")) {
			v.setBackgroundResource(R.mipmap.nongye);
		} else if (cardName.contains("中国银行")) {
			v.setBackgroundResource(R.mipmap.zhongguo);
		} else if (cardName.contains("广发")) {
			v.setBackgroundResource(R.mipmap.zhongguo);
		} else if (cardName.contains("招商")) {
			v.setBackgroundResource(R.mipmap.zhaoshang_zhongxin);
		} else if (cardName.contains("中信")) {
			v.setBackgroundResource(R.mipmap.zhaoshang_zhongxin);
		} else if (cardName.contains("工商")) {
			v.setBackgroundResource(R.mipmap.zhaoshang_zhongxin);
		} else if (cardName.contains("交通")) {
			v.setBackgroundResource(R.mipmap.jiaotong);
		} else if (cardName.contains("建设")) {
			v.setBackgroundResource(R.mipmap.jiaotong);
		} else if (cardName.contains("兴业")) {
			v.setBackgroundResource(R.mipmap.jiaotong);
		} else if (cardName.contains("光大")) {
			v.setBackgroundResource(R.mipmap.guangda);
		} else if (cardName.contains("平安")) {
			v.setBackgroundResource(R.mipmap.pingan);
		} else {
			// Unlike setCardBackground, an unmatched name gets the same image as the 交通 keyword
			// rather than a colour.
			v.setBackgroundResource(R.mipmap.jiaotong);
		}
	}
}
