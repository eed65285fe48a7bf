/*
 * Robolectric tests that drive the app's coupon, settings, customer service, service agreement and
 * test web page screens by clicking through them from the home screen, with the AppTestSupport
 * helpers. One BankServer serves every test in the class. The registered flag lets the first test
 * that needs the Mine tab create the account and later tests log into it. The web page test swaps
 * in LoopbackWebView, which serves each page from a local HttpServer and reports load events to
 * the activity's clients on the main looper.
 */
package com.ralrofen.hnblife;

import static com.ralrofen.hnblife.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.hnblife.activity.HomeActivity;
import com.ralrofen.hnblife.activity.RegisterActivity;
import com.ralrofen.hnblife.activity.ServiceAgreementActivity;
import com.ralrofen.hnblife.activity.TestHpActivity2;
import com.ralrofen.hnblife.activity.my.CustomerServiceActivity;
import com.ralrofen.hnblife.activity.my.CustomerServiceWeixin;
import com.ralrofen.hnblife.activity.my.SettingActivity;
import com.ralrofen.hnblife.activity.my.coupon.CouponActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import bankserver.BankServer;

/** Coupons, settings, customer service, service agreement and the test web page, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RemainingScreensTest {
	/**
	 * Shared by every test in the class: started before the first test and stopped after the last.
	 */
	static BankServer server;
	/**
	 * Static so it outlives a single test: the first mineTab call registers the phone number, and
	 * later calls only log in, since the account already exists on the shared server.
	 */
	static boolean registered;

	@BeforeClass
	public static void start() {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** The Mine tab of a logged-in user (registered through the screens once per class, later logged in). */
	private static HomeActivity mineTab() {
		HomeActivity home = openHome();
		if (registered) {
			login(home, "13800000301", "abc123");
		} else {
			register(server, home, "13800000301", "abc123");
			registered = true;
		}
		// Idling the main looper runs the work the click posted, so the Mine tab is shown when the
		// caller gets the activity.
		home.findViewById(R.id.iv_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	@Test
	public void couponTabsSlideBetweenTheirPages() {
		HomeActivity home = mineTab();
		home.findViewById(R.id.iv_coupon).performClick();
		CouponActivity coupon = startNext(CouponActivity.class);
		// The coupon screen opens on the unused page.
		assertTrue(screenText(coupon).contains("暂无未使用的卡劵"));
		View unused = coupon.getFragmentManager().findFragmentByTag("unused").getView();

		coupon.findViewById(R.id.btn_used).performClick();
		// Moves the clock past the slide before checking where the pages ended.
		advance(400);
		assertTrue(screenText(coupon).contains("暂无已使用的卡劵"));
		assertFalse(screenText(coupon).contains("暂无未使用的卡劵"));
		// The unused page is pushed one 360dp width to the left, for example -540 px at density
		// 1.5, with half a pixel of tolerance.
		assertEquals(-360 * coupon.getResources().getDisplayMetrics().density, unused.getTranslationX(), 0.5);
		assertEquals(coupon.getResources().getColor(R.color.green), ((Button) coupon.findViewById(R.id.btn_used)).getCurrentTextColor());
		assertEquals(coupon.getResources().getColor(R.color.black), ((Button) coupon.findViewById(R.id.btn_unused)).getCurrentTextColor());
		assertEquals(View.VISIBLE, coupon.findViewById(R.id.view_used).getVisibility());
		assertEquals(View.INVISIBLE, coupon.findViewById(R.id.view_unused).getVisibility());

		coupon.findViewById(R.id.btn_stale).performClick();
		advance(400);
		assertTrue(screenText(coupon).contains("暂无已过期的卡劵"));
		assertFalse(screenText(coupon).contains("暂无已使用的卡劵"));

		// The second click on the tab that is already selected must not add or rebuild the page:
		// assertSame checks that the same fragment view comes back.
		coupon.findViewById(R.id.btn_unused).performClick();
		coupon.findViewById(R.id.btn_unused).performClick();
		advance(400);
		assertSame(unused, coupon.getFragmentManager().findFragmentByTag("unused").getView());
		assertEquals(0, unused.getTranslationX(), 0.5);
		assertTrue(screenText(coupon).contains("暂无未使用的卡劵"));
		assertFalse(screenText(coupon).contains("暂无已过期的卡劵"));
		// After a recreate, the fragment container must hold a single child, so pages restored by
		// the system are not added a second time.
		CouponActivity turned = Robolectric.buildActivity(CouponActivity.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.fragment)).getChildCount());
	}

	@Test
	public void settingsKeepTheirSwitchesAndShowTheVersion() throws Exception {
		HomeActivity home = mineTab();
		home.findViewById(R.id.iv_my_set).performClick();
		SettingActivity settings = startNext(SettingActivity.class);
		// The version text must match the installed package's versionName.
		String version = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
		assertEquals(version, ((TextView) settings.findViewById(R.id.Versions)).getText().toString());
		// Each box starts unchecked and is clicked on once, so the next opening can show whether
		// the states were kept.
		int[] boxes = {R.id.cb_isAcceptInform, R.id.cb_InformDetails, R.id.cb_isVoice, R.id.cb_isShake};
		for (int box : boxes) {
			assertFalse(((CheckBox) settings.findViewById(box)).isChecked());
			settings.findViewById(box).performClick();
		}
		// Finishing and reopening from the home screen checks that the switches survive a new
		// SettingActivity instance.
		settings.finish();

		home.findViewById(R.id.iv_my_set).performClick();
		settings = startNext(SettingActivity.class);
		for (int box : boxes) {
			assertTrue(((CheckBox) settings.findViewById(box)).isChecked());
		}
		// Turning two of the four back off checks that each switch is stored on its own, not as
		// one shared flag.
		settings.findViewById(R.id.cb_InformDetails).performClick();
		settings.findViewById(R.id.cb_isShake).performClick();
		settings.finish();

		home.findViewById(R.id.iv_my_set).performClick();
		settings = startNext(SettingActivity.class);
		assertTrue(((CheckBox) settings.findViewById(R.id.cb_isAcceptInform)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.cb_InformDetails)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.cb_isVoice)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.cb_isShake)).isChecked());
	}

	@Test
	public void customerServiceCallsAndOpensWeixin() {
		HomeActivity home = mineTab();
		home.findViewById(R.id.iv_my_callcenter).performClick();
		CustomerServiceActivity service = startNext(CustomerServiceActivity.class);

		service.findViewById(R.id.btn_phone).performClick();
		// The call is only recorded as a started intent, so the test reads its action and tel: URI
		// without dialing.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:012345678", call.getDataString());

		service.findViewById(R.id.btn_weixin).performClick();
		CustomerServiceWeixin weixin = startNext(CustomerServiceWeixin.class);
		assertTrue(screenText(weixin).contains("微信客服"));
		weixin.findViewById(R.id.btn_back).performClick();
		assertTrue(weixin.isFinishing());
		service.findViewById(R.id.iv_back).performClick();
		assertTrue(service.isFinishing());
	}

	@Test
	public void serviceAgreementListsItsParagraphs() {
		// The agreement is reached as a new user reaches it: home, login, register, then the
		// agreement link.
		openLogin(openHome()).findViewById(R.id.register).performClick();
		RegisterActivity register = startNext(RegisterActivity.class);
		register.findViewById(R.id.agreement).performClick();
		ServiceAgreementActivity agreement = startNext(ServiceAgreementActivity.class);
		String[] paragraphs = agreement.getResources().getStringArray(R.array.service_agreement);
		ListView list = agreement.findViewById(R.id.listView);
		assertEquals(paragraphs.length, list.getAdapter().getCount());
		for (int i = 0; i < paragraphs.length; i++) {
			// A null convertView makes the adapter build every row fresh, so each paragraph is
			// checked against its own view.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(paragraphs[i], ((TextView) row.findViewById(R.id.tv_agreement)).getText().toString());
		}
		assertTrue(screenText(agreement).contains(paragraphs[0]));
		agreement.findViewById(R.id.btn_back).performClick();
		assertTrue(agreement.isFinishing());
	}

	@Test
	@Config(shadows = LoopbackWebView.class)
	public void testPageButtonsLoadTheirPagesAndPollTheProgress() throws Exception {
		// Port 0 lets the system pick a free port, and the server listens on the loopback address
		// only.
		HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		web.createContext("/", exchange -> {
			byte[] page = ("<html><title>" + exchange.getRequestURI().getPath().substring(1) + "</title></html>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		web.start();
		// Static, so the shadow can read it, and set before the activity is built so that the
		// first load already finds the server.
		LoopbackWebView.web = web.getAddress();
		try {
			TestHpActivity2 test = Robolectric.buildActivity(TestHpActivity2.class,
					new Intent(RuntimeEnvironment.getApplication(), TestHpActivity2.class)).setup().get();
			LoopbackWebView webView = Shadow.extract(test.findViewById(R.id.webview));
			int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6};
			String[] hosts = {"www.sina.com", "www.sohu.com", "www.51cto.com", "www.qq.com", "www.163.com", "www.csdn.net"};
			for (int i = 0; i < buttons.length; i++) {
				test.findViewById(buttons[i]).performClick();
				// The URL comes from ShadowWebView's record, kept by the super call in loadUrl.
				assertEquals("http://" + hosts[i], webView.getLastLoadedUrl());
				String title = "<title>" + hosts[i] + "</title>";
				// Polled with waitFor because the page is fetched on a background thread and shown
				// only after a main looper post.
				assertTrue(hosts[i], waitFor(() -> webView.shown != null && webView.shown.contains(title)));
			}
			assertTrue(webView.wasClearHistoryCalled());
			assertTrue(waitFor(() -> ShadowLog.getLogsForTag("TestHpActivity2").stream()
					.anyMatch(log -> log.msg.equals("最后一次显示的界面才调用这句"))));
		} finally {
			// Stops at once, and in finally, so the port is freed even when an assertion fails.
			web.stop(0);
		}
	}

	/**
	 * The WebView engine as far as TestHpActivity2 uses it: loadUrl fetches the page of the URL's host from the
	 * loopback server (never the internet), reports start, progress 100 and finish to the clients, and getProgress answers.
	 */
	@Implements(WebView.class)
	public static class LoopbackWebView extends ShadowWebView {
		/**
		 * Address of the test's local server, set by the test before any page loads.
		 */
		static InetSocketAddress web;
		@RealObject
		WebView view;
		/**
		 * Volatile because values written in main looper posts are read by the polling in waitFor
		 * and by getProgress.
		 */
		volatile int progress;
		volatile String shown;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// The super call keeps the URL that getLastLoadedUrl returns.
			super.loadUrl(url);
			// Progress stays at 10 until the fetch finishes, so anyone polling getProgress sees a
			// load in progress.
			progress = 10;
			Handler main = new Handler(Looper.getMainLooper());
			// Callbacks are posted to the main looper, as on a device, so they run only when the
			// test lets the looper run.
			main.post(() -> getWebViewClient().onPageStarted(view, url, null));
			new Thread(() -> {
				String page;
				try {
					URL local = new URL("http", web.getHostString(), web.getPort(), "/" + new URL(url).getHost());
					HttpURLConnection connection = (HttpURLConnection) local.openConnection();
					try (InputStream in = connection.getInputStream()) {
						page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					}
				} catch (Exception e) {
					// A failed fetch shows the exception text as the page, so the test's title
					// check fails instead of the thread dying with no result.
					page = e.toString();
				}
				String html = page;
				// Shown text and progress are set before onProgressChanged(100) and
				// onPageFinished, so the clients read the finished state.
				main.post(() -> {
					shown = html;
					progress = 100;
					getWebChromeClient().onProgressChanged(view, 100);
					getWebViewClient().onPageFinished(view, url);
				});
			}).start();
		}

		@Implementation
		protected int getProgress() {
			// Zero before any load, 10 while a fetch is running, then 100.
			return progress;
		}
	}
}
