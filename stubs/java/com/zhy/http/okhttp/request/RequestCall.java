// Stand-in for RequestCall of the okhttputils library (not served; not the real library): posts the
// content through okhttp3 and delivers the outcome on the main looper, always with id 0.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {
	private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain;charset=utf-8");
	private final OkHttpClient client;
	private final String url;
	private final String content;

	public RequestCall(OkHttpClient client, String url, String content) {
		this.client = client;
		this.url = url;
		this.content = content;
	}

	/**
	 * A null callback throws when the outcome is posted, unlike okhttputils, which substitutes an
	 * empty default; a cancelled call gets no separate "Canceled!" error here.
	 */
	public <T> void execute(final Callback<T> callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		Request request = new Request.Builder().url(url).post(RequestBody.create(TEXT_PLAIN, content)).build();
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				handler.post(() -> callback.onError(call, e, 0));
			}

			@Override
			public void onResponse(final Call call, Response response) {
				try (Response r = response) {
					if (!r.isSuccessful()) {
						final IOException e = new IOException("request failed , reponse's code is : " + r.code());
						handler.post(() -> callback.onError(call, e, 0));
						return;
					}
					final T result = callback.parseNetworkResponse(r, 0);
					handler.post(() -> callback.onResponse(result, 0));
				} catch (final Exception e) {
					handler.post(() -> callback.onError(call, e, 0));
				}
			}
		});
	}
}
