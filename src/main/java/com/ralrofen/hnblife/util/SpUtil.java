/*
 * Reads and writes values in one private SharedPreferences file named HNB. Strings pass through
 * ValueCodec on both write and read, while ints and booleans are stored as they are, so getString
 * can read back only what putString wrote. Writes use commit, which saves synchronously.
 */
package com.ralrofen.hnblife.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.hnblife.util.codec.ValueCodec;

/**
 * 本地数据存储类
 */
public class SpUtil {
	
	/** 字符串值经编码后存储*/
	
	public static int getInt(Context context,String key,int def) {
		SharedPreferences sp = context.getSharedPreferences("HNB",Context.MODE_PRIVATE);
		return sp.getInt(key, def);
	}
	
	public static String getString(Context context,String key) {
		String result="";
		try{
			SharedPreferences sp = context.getSharedPreferences("HNB", Context.MODE_PRIVATE);
			// Any failure, including a value not written by putString, yields "".
			result=sp.getString(key, "");
			// A missing key reaches decode as the empty string.
			result= ValueCodec.decode(result);
		}
		catch (Exception e){e.printStackTrace();result="";}
		return result;
	}
	
	public static void putString(Context context,String key,String value) {
		try{
			SharedPreferences sp =  context.getSharedPreferences("HNB", Context.MODE_PRIVATE);
			// An encoding or storage failure is printed and nothing is written, and the caller
			// gets no signal.
			String v= ValueCodec.encode(value);
			sp.edit().putString(key, v).commit();
		}catch (Exception e){e.printStackTrace();}

	}
	
	
	public static boolean getBoolean(Context ctx,String key,boolean defValue) {
		SharedPreferences sp = ctx.getSharedPreferences("HNB",Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
	
	
	public static void putInt(Context ctx,String key,int value) {
		SharedPreferences sp = ctx.getSharedPreferences("HNB",Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}
	
	public static void putBoolean(Context ctx,String key,boolean value) {
		SharedPreferences sp = ctx.getSharedPreferences("HNB",Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}
}
