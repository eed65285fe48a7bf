/*
 * Toast that shows a custom icon-and-message layout centered on screen. The constructor inflates
 * the layout, keeps its image and text views and installs it. setIconResource, setMessage and
 * getIcon then work on those kept views.
 */
package com.ralrofen.hnblife.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.util.ScreenUtil;

public class CustomToast extends Toast {
	
	private ImageView icon;
	private TextView message;

	public CustomToast(Context context) {
		super(context);
		// 加载布局
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_toast, null);
		
		// 初始化元素
		icon = (ImageView) view.findViewById(R.id.toast_img);
		message = (TextView) view.findViewById(R.id.toast_message);
		
		setGravity(Gravity.CENTER, 0, 0);
		// Gives the toast a square whose side is a third of the screen width, so a 1080-pixel-wide
		// screen gets a 360-pixel box.
		view.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(context)/3, ScreenUtil.getScreenWidth(context)/3));
		setView(view);
	}

	public ImageView getIcon() {
		return icon;
	}
	
	public void setIconResource(int resId) {
		icon.setImageResource(resId);
	}

	public void setMessage(String message) {
		this.message.setText(message);
	}
}
