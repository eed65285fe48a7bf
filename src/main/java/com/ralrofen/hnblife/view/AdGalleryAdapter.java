/*
 * Makes the ad gallery appear endless by mapping every position onto its imageViews list with
 * modulo.
 */
package com.ralrofen.hnblife.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Loops over the gallery's imageViews: the count is Integer.MAX_VALUE unless there are none.
 */
class AdGalleryAdapter extends BaseAdapter {
	final MyAdGallery gallery;

	AdGalleryAdapter(MyAdGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public int getCount() {
		if (gallery.imageViews.isEmpty()) {
			return 0;
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// For example, with three images, position 7 maps to 7 % 3 = 1.
		return gallery.imageViews.get(position % gallery.imageViews.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and the same ImageView objects are returned, so positions with
		// the same remainder share one view.
		return gallery.imageViews.get(position % gallery.imageViews.size());
	}
}
