/*
 * Builds a full-size FrameLayout holding an inflated content layout and, added after it, the
 * toolbar layout, and exposes both the frame and the toolbar. The constructor's order matters: the
 * frame must exist before content and toolbar are added to it, and adding the toolbar last draws
 * it over the content.
 */
package com.ralrofen.hnblife.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrofen.hnblife.R;

public class ToolbarHelper {

	/**
	 * The index order is relied on: 0 is read as the overlay flag and 1 as the bar size.
	 */
	private static int[] ATTRS = {
			R.attr.windowActionBarOverlay,
			R.attr.actionBarSize
	};

	private Context context;
	private LayoutInflater inflater;

	private FrameLayout contentFrame;
	private View contentView;
	private Toolbar toolbar;

	public ToolbarHelper(Context context, int contentLayoutId) {
		this.context = context;

		inflater = LayoutInflater.from(this.context);

		createContentFrame();

		inflateContent(contentLayoutId);

		findToolbar();
	}
	
	private void inflateContent(int contentLayoutId) {
		contentView = inflater.inflate(contentLayoutId, null);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT
		);

		int toolbarSize;
		TypedArray ta = context.getTheme().obtainStyledAttributes(ATTRS);
		boolean overlay = ta.getBoolean(0, false);
		if (overlay) {
			toolbarSize = 0;
		} else {
			// Falls back to the library's default material action bar height when the theme
			// defines no size.
			toolbarSize = (int) ta.getDimension(1, context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
		}
		ta.recycle();
		
		// Without overlay the content starts below the toolbar height; with overlay it fills the
		// frame under the toolbar.
		params.topMargin = overlay ? 0 : toolbarSize;
		contentFrame.addView(contentView, params);
	}

	private void createContentFrame() {
		contentFrame = new FrameLayout(context);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		contentFrame.setLayoutParams(params);
	}

	private void findToolbar() {
		inflater.inflate(R.layout.layout_toolbar, contentFrame);

		toolbar = (Toolbar) contentFrame.findViewById(R.id.id_tool_bar);
	}

	public FrameLayout getContentFrame() {
		return contentFrame;
	}

	public Toolbar getToolbar() {
		return toolbar;
	}
	
}
