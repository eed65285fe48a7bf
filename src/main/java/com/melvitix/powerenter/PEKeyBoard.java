/*
 * Routes keyboard broadcasts whose PEKbdName equals saName to a KbdCallback, passing the info
 * string and the length extra, which is 0 when absent.
 */
package com.melvitix.powerenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PEKeyBoard {
    /**
     * 键盘的回调接口.
     */
	KbdCallback callback;
	private Context context;
	
	String kbdName;
	
	String saName;

	PEJNILib jni;
	
	private KbdEventReceiver receiver;
	/**
	 * 注销键盘广播
	 */
	public void unregister () {
		// The null check and the reset make a second call do nothing, so the receiver is never
		// unregistered twice.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 把本键盘的广播转给 callback
	 */
	static class KbdEventReceiver extends BroadcastReceiver {
		final PEKeyBoard keyBoard;

		KbdEventReceiver(PEKeyBoard keyBoard) {
			super();
			this.keyBoard = keyBoard;
		}

		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String name = bundle.getString("PEKbdName");
			// An event is dropped when its name is missing or different, or when no callback is
			// set.
			if (name != null && name.equals(keyBoard.saName) && keyBoard.callback != null) {
				keyBoard.callback.onKbdEvent(name, bundle.getString("PEKbdInfo"), bundle.getInt("length"));
			}
		}
	}
}
