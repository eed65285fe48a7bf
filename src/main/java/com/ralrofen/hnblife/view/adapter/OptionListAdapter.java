/*
 * Feeds a fixed array of strings to a list widget, one row per element, and uses each element's
 * index as its item id. A row is inflated from option_list_item only when the list offers no
 * recycled row. A recycled row only has its tv_option text replaced.
 */
package com.ralrofen.hnblife.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrofen.hnblife.R;

/**
 * One text row per option; the row position is the array index.
 */
public class OptionListAdapter extends BaseAdapter {
	Context context;
	String[] options;

	public OptionListAdapter(Context context, String[] options) {
		this.context = context;
		this.options = options;
	}

	@Override
	public int getCount() {
		return options.length;
	}

	@Override
	public Object getItem(int position) {
		return options[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attach set to false keeps the layout's parameters without adding
			// the row to the parent a second time.
			convertView = LayoutInflater.from(context).inflate(R.layout.option_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_option)).setText(options[position]);
		return convertView;
	}
}
