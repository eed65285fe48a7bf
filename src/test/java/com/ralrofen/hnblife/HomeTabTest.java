/*
 * Tests the home tab and the screens it opens against one BankServer shared by the class. The
 * areas covered are the ads and banners, module icons and their web pages, location filling, trip
 * buttons, load failure and reload, the update dialog (optional, cancelled and forced), scanning,
 * tab switching and the double-back exit. Three shadows replace platform parts: LoopbackWebView
 * fetches pages over loopback when finish() is called, FedCamera keeps the last opened camera so
 * frames can be fed to it, and Target22LocationManager accepts GPS status listeners. Each test
 * opens its own home screen. reset() stops the banner, drains picture fetches and restores the
 * server's version, ads and modules, so tests may change them freely. run() and await() step the
 * looper task by task rather than idling it.
 */
package com.ralrofen.hnblife;

import static com.ralrofen.hnblife.AppTestSupport.register;
import static com.ralrofen.hnblife.AppTestSupport.startNext;
import static com.ralrofen.hnblife.AppTestSupport.tapPay;
import static com.ralrofen.hnblife.AppTestSupport.typeSecure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AbstractAjaxCallback;
import com.ralrofen.hnblife.activity.HomeActivity;
import com.ralrofen.hnblife.activity.LoginActivity;
import com.ralrofen.hnblife.activity.ModuleActivity;
import com.ralrofen.hnblife.activity.PhoneChargeActivity;
import com.ralrofen.hnblife.activity.homepage.payment.DealPswActivity;
import com.ralrofen.hnblife.activity.homepage.payment.PaymentActivity;
import com.ralrofen.hnblife.activity.homepage.trip.TripActivity;
import com.ralrofen.hnblife.libzxing.activity.CaptureActivity;
import com.ralrofen.hnblife.util.QrCodeUtil;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.view.EditTextHNB;
import com.ralrofen.hnblife.view.H5LoadingDialog;
import com.ralrofen.hnblife.view.MyAdGallery;
import com.ralrofen.hnblife.view.ReminderDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import bankserver.BankServer;
import okhttp3.OkHttpClient;

