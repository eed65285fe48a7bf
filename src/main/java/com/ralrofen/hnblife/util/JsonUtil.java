package com.ralrofen.hnblife.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * JSON工具类
 */
public class JsonUtil {

	/**
	 * 把给定的json字符串转化为给定类型的对象
	 * 
	 * @param json
	 *            需要转化的json
	 * @param targetClass
	 *            转化的目标类型,自定义bean类型
	 * @return 转化的结果对象
	 */
	public static Object fromJson(String json, Class<?> targetClass) {
		return new com.google.gson.GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(json, targetClass);
	}

	/**
	 * 转化value为json字符串
	 * 
	 * @param map
	 * @return 转化后的json字符串
	 */
	public static String toJson(Map map) {
		// The TreeMap sorts the keys, so the same map always serializes in the same key order. A
		// null key throws.
		TreeMap<String, Object> treeMap = new TreeMap<String, Object>(map);
		return new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(treeMap);
	}

}
