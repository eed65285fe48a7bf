/*
 * Callback that takes the selected card number as a string.
 */
package com.ralrofen.hnblife.view;

public interface CardSelectListener {
	
	void onCardSelected(String cardNo);

}