/** The home tab and the screens it opens, against the stand-in bank server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = {HomeTabTest.LoopbackWebView.class, HomeTabTest.FedCamera.class, HomeTabTest.Target22LocationManager.class})
public class HomeTabTest {

	// Parallel arrays: ICONS[i] is the home icon, NAMES[i] the title its page gets, and IDS[i] the
	// number in its /h5/ URL. E.g. iv_hotel opens /h5/10.html titled 酒店. The event codes follow
	// the same order.
	private static final int[] ICONS = {R.id.iv_financial, R.id.iv_food, R.id.iv_hotel, R.id.iv_entertainment, R.id.iv_scenery,
			R.id.iv_shopping, R.id.iv_film, R.id.iv_away_food};
	private static final String[] NAMES = {"金融服务", "美食", "酒店", "娱乐", "景点", "购物", "电影", "生活服务"};
	private static final int[] IDS = {1, 2, 10, 11, 12, 13, 14, 15};

	// Static because one server serves every test; the failure test restarts it and stores the new
	// one here, which stop() then ends.
	private static BankServer server;
	// Null until a test opens home; reset reads it to stop the banner.
	private HomeActivity home;

	@BeforeClass
	public static void start() {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@After
	public void reset() {
		if (home != null) {
			// Stopped again in case a test kept it scrolling, so that the run() below is not
			// filled with fling tasks.
			gallery().stopAutoScroll();
		}
		// AQuery joins a request for a picture to one still running for the same URL: let those end here, or their
		// answer is lost with this test's main looper and the next test's pictures never arrive.
		ThreadPoolExecutor pictures = ReflectionHelpers.getStaticField(AbstractAjaxCallback.class, "fetchExe");
		// Completed equal to submitted means no fetch is still running; a null pool means none was
		// ever made.
		assertTrue(pictures == null || await(() -> pictures.getCompletedTaskCount() == pictures.getTaskCount()));
		// A last 100 ms of looper time delivers the answers those fetches posted.
		run(100);
		// Restores the server's defaults, so the next test starts from the same answers.
		server.setVersion("1.0.0", "1.0.0", null);
		server.showAds(true);
		server.showModules(true);
	}

	@Test
	public void adsAndBannersShowTheServersPicturesAndOpenTheirPages() {
		// Scrolling is kept on, because the test watches the banner move on to its second item.
		openHome(true);
		assertNull(ShadowDialog.getLatestDialog());
		MyAdGallery gallery = gallery();
		LinearLayout dots = home.findViewById(R.id.layout_point);
		assertEquals(3, dots.getChildCount());
		// Waits until the selected item shows a 360-pixel-wide bitmap and the four small banners
		// show 180-pixel ones. width() gives -1 until a bitmap is set, so the built-in pictures
		// never match.
		assertTrue(await(() -> width(gallery.getSelectedView()) == 360 && width(home.findViewById(R.id.iv_banner_financial)) == 180
				&& width(home.findViewById(R.id.iv_banner_food)) == 180 && width(home.findViewById(R.id.iv_banner_entertainment)) == 180
				&& width(home.findViewById(R.id.iv_banner_scenery)) == 180));
		assertEquals(R.mipmap.page_icon_highlight, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// Clicking the first ad must start the phone charge screen.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		assertEquals(PhoneChargeActivity.class.getName(), nextIntent().getComponent().getClassName());

		// The highlight moving to dot 1 shows that the auto-scroll has advanced to the second ad.
		assertTrue(await(() -> shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId() == R.mipmap.page_icon_highlight));
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		Intent module = nextIntent();
		assertEquals(ModuleActivity.class.getName(), module.getComponent().getClassName());
		// The second ad opens a ModuleActivity with MyAdGallery.defaultUrls[1] and the carousel
		// title.
		assertEquals(MyAdGallery.defaultUrls[1], module.getStringExtra("url"));
		assertEquals("首页广告轮播", module.getStringExtra("title"));
	}

	@Test
	public void withoutAdsTheDefaultImagesShow() {
		// With ads switched off, the gallery and the four banners keep their built-in pictures.
		server.showAds(false);
		openHome();
		MyAdGallery gallery = gallery();
		for (int i = 0; i < 4; i++) {
			// Item views are built straight from the adapter, four of them, whatever the scroll
			// position.
			ImageView image = (ImageView) gallery.getAdapter().getView(i, null, gallery);
			assertEquals(MyAdGallery.defaultImages[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
		int[] banners = {R.id.iv_banner_financial, R.id.iv_banner_food, R.id.iv_banner_entertainment, R.id.iv_banner_scenery};
		int[] defaults = {R.mipmap.android_102, R.mipmap.android_103, R.mipmap.android_104, R.mipmap.android_105};
		for (int i = 0; i < 4; i++) {
			assertEquals(defaults[i], shadowOf(((ImageView) home.findViewById(banners[i])).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void moduleIconsOpenTheServersPagesAndRecordTheirEvents() throws Exception {
		openHome();
		// Each click's intent is taken without building the page, so the loop only checks titles,
		// URLs and events.
		for (int i = 0; i < ICONS.length; i++) {
			home.findViewById(ICONS[i]).performClick();
			Intent intent = nextIntent();
			assertEquals(NAMES[i], intent.getStringExtra("title"));
			// The URL doubles as the failure message, so a mismatch shows it in full.
			assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").contains("/h5/" + IDS[i] + ".html"));
			// The latest EventAgent log line must be the icon's code, from A0001 for the first
			// icon to A0008 for the eighth.
			assertEquals("A000" + (i + 1), last("EventAgent"));
		}
		home.findViewById(R.id.iv_financial).performClick();
		// Opens 金融服务 once more, this time building the page.
		ModuleActivity page = startNext(ModuleActivity.class);
		WebView web = page.findViewById(R.id.webView);
		// Lets the posted onPageStarted run, which must have shown the loading dialog.
		run(16);
		assertTrue(ShadowDialog.getLatestDialog() instanceof H5LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
		// finish() fetches the page over loopback and reports it finished, after which the dialog
		// must be gone.
		assertTrue(web(web).finish().contains("<h1>金融服务</h1>"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The link is built from the loaded URL, so host and port match the server.
		String link = web(web).getLastLoadedUrl().replace("/h5/1.html", "/h5/15.html");
		// True means the client took over the link; the next finish() shows that page 15 was
		// loaded.
		assertTrue(web(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertTrue(web(web).finish().contains("<h1>生活服务</h1>"));
		// The first back returns through the page history to /h5/1.html; the second, with no
		// history left, finishes the screen.
		back(page);
		assertFalse(page.isFinishing());
		assertTrue(web.getUrl().endsWith("/h5/1.html"));
		back(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void modulePagesFillTheLocationOrItsDefault() throws Exception {
		// With every provider off, the page must fall back to its default coordinates, and the
		// location settings screen must be started.
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locations.getAllProviders())
			shadowOf(locations).setProviderEnabled(provider, false);
		openHome();
		assertEquals("lat 39.98096907577634 lng 116.30000865410719", foodPage());
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextIntent().getAction());
		// GPS enabled but with no fix yet still gives the default.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertEquals("lat 39.98096907577634 lng 116.30000865410719", foodPage());

		// A delivered fix must replace the default, both on the open page and on the next one
		// opened.
		shadowOf(locations).simulateLocation(fix(20.02, 110.35));
		run(16);
		assertEquals("lat 20.02 lng 110.35", shownLocation());
		assertEquals("lat 20.02 lng 110.35", foodPage());
		// After 1.1 s of looper time, a second fix must still reach ModuleActivity's listener, as
		// its log line shows.
		run(1100);
		shadowOf(locations).simulateLocation(fix(19.5, 109.5));
		run(16);
		assertTrue(ShadowLog.getLogsForTag("ModuleActivity").stream().anyMatch(log -> log.msg.equals("纬度：19.5")));
	}

	@Test
	public void modulesTheServerDoesNotListOpenThePlaceholderPage() {
		// With modules off, an icon opens the placeholder text and a back button that finishes the
		// screen.
		server.showModules(false);
		openHome();
		home.findViewById(R.id.iv_financial).performClick();
		ModuleActivity page = startNext(ModuleActivity.class);
		assertEquals("生活服务平台  金融服务", ((TextView) page.findViewById(R.id.text)).getText().toString());
		page.findViewById(R.id.btn_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void tripButtonsOpenTheirModulesAndRecordTheirEvents() {
		// The GPS fix is set before home opens, so the taxi link can carry it.
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).simulateLocation(fix(20.02, 110.35));
		openHome();
		home.findViewById(R.id.iv_travel).performClick();
		TripActivity trip = startNext(TripActivity.class);
		int[] buttons = {R.id.btn_jipiao, R.id.btn_zuche, R.id.btn_zhuanche, R.id.btn_dache, R.id.btn_huochepiao, R.id.btn_daijia, R.id.btn_weizhang};
		String[] names = {"机票", "租车", "专车", "打车", "火车票", "代驾", "违章查询代办"};
		for (int i = 0; i < buttons.length; i++) {
			trip.findViewById(buttons[i]).performClick();
			Intent intent = nextIntent();
			assertEquals(names[i], intent.getStringExtra("title"));
			// Button i opens /h5/(i+3).html. Only 打车, at i=3 (page 6), gets the fix appended as
			// fromlat and fromlng.
			assertTrue(intent.getStringExtra("url").endsWith("/h5/" + (i + 3) + (i == 3 ? ".html?fromlat=20.02&fromlng=110.35" : ".html")));
			// Trip events are logged under EventTracker as B0001 to B0007, in button order.
			assertEquals("B000" + (i + 1), last("EventTracker"));
		}
		// With the providers off, 打车 falls back to the default coordinates.
		for (String provider : locations.getAllProviders())
			shadowOf(locations).setProviderEnabled(provider, false);
		trip.findViewById(R.id.btn_dache).performClick();
		assertTrue(nextIntent().getStringExtra("url").endsWith("/h5/6.html?fromlat=39.98096907577634&fromlng=116.30000865410719"));
		trip.findViewById(R.id.iv_back).performClick();
		// Back on the trip screen starts HomeActivity.
		assertEquals(HomeActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void aFailedLoadShowsTheErrorAndReloadsOnceTheServerIsBack() {
		// The port is kept so the server can come back at the address the app already uses.
		int port = server.getPort();
		server.stop();
		try {
			// Built directly, since openHome's waits assume a working server.
			home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			assertEquals("错误信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertEquals("连接服务器失败，请重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertEquals(View.GONE, home.findViewById(R.id.content).getVisibility());
			assertEquals(View.VISIBLE, home.findViewById(R.id.layout_loading).getVisibility());
			home.findViewById(R.id.iv_financial).performClick();
			// Without a loaded module list, an icon opens a page with no URL.
			assertNull(nextIntent().getStringExtra("url"));
		} finally {
			// Restarted in finally, so the later tests have a server even if an assertion above
			// fails.
			server = BankServer.start(port);
		}
		// The error is dismissed and then reload is pressed: the gallery must fill, and the
		// content must replace the loading layout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		home.findViewById(R.id.btn_reload).performClick();
		assertTrue(await(() -> gallery().getCount() > 0));
		assertEquals(View.VISIBLE, home.findViewById(R.id.content).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.layout_loading).getVisibility());
	}

	@Test
	public void anOptionalUpdateDownloadsThePackageAndOpensItsInstall() throws Exception {
		server.setVersion("1.1", "1.0.0", null);
		ReminderDialog reminder = openUpdateReminder();
		assertEquals("更新提示", reminder.getTitleView().getText().toString());
		assertTrue(reminder.getMessageView().getText().toString().contains("新版本 1.1"));
		assertEquals(View.VISIBLE, reminder.getCancelButton().getVisibility());
		reminder.getSureButton().performClick();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress.isShowing());
		// The install intent comes only after the download ends, so it is awaited.
		assertTrue(await(() -> shadowOf(app()).peekNextStartedActivity() != null));
		Intent install = nextIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file must begin with "PK", the zip signature every APK carries.
		assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, StandardCharsets.US_ASCII));
		assertFalse(progress.isShowing());
		assertEquals(100, ((android.widget.ProgressBar) progress.findViewById(R.id.update_progress)).getProgress());
	}

	@Test
	public void cancellingTheDownloadStopsIt() throws Exception {
		// A bare socket accepts the download connection but answers only when the test writes, so
		// the download stays open while cancel is pressed.
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// accept() gives up after 10 s if the app never connects.
			slow.setSoTimeout(10000);
			server.setVersion("1.0.1", "0.9", "http://127.0.0.1:" + slow.getLocalPort() + "/hnblife.apk");
			openUpdateReminder().getSureButton().performClick();
			AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
			try (Socket download = slow.accept()) {
				progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				run(16);
				assertFalse(progress.isShowing());
				// These bytes arrive after the cancel and must lead to neither an install nor a
				// saved file.
				download.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 2\r\n\r\nPK".getBytes(StandardCharsets.US_ASCII));
			}
		}
		// One second without an install intent shows that the cancelled download went nowhere.
		assertFalse(await(() -> shadowOf(app()).peekNextStartedActivity() != null, 1000));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "download/生活服务平台").exists());
	}

	@Test
	public void aForcedUpdateCannotBeDismissedAndOpensOtherUrlsInTheBrowser() {
		// A forced update whose URL is a page rather than a package: confirming opens it in the
		// browser, under the server's host.
		server.setVersion("1.1", "1.0.10", "/h5/1.html");
		ReminderDialog reminder = openUpdateReminder();
		assertEquals(View.GONE, reminder.getCancelButton().getVisibility());
		// Back, both down and up, must not close a forced reminder.
		reminder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		reminder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(reminder.isShowing());
		reminder.getSureButton().performClick();
		Intent view = nextIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith("http://127.0.0.1:") && view.getDataString().endsWith("/h5/1.html"));
	}

	@Test
	public void scannedCodesGoToTheServerAndTheScannerButtonsLeadOn() {
		openHome();
		String phone = "13900000701";
		register(server, home, phone, "abc123");
		// Pay and scan answers need a registered user with a bound card; the identity number is
		// 460100199001010705.
		CardFlows.bindCard(server, home, phone, "张三", CardFlows.identityNumber("46010019900101070"), "海南银行", "6229139000007011", "135790");

		// A code text the app does not know must be rejected with its toast.
		scan(QrCodeUtil.createQrCode("SHOP-0001", 300, 300));
		assertTrue(await(() -> "无法识别的二维码".equals(toast())));

		// Drains every started intent, so the pay flow's first start is the next one seen.
		while (nextIntent() != null) {
		}
		tapPay(home);
		// The password screen starts only after the server's answer, so it is awaited.
		assertTrue(await(() -> shadowOf(app()).peekNextStartedActivity() != null));
		DealPswActivity deal = startNext(DealPswActivity.class);
		typeSecure((EditTextHNB) deal.findViewById(R.id.ed_psw), "135790");
		deal.findViewById(R.id.btn_submit).performClick();
		assertTrue(await(deal::isFinishing));
		PaymentActivity pay = startNext(PaymentActivity.class);
		ImageView qr = pay.findViewById(R.id.img_two_dimensionalcode);
		// The payment code is drawn once its answer arrives, and scanning the app's own code must
		// succeed.
		assertTrue(await(() -> qr.getDrawable() instanceof BitmapDrawable));
		scan(((BitmapDrawable) qr.getDrawable()).getBitmap());
		assertTrue(await(() -> "扫码成功！".equals(toast())));

		// The scanner's two buttons must lead to the payment screen and to a new scan.
		assertEquals(PaymentActivity.class.getName(), pressScannerButton(R.id.btn_to_payment).getComponent().getClassName());
		Intent again = pressScannerButton(R.id.btn_rescan);
		assertEquals(CaptureActivity.class.getName(), again.getComponent().getClassName());
	}

	@Test
	public void tabsKeepTheirFragmentsAndMineAsksForLogin() {
		openHome();
		// Fragments are looked up by their tags home and nearby.
		android.app.Fragment homeTab = home.getFragmentManager().findFragmentByTag("home");
		View homeView = homeTab.getView();
		home.findViewById(R.id.iv_nearby).performClick();
		run(16);
		android.app.Fragment nearby = home.getFragmentManager().findFragmentByTag("nearby");
		assertTrue(nearby.isVisible() && homeTab.isHidden());
		assertTrue(AppTestSupport.screenText(home).contains("附近暂无商户"));
		home.findViewById(R.id.iv_home).performClick();
		run(16);
		assertSame(homeTab, home.getFragmentManager().findFragmentByTag("home"));
		// The same fragment with the same view means tabs are hidden and shown, never recreated.
		assertSame(homeView, homeTab.getView());
		assertTrue(homeTab.isVisible() && nearby.isHidden());

		home.findViewById(R.id.iv_my).performClick();
		assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
		// Mine starts the login screen without leaving the home tab.
		assertTrue(homeTab.isVisible());
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsAndClearsTheSession() {
		openHome();
		// A stored session that the exit must clear.
		SpUtil.putBoolean(home, "isLogin", true);
		SpUtil.putString(home, "TOKEN", "t0k3n");
		SpUtil.putString(home, "phone", "13900000801");
		SecurityManager before = System.getSecurityManager();
		// This manager turns System.exit into an exception, so the test JVM survives; every other
		// permission is allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(home);
			assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
			// 2.1 s lets the first press expire, so the next press only warns again.
			run(2100);
			back(home);
			assertFalse(home.isFinishing());
			// A second press within two seconds must exit with status 0.
			back(home);
			// Reached only if no exit was attempted.
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally, so the other tests run under the previous manager.
			System.setSecurityManager(before);
		}
		assertTrue(home.isFinishing());
		// After the exit, the login flag, token and phone must all be cleared.
		assertFalse(SpUtil.getBoolean(home, "isLogin", true));
		assertEquals("", SpUtil.getString(home, "TOKEN"));
		assertEquals("", SpUtil.getString(home, "phone"));
	}

	// ---- steps ----

	private void openHome() {
		openHome(false);
	}

	/**
	 * Opens the home screen and waits for its three answers. Unless asked to keep it, the banner's auto-scroll is
	 * stopped: Robolectric's idle() (in setup() and the shared waitFor) never ends while a Gallery fling runs.
	 */
	private void openHome(boolean scrolling) {
		// Waits for OkHttp's dispatcher to empty, then gives the looper 100 ms for the answers'
		// callbacks.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		OkHttpClient client = ReflectionHelpers.getStaticField(OkHttpUtils.class, "client");
		assertTrue(await(() -> client.dispatcher().runningCallsCount() == 0));
		run(100);
		if (!scrolling) {
			gallery().stopAutoScroll();
		}
	}

	private MyAdGallery gallery() {
		return home.findViewById(R.id.mag_home);
	}

	private ReminderDialog openUpdateReminder() {
		openHome();
		// The update check's reminder must be the latest dialog, and it must be showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ReminderDialog && dialog.isShowing());
		return (ReminderDialog) dialog;
	}

	/** 美食 (its URL carries {lat}/{lng}) opened from the home tab; the location its page shows. */
	private String foodPage() throws Exception {
		home.findViewById(R.id.iv_food).performClick();
		// Kept in a field, so shownLocation can reload the same page after later fixes.
		shownPage = startNext(ModuleActivity.class);
		return shownLocation();
	}

	private ModuleActivity shownPage;

	/** The location the page opened last shows once its load ends. */
	private String shownLocation() throws Exception {
		String html = web(shownPage.findViewById(R.id.webView)).finish();
		// Pulls the two numbers after 纬度 and 经度 out of the page. A page without them comes back
		// unchanged, so the failed assertion shows it.
		return html.replaceAll("(?s).*当前位置：纬度 ([^，]*)，经度 ([^<]*)<.*", "lat $1 lng $2");
	}

	/** Home's scan icon, then the camera sees the picture; the scanner's answer goes back to the home screen. */
	private void scan(Bitmap picture) {
		home.findViewById(R.id.iv_Scanning).performClick();
		CaptureActivity capture = startScanner();
		// The frame is sized like the preview the scanner configured.
		Camera.Size size = FedCamera.last.getParameters().getPreviewSize();
		shadowOf(FedCamera.last).invokePreviewCallback(frame(picture, size.width, size.height));
		// A decodable frame must finish the scanner within the preview callback itself.
		assertTrue(capture.isFinishing());
		deliver(capture);
	}

	private Intent pressScannerButton(int button) {
		home.findViewById(R.id.iv_Scanning).performClick();
		CaptureActivity capture = startScanner();
		capture.findViewById(button).performClick();
		deliver(capture);
		return nextIntent();
	}

	private ShadowActivity.IntentForResult request;

	private CaptureActivity startScanner() {
		// The request is kept so that its result can be delivered against its intent. nextIntent
		// then drops the same start from the application's queue.
		request = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), nextIntent().getComponent().getClassName());
		return Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
	}

	private void deliver(CaptureActivity capture) {
		shadowOf(home).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	/** A preview frame (NV21: its luminance plane, then grey chroma) of the picture on white, centred. */
	private static byte[] frame(Bitmap picture, int width, int height) {
		// NV21 size is width×height luminance bytes plus half as many chroma bytes, e.g. 460800
		// for 640x480. Filling with 128 leaves the chroma grey.
		byte[] frame = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		// The picture takes 80% of the shorter side, e.g. 384 for a 640x480 preview, placed at
		// left 128 and top 48.
		int side = Math.min(width, height) * 4 / 5;
		int left = (width - side) / 2, top = (height - side) / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				boolean inside = x >= left && x < left + side && y >= top && y < top + side;
				// Outside the square, -1 (white) gives luminance 255. Inside, pixels are scaled by
				// nearest neighbour and the blue byte is used as luminance, which is exact for
				// black and white codes.
				int pixel = inside ? picture.getPixel((x - left) * picture.getWidth() / side, (y - top) * picture.getHeight() / side) : -1;
				frame[y * width + x] = (byte) (pixel & 0xff);
			}
		}
		return frame;
	}

	private static Location fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private static void back(Activity activity) {
		// Sends only a down event, straight to onKeyDown; no up event follows.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static int width(View image) {
		// Gives -1 for anything that is not an ImageView holding a bitmap.
		return image instanceof ImageView && ((ImageView) image).getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth() : -1;
	}

	private static String last(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// Null when the tag has no log line.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	private static Intent nextIntent() {
		// Consumes the intent, so each call moves on to the next started activity; null once none
		// is left.
		return shadowOf(app()).getNextStartedActivity();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static LoopbackWebView web(WebView view) {
		return (LoopbackWebView) org.robolectric.shadow.api.Shadow.extract(view);
	}

	/** The text of the app's toast (ToastUtil shows one CustomToast again and again). */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Null when no toast, or a toast without a view, has been shown.
		return t == null || t.getView() == null ? null : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
	}

	/** Runs the main looper task by task while its clock moves on: the banner's Gallery flings re-post themselves at once, so idle() would never return. */
	private static void run(long millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// E.g. run(100) makes 7 steps, at t = 0, 16, … 96, each running up to 100 tasks and then
		// moving the clock 16 ms; the last loop runs whatever the final move made due.
		for (long t = 0; t < millis; t += 16) {
			// The cap of 100 tasks per step keeps self-reposting flings from spinning forever.
			for (int i = 0; i < 100 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
		for (int i = 0; i < 100 && !looper.isIdle(); i++) {
			looper.runOneTask();
		}
	}

	private static boolean await(BooleanSupplier condition) {
		return await(condition, 15000);
	}

	private static boolean await(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Each poll gives the looper 16 ms plus its pending tasks, and the real sleep lets the
			// network threads answer.
			run(16);
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	/** The WebView engine as ModuleActivity uses it: a load starts at once; finish() fetches the page from loopback and reports it finished. */
	@Implements(WebView.class)
	public static class LoopbackWebView extends ShadowWebView {
		@RealObject
		WebView view;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			super.loadUrl(url);
			// Posted rather than called, so onPageStarted runs only when the test steps the
			// looper.
			new Handler(Looper.getMainLooper()).post(() -> getWebViewClient().onPageStarted(view, url, null));
		}

		String finish() throws Exception {
			String url = getLastLoadedUrl();
			String page;
			// A real HTTP fetch over loopback, so the server's actual page is returned.
			try (InputStream in = new URL(url).openStream()) {
				page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// The history entry lets the page go back, as back() in the tests needs.
			pushEntryToHistory(url);
			getWebViewClient().onPageFinished(view, url);
			return page;
		}
	}

	/** The location stand-in as the platform treats an app targeting SDK 22: GpsStatus listeners are refused only above R, and
	 * a null provider is refused as the platform does. */
	@Implements(LocationManager.class)
	public static class Target22LocationManager extends ShadowLocationManager {
		@Implementation
		@Override
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			// Always accepts the listener, as the platform does for SDK 22.
			return true;
		}

		@Implementation
		@Override
		protected Location getLastKnownLocation(String provider) {
			// A null provider is refused before the parent class sees it.
			if (provider == null) {
				throw new IllegalArgumentException("invalid null provider");
			}
			return super.getLastKnownLocation(provider);
		}
	}

	/** The camera stand-in, remembering the camera opened last so a test can show it a frame. */
	@Implements(Camera.class)
	public static class FedCamera extends ShadowCamera {
		/**
		 * Static because Camera.open is static; each open replaces it.
		 */
		static Camera last;

		@Implementation
		protected static Camera open() {
			last = ShadowCamera.open();
			return last;
		}
	}
}
