// Stand-in for PostStringBuilder of the okhttputils library (not served; not the real library).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.OkHttpClient;

public class PostStringBuilder {
	private final OkHttpClient client;
	private String url;
	private String content;

	public PostStringBuilder(OkHttpClient client) {
		this.client = client;
	}

	public PostStringBuilder url(String url) {
		this.url = url;
		return this;
	}

	public PostStringBuilder content(String content) {
		this.content = content;
		return this;
	}

	/**
	 * A null url or content is not checked when building here, unlike okhttputils, which throws
	 * IllegalArgumentException at this point.
	 */
	public RequestCall build() {
		return new RequestCall(client, url, content);
	}
}
