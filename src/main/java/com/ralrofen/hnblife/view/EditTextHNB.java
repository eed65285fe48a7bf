/*
 * Password input field built on PEEditText. setup records the context used for toasts, applies a
 * public key shared by all instances, and configures the keyboard for the "loginPsw" or "DealPsw"
 * type. validateContentType and isSameAs check the input and show a toast on failure, while
 * getValidationMessage returns the same text instead. The remaining overrides only delegate to
 * PEEditText.
 */
package com.ralrofen.hnblife.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melvitix.powerenter.PEEditText;
import com.ralrofen.hnblife.util.ToastUtil;

public class EditTextHNB extends PEEditText{
	/**
	 * Assigned only in setup, so any check that shows a toast before setup runs passes null to
	 * ToastUtil.
	 */
	Context toastContext;
	com.melvitix.powerenter.PEConfig config;
	/**
	 * Set once in the static initializer and shared by all instances. Both setup and
	 * encryptWithPublicKey pass it to setPublicKey.
	 */
	private static String publicKey="";
	//手机端密码加密公钥 pe
    static {
    	if("https://app.bank.example/api/v1".contains("app.bank.example")){
    		publicKey = "AB650BA9765ADBCE61F8AC7B4FF6471F0FA999FEF792519E6318AD4094B4CF15BE4C6731C554F2A0DFABD8E69D4D8384AEC90F2DA6FD79750B021030F1A0E047FB4E1FA0CCF8013C5AE828033999007D045EA1CE2502E9C54648EF7D336784AEEEEF279F658D2A942507CFBFD3B0E86EC54FFE52F168524F7084260D28DD7CAC7599DC51F4530B9FC40CB9819C058FE12E4C564EFBD2550D6BB13FB18042DB5D6A8DD34DFE6D25959A36A5D6183981F1";
    	}else{
    		publicKey = "BEDAB5063E5797BFA608C67881E83D2E22EED7417C32B0611C2452B8A594BB7C77D6153B8F32A3624B4165B643C23E8414C7114CD3062A0D4116CC0A45E56817F0CEA9E0679B5739886A6EE9358A2237B0E814BBE117614AD20003981CEF94CDCD3B528EC1744FC2E8C65571AEAECDF3496E8C8EE7DE5D4AFC077CEE318678F83CEA788CF0EFDC99F30DF3DB441F168869F881C8B9F69317D9533142AE6BD7123E2A5343A8CC72AA59DFA203D69CFBE7";
    	}
    }
	
	/**
	 * Indexed by the type passed to the validation methods when getContentType differs from it. A
	 * type outside 0 to 6 throws ArrayIndexOutOfBoundsException.
	 */
	private String[] messages = {"内容不为空！","密码只能是数字！","","密码必须是数字、字母组合！","","",""};
	public EditTextHNB(Context context) {
		super(context);
	}

	public EditTextHNB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextHNB(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public String encrypt(String key) {
		return super.encrypt(key);
	}
	
	@Override
	public void release() {
		super.release();
	}
	
	/**
	 * Any other type string leaves keyboardType, vibrate, rowHeight, maxLength and startPosition
	 * at PEConfig's defaults. A null type throws NullPointerException.
	 */
	public void setup(Context context,String name,String type) {
		toastContext = context;
		setPublicKey(publicKey);
		// 配置密码键盘
		config = new com.melvitix.powerenter.PEConfig();
		config.name = name;
		
		config.clearOnOpen = true;
		config.keyboardStyle = 0;
		config.showCursor = false;

		if (type.equals("loginPsw")) {
			config.keyboardType = 0;
			config.vibrate = false;
			config.rowHeight = 6;
			config.maxLength = 20;
			config.startPosition = 14;
		} else if (type.equals("DealPsw")) {
			config.keyboardType = 1;
			config.vibrate = true;
			config.rowHeight = 6;
			config.maxLength = 6;
			config.startPosition = 13;
		}
		
		configure(config);
	}
	
	@Override
	public void configure(com.melvitix.powerenter.PEConfig config) {
		super.configure(config);
	}

	/**
	 * Returns true only when getSecureLength is 0 and getContentType equals type. Example: code 0,
	 * content type 1 and requested type 3 show messages[3] as a toast and return false.
	 */
	public boolean validateContentType(int type) {
		boolean result = false;
		// getSecureLength() gives 0 when the input passes. -1, -2 and -3 mean empty, shorter than 6 and illegal
		// characters. Any other code returns false with no toast.
		int errno = getSecureLength();
		if (errno == 0) {
			if (getContentType() != type) {
				ToastUtil.showShortToast(toastContext, messages[type]);
			} else {
				result = true;
			}
		} else if (errno == -1) {
			ToastUtil.showShortToast(toastContext, "密码为空！");
		} else if (errno == -2) {
			ToastUtil.showShortToast(toastContext, "密码长度不能小于6位！");
		} else if (errno == -3) {
			ToastUtil.showShortToast(toastContext, "输入字符不合法！");
		}
		return result;
	}
	
	/**
	 * Runs the same checks as validateContentType but shows no toast. It returns "ok" on success
	 * and the empty string for an unlisted code.
	 */
	public String getValidationMessage(int type) {
		String result = "";
		int errno = getSecureLength();
		if (errno == 0) {
			if (getContentType() != type) {
				result = messages[type];
			} else {
				result = "ok";
			}
		} else if (errno == -1) {
			result = "密码为空！";
		} else if (errno == -2) {
			result = "密码长度不能小于6位！";
		} else if (errno == -3) {
			result = "输入字符不合法！";
		}
		return result;
	}
	
	/**
	 * Re-applies the shared key first, so encryption uses it even if setup was never called.
	 */
	public String encryptWithPublicKey(String key) {
		setPublicKey(publicKey);
		return encrypt(key);
	}
	
	@Override
	public void openKeyboard() {
		super.openKeyboard();
	}
	
	@Override
	public Bundle buildExtras() {
		return super.buildExtras();
	}
	
	@Override
	public int getSecureLength() {
		return super.getSecureLength();
	}

	@Override
	public void clear() {
		super.clear();
	}

	@Override
	public int getContentType() {
		return super.getContentType();
	}

	@Override
	public String getHash()
	{
		return super.getHash();
	}
	
	@Override
	public int getLength() {
		return super.getLength();
	}

	public String getPublicKey() {
		return publicKey;
	}
	
	@Override
	public int getkbdStation() {
		return super.getkbdStation();
	}

	/**
	 * Equal hashes count as the same input. A mismatch shows a toast and returns false.
	 */
	public boolean isSameAs(PEEditText peEditText) {
		boolean result = false;
		if (getHash().equals(peEditText.getHash())) {
			result = true;
		} else {
			ToastUtil.showShortToast(toastContext, "两次输入不一致！");
		}
		return result;
	}
	
	@Override
	public void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void setPEEncryptFactor(String factor) {
		super.setPEEncryptFactor(factor);
	}

	@Override
	public void setPublicKey(String key) {
		super.setPublicKey(key);
	}
}
