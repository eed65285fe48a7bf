/*
 * Holds one trade row's four text views so recycled rows skip findViewById.
 */
package com.ralrofen.hnblife.activity.my.tradehistory.adapter;

import android.widget.TextView;

class ViewHolder {
	TextView dateText;
	TextView remarkText;
	TextView amountText;
	TextView signText;
}
