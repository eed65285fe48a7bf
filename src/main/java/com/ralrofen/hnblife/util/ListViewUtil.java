/*
 * Sets a ListView's layout height to the summed measured height of every row plus the dividers
 * between them.
 */
package com.ralrofen.hnblife.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView辅助类
 *
 */
public class ListViewUtil {

	/**
	 * 设置ListView的高度由它的Children决定
	 * 
	 * @param listView
	 *            要设置的ListView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, l = listAdapter.getCount(); i < l; ++i) {
			View listItem = listAdapter.getView(i, null, listView);
			// Passing 0, 0 measures with unspecified width and height, so each row reports its
			// natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304; an empty adapter gives
		// 0.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		listView.setLayoutParams(params);
	}
}
