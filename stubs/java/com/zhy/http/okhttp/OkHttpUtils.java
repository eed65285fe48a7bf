// Stand-in for OkHttpUtils of the okhttputils library (not served; not the real library): keeps the okhttp3 client.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
	private static OkHttpClient client;

	/**
	 * Each call here replaces the client and returns a new instance, unlike okhttputils, where
	 * only the client given to the first call is kept in its singleton.
	 */
	public static synchronized OkHttpUtils initClient(OkHttpClient okHttpClient) {
		client = okHttpClient;
		return new OkHttpUtils();
	}

	public static synchronized PostStringBuilder postString() {
		if (client == null) {
			client = new OkHttpClient();
		}
		return new PostStringBuilder(client);
	}
}
