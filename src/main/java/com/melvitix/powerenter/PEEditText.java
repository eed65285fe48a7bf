/*
 * Password field that never shows the system soft keyboard: a touch starts PEKbdActivity instead.
 * The real input lives in a native library handle keyed by the configured name, and the visible
 * text is only a row of asterisks. configure must run first: it creates the handle, copies the
 * settings and registers a KbdStatusReceiver. Until then, queries return null or -11 and touches
 * open nothing. release unregisters the receiver and clears the initialized flag, so configure is
 * needed again before the field is reused.
 */
package com.melvitix.powerenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;

public class PEEditText extends EditText {
	
	/**
	 * Set by KbdStatusReceiver when the keyboard opens; requiredOffset is the gap it is compared
	 * against.
	 */
	int overlapHeight;
	int requiredOffset;
	
	/**
	 * KbdStatusReceiver uses these only when scrollOnOpen is true, so both must be assigned before
	 * that flag is set.
	 */
	Activity activity;  
	View scrollView;
	
	public KbdStatusReceiver receiver;

	public Context context ;
	
    /**
     *所添加的action,动态调用
     *<p>Name:com.melvitix.powerenter.action.Send_msg
     */
	private String sendAction = "com.melvitix.powerenter.action.Send_msg";

	PEJNILib jni;

	private PEConfig config;

	/**
	 * Name shared by the native handle, the keyboard activity and every broadcast; receivers
	 * compare against it to pick out their own events.
	 */
	String saName;
	private int textColor;
	private boolean vibrateOnOpen;
	private short softKbdType;
	boolean clearWhenOpen;
	private boolean closeWhenMax;
	private int maxLength;

	/**
	 * 用来判断键盘的位置，默认为0，表示键盘关闭，值为1时表示键盘打开。
	 */
	int kbdStation = 0;
	/**
	 * 键盘打开时是否需要滚动页面，默认为false不滚动
	 */
	boolean scrollOnOpen = false;
	/**
	 * 是否延迟弹出自定义键盘。 默认为立即弹出。
	 */
	private boolean delayOpen = false;
	/**
	 * 是否已经初始化成功 若初始化不成功，EditText不会弹出键盘。
	 */
	private boolean initialized = false;

	public PEEditText(Context context) {
		super(context);
		this.context = context;
	}

	public PEEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PEEditText(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}
	


