/*
 * Sets up process-wide networking and image loading when the app starts. onCreate builds an OkHttp
 * client that trusts three certificates bundled in assets and installs it in OkHttpUtils. It then
 * configures the shared ImageLoader and the static displayOptions that other code reads when
 * showing images.
 */
package com.ralrofen.hnblife.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralrofen.hnblife.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.https.HttpsUtils;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HnbApplication extends Application {

	/**
	 * Both statics stay null until onCreate has run.
	 */
	public static ImageLoader imageLoader;
	public static DisplayImageOptions displayOptions;

	private Context appContext;

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(52428800)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}


	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;

		try {
			// If opening any of the three certificate assets or building the factory throws,
			// control goes to the catch below. initClient is then skipped, but the rest of startup
			// continues.
			HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(new InputStream[]{getAssets().open("sino-bridge.der"), getAssets().open("company.der"), getAssets().open("hnbankchina.com.cn.der.der")}, null, null);

			OkHttpUtils.initClient(new OkHttpClient.Builder()
					.connectTimeout(30000L, TimeUnit.MILLISECONDS)
					.readTimeout(60000L, TimeUnit.MILLISECONDS)
					.hostnameVerifier(new CertificateHostnameVerifier())
					.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
					.build());
		} catch (Exception e) {
			e.printStackTrace();
		}

		initImageLoader(appContext);
		// RGB_565 uses 2 bytes per pixel instead of 4. The same drawable is shown while an image
		// loads, when its URI is empty and when loading fails.
		displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.abc_popup_background_mtrl_mult).showImageForEmptyUri(R.drawable.abc_popup_background_mtrl_mult)
				.showImageOnFail(R.drawable.abc_popup_background_mtrl_mult)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(1))
				.build();

	}
}
