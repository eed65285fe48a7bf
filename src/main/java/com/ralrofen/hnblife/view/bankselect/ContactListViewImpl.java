/*
 * A ListView whose only addition ties fast scrolling to search mode: searching turns it off, and
 * leaving search turns it back on.
 */
package com.ralrofen.hnblife.view.bankselect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The bank list. Its fast-scroll bar serves as the letter index and is hidden while searching.
 */
public class ContactListViewImpl extends ListView {

	public ContactListViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInSearchMode(boolean inSearchMode) {
		setFastScrollEnabled(!inSearchMode);
	}
}
