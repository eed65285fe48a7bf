package com.ralrofen.hnblife.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class ValidateUtil {

	public static List asList(String[] strings){
		return Arrays.asList(strings);
	}
	
	// 身份证
	public static boolean isIdCard(String sId){
		// Matches the whole string: either 15 digits, or 18 characters whose last is a digit or
		// x/X; a null input throws.
		String regex = "\\d{15}(\\d\\d[0-9xX])?";
		return sId.matches(regex);
	}
	/**
	 * 校验手机号
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean checkPhone(String phone, Context context) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showShortToast(context, "手机号码不得为空");
			return false;
		}
		// Requires exactly 11 digits starting with 1; an invalid number shows a toast and returns
		// false.
		String regex = "^1\\d{10}$";
		if (!phone.matches(regex)) {
			ToastUtil.showShortToast(context, "请输入有效的11位手机号");
			return false;
		}
		return true;
	}
	
	public static boolean isEmpty(String test) {
		return test == null || "".equals(test);
	}
	
	public static String maskCardNumber(String cardNum){
		String head = "**** **** ****";
		// Keeps only the last four characters, so 12345678 becomes **** **** ****5678; fewer than
		// four characters throws.
		String modifiedStr = head+cardNum.substring(cardNum.length()-4);
		return modifiedStr;
	}
}
