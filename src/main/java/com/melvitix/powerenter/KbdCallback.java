/*
 * Callback contract that receives a keyboard's name, its status info string and the current input
 * length.
 */
package com.melvitix.powerenter;

public interface KbdCallback {
		/**
		 * kbd 事件的回调接口
		 * 
		 * @param kbdName 键盘名称
		 * @param kbdInfo 键盘状态信息
		 * @param kbdLength 当前密码长度
		 * 
		 */

	
	public   void onKbdEvent(String kbdName,String kbdInfo,int kbdLength);
}
