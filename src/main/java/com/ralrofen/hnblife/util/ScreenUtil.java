/*
 * Reports the default display's width in pixels, read through the window service into a new
 * DisplayMetrics.
 */
package com.ralrofen.hnblife.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 获取各种屏幕相关属性值工具类
 *
 */
public class ScreenUtil {
		
	public static int getScreenWidth(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm=new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
