package com.melvitix.powerenter;

import android.content.Context;

public class PEKeyBoard {
    /**
     * 键盘的回调接口.
     */
	KbdCallback callback;
	private Context context;
	
	String kbdName;
	
	String saName;

	PEJNILib jni;
	
	private MyReceiver receiver;
	/**
	 * 注销键盘广播
	 */
	public void unregister () {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

}
