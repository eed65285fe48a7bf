/*
 * Plain settings holder that PEEditText.configure reads once; changing its fields later has no
 * effect until configure is called again.
 */
package com.melvitix.powerenter;

/**
 * 密码控件的配置内容
 * 
 * 
 */
public class PEConfig {
	/**
	 * 控件名
	 */
	public String name = "CSII-POWERENTER";
	/**
	 * 文字颜色
	 * <p>默认为黑色
	 */
	public int textColor = 0xff000000;
	/**
	 * 占位标识符（未用到）
	 */
    public char maskChar = '*';
    /**
     * 键盘文字的正则表达式
     */
	public String pattern = "[:print:]+";
	/**
	 * 输入框的最大长度
	 */
	public int maxLength = 12;
	/**
	 * rowHeight, startPosition and keyboardStyle are passed straight to the native library by
	 * configure.
	 */
	public int rowHeight = 6;
	public int startPosition = 0;
	public boolean vibrate = true;
    public boolean showCursor = false;
	 /**
     * 是否在打开软键盘时，清空内容
     */
	public boolean clearOnOpen = true;
	 /**
     * 是否在输入到最大字节数时，关闭键盘
     */
	public boolean closeOnMax = false;
	 /**
     * 是否延迟弹出自定义键盘。
     */
	public boolean delayOpen = false;
	/**
	 * 弹出键盘的类型。
	 */
	public short keyboardType = 0;
	public short keyboardStyle = 0;

}