	/**
	 * Rebuilds the shown text as jni.d() asterisks; setText("") comes first so the old mask is
	 * replaced rather than extended.
	 */
	final void refreshMask() {
		setText("");
		for (int i = 0; i < this.jni.d(); i++)
			append("*", 0, 1);
	}
	/**
	 * 获取状态栏高度
	 * @return 状态栏高度 px
	 */
	final int getStatusBarHeight() {
		// Looks up the status_bar_height resource id by reflection; on any failure the error is
		// logged and 0 is returned, so replayed touches are then not shifted.
		int statusBarHeight = 0;

		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 对控件中输入的密码进行加密。
	 * 
	 * @param randomKey
	 * @return 经过加密后的密码字符串，未初始化时为null
	 */
	public String encrypt(String randomKey) {
		if (false == this.initialized) {
			return null;
		}
		return this.jni.a(randomKey);
	}

	/**
	 * 释放控件,在不使用键盘后请调用此方法.
	 */
	public void release() {
		// The guard stops a second call from unregistering the receiver twice, which would throw.
		if (initialized) {
			context.unregisterReceiver(receiver);
			this.jni.e();
			this.initialized = false;
			scrollOnOpen=false;
		}
	}



	public void configure(PEConfig newConfig) {
		config = newConfig;
		// A new native handle is created for the configured name, and every setting is pushed to
		// it before initialized is set to true.
		jni = new PEJNILib(newConfig.name);
		this.setSingleLine(true);
		this.setTextColor(newConfig.textColor);
		jni.c(newConfig.startPosition);
		jni.a(newConfig.keyboardType);
		jni.a(newConfig.vibrate);
		jni.a(newConfig.maxLength);
		jni.b(newConfig.rowHeight);
		jni.b(newConfig.keyboardStyle);
		jni.b(newConfig.pattern);
		delayOpen = newConfig.delayOpen;
		this.saName = newConfig.name;
		this.textColor = newConfig.textColor;
		this.vibrateOnOpen = newConfig.vibrate;
		this.softKbdType = newConfig.keyboardType;
		this.clearWhenOpen = newConfig.clearOnOpen;
		this.closeWhenMax = newConfig.closeOnMax;
		this.maxLength = newConfig.maxLength;
		this.initialized = true;
		this.refreshMask();
		
		receiver = new KbdStatusReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(sendAction);
		// The receiver is not exported: from Android 13 through the RECEIVER_NOT_EXPORTED flag,
		// and on earlier versions through a package-specific permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
	
	}

	/**
	 * Same steps as OpenKbdRunnable and touch-up: an optional reset, a mask redraw, then the
	 * keyboard activity started with buildExtras; does nothing before configure.
	 */
	public void openKeyboard() {
		if (initialized) {
			if (clearWhenOpen)
				jni.c();
			refreshMask();
			Intent localIntent = new Intent(context, PEKbdActivity.class);
			localIntent.putExtras(buildExtras());
			context.startActivity(localIntent);
		}
	}

	/**
	 * These keys must match the ones PEKbdActivity.readExtras looks up.
	 */
	public Bundle buildExtras() {
		Bundle extras = new Bundle();
		extras.putString("saEditTextName", this.saName);
		extras.putBoolean("kbdVibrator", this.vibrateOnOpen);
		extras.putInt("textColor", this.textColor);
		extras.putShort("softkbdType", this.softKbdType);
		extras.putBoolean("clearWhenOpenKbd", this.clearWhenOpen);
		extras.putBoolean("whenMaxCloseKbd", this.closeWhenMax);
		extras.putInt("maxLength", this.maxLength);
		return extras;
	}

	/**
	 * -11 marks an unconfigured field here and in getContentType, getLength and getkbdStation.
	 */
	public int getSecureLength() {
		if (false == this.initialized) {
			return -11;
		}
		return jni.f();
	}

	public void clear() {
		if (initialized) {
			// Clears both the visible mask and the native content together, so the two stay the
			// same length.
			setText("");
			jni.c();
		}
	}

	public int getContentType() {
		if (!this.initialized) {
			return -11;
		}
		return this.jni.h();
	}

	public String getHash() {
		if (!this.initialized) {
			return null;
		}

		return this.jni.g();
	}

	/**
	 * 获取输入字符个数。
	 * 
	 * @return
	 */
	public int getLength() {
		if (false == this.initialized) {
			return -11;
		}
		return jni.d();
	}

	
	public int getkbdStation() {
		if (!this.initialized) {
			return -11;
		}
		// This value changes only when StartInfo and CloseInfo broadcasts arrive.
		return kbdStation;
	}

	/**
	 * 设置加密因子。
	 * 
	 * @param encryptFactor
	 */
	public void setPEEncryptFactor(String encryptFactor) {
		if (initialized)
			jni.d(encryptFactor);
	}

	/**
	 * 设置公钥。
	 * 
	 * @param publicKey
	 */
	public void setPublicKey(String publicKey) {
		if (initialized)
			jni.c(publicKey);
	}

	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Gaining focus hides any system keyboard, since input comes from PEKbdActivity.
		if (focused) {
			final InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
			this.setCursorVisible(true);
		} else {
			final InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.setCursorVisible(false);
			final InputMethodManager imm2 = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.showSoftInput(this, 0);
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// While unconfigured, the event is swallowed without calling super, so the field stays
		// inert.
		if (this.initialized) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_UP: {
				// Only ACTION_UP opens the keyboard; delayOpen defers it by 100 ms through
				// OpenKbdRunnable, otherwise it opens at once.
				if (this.delayOpen) {
					new Handler().postDelayed(new OpenKbdRunnable(this), 100L);
				} else {
					if (this.clearWhenOpen)
						this.jni.c();
					refreshMask();
					Intent localIntent = new Intent(context, PEKbdActivity.class);
					localIntent.putExtras(buildExtras());
					context.startActivity(localIntent);
				}
				break;
			}
			}
			// super still runs for focus and cursor handling; afterwards the cursor is pinned to
			// the end and the system keyboard is hidden again.
			super.onTouchEvent(event);
			this.setSelection(this.length());
			final InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return true;

	}

}
