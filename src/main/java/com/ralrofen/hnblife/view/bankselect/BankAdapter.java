/*
 * Draws the bank picker's rows from a list of BankInfo. Each row shows the bank name and, when it
 * starts a new group, a header holding the first character of its pinyin. Grouping only works if
 * the list is already sorted by pinyin, as BankRepository's loadBanks returns it. setSearchMode
 * only stores the flag, and rows change when the list next asks for views.
 */
package com.ralrofen.hnblife.view.bankselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrofen.hnblife.R;

import java.util.List;

/**
 * One row per bank. Outside search mode the first row of each pinyin initial letter shows that
 * letter as a section header.
 */
public class BankAdapter extends BaseAdapter {
	private Context context;
	private int rowLayout;
	private List<BankInfo> banks;
	private boolean searchMode = false;

	public BankAdapter(Context context, int rowLayout, List<BankInfo> banks) {
		this.context = context;
		this.rowLayout = rowLayout;
		this.banks = banks;
	}

	public void setSearchMode(boolean searchMode) {
		this.searchMode = searchMode;
	}

	@Override
	public int getCount() {
		return banks.size();
	}

	@Override
	public Object getItem(int position) {
		return banks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
		}
		TextView sectionView = (TextView) convertView.findViewById(R.id.tv_section_letter);
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_bank_name);
		String letter = sectionLetter(position);
		// A header shows on the first row, or when the letter differs from the row above. E.g.
		// ZHONGGUO after NONGYE puts Z over this row, while a second Z bank gets no header.
		if (!searchMode && (position == 0 || !letter.equals(sectionLetter(position - 1)))) {
			sectionView.setText(letter);
			sectionView.setVisibility(View.VISIBLE);
		} else {
			// Hidden explicitly because a recycled row may still carry the header of an earlier
			// position.
			sectionView.setVisibility(View.GONE);
		}
		nameView.setText(banks.get(position).getName());
		return convertView;
	}

	private String sectionLetter(int position) {
		String pinyin = banks.get(position).getPinyin();
		// An empty pinyin falls into a "#" group instead of failing in substring.
		return pinyin.length() > 0 ? pinyin.substring(0, 1) : "#";
	}
}
