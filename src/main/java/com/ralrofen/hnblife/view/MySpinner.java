/*
 * Labeled drop-down built from the spinner_my layout. The two-argument constructor inflates that
 * layout into this view, keeps the title, content and option list views, and lets
 * SpinnerToggleClickListener handle clicks on the content text. In the layout editor it fills the
 * list with sample options.
 */
package com.ralrofen.hnblife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.view.adapter.OptionListAdapter;

/**
 * 自定义下拉列表组件
 */
public class MySpinner extends LinearLayout{
	
	private TextView title; // 左边标题
	TextView content; // 右边内容
	ListView list;
	
	/**
	 * Inflates nothing, so title, content and list stay null when this constructor is used.
	 */
	public MySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.spinner_my, this, true);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		
		list = (ListView) findViewById(R.id.list);
		content.setOnClickListener(new SpinnerToggleClickListener(this));
		// 如果是在设计视图下
		if(this.isInEditMode()){
			String[] contents = {"白领", "公务员", "教师", "医生", "农民"};
			
			OptionListAdapter adapter = new OptionListAdapter(context, contents);
			list.setAdapter(adapter);
			
			list.setOnItemClickListener(new SpinnerItemClickListener(this, contents));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	public TextView getTitle() {
		return title;
	}

	/**
	 * Only replaces the field reference; the view shown in the layout stays the same.
	 */
	public void setTitle(TextView title) {
		this.title = title;
	}

	public TextView getContent() {
		return content;
	}

	public void setContent(TextView content) {
		this.content = content;
	}

}
