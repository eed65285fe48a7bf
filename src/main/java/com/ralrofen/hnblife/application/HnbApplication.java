package com.ralrofen.hnblife.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.c.a.a.a.b.c;
import com.c.a.b.a.b_2;
import com.c.a.b.c_2;
import com.c.a.b.e_2;
import com.c.a.b.f_2;
import com.c.a.b.g;
import com.c.a.b.i;
import com.ralrofen.hnblife.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.https.HttpsUtils;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HnbApplication extends Application {

	public static f_2 imageLoader;
	public static c_2 displayOptions;

	private Context appContext;

	public static void initImageLoader(Context context) {
		g config = new i(context)
				.a(3)
				.a()
				.a(new c()).b(52428800)
				.a(b_2.LIFO).b().c();
		imageLoader = f_2.a();
		imageLoader.a(config);
	}


	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;

		try {
			HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(new InputStream[]{getAssets().open("sino-bridge.der"), getAssets().open("company.der"), getAssets().open("hnbankchina.com.cn.der.der")}, null, null);

			OkHttpUtils.initClient(new OkHttpClient.Builder()
					.connectTimeout(30000L, TimeUnit.MILLISECONDS)
					.readTimeout(60000L, TimeUnit.MILLISECONDS)
					.hostnameVerifier(new TrustAllHostnameVerifier())
					.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
					.build());
		} catch (Exception e) {
			e.printStackTrace();
		}

		initImageLoader(appContext);
		displayOptions = new e_2().a(Bitmap.Config.RGB_565)
				.a(R.drawable.abc_popup_background_mtrl_mult).b(R.drawable.abc_popup_background_mtrl_mult)
				.c(R.drawable.abc_popup_background_mtrl_mult)
				.a()
				.b()
				.a(new com.c.a.b.c.b_2(1))
				.c();

	}
}
