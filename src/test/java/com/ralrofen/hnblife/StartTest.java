/*
 * Checks app start-up, the encoded preference storage and the crypto key pairing under
 * Robolectric, with one BankServer started for the whole class. The launch test moves the looper
 * clock with advance and takes each newly started screen with startNext, going from the welcome
 * screen through the guide pager to home. It then shows that a second launch skips the guide. The
 * other two tests run on the application context and on the server's keys file alone.
 */
package com.ralrofen.hnblife;

import static com.ralrofen.hnblife.AppTestSupport.advance;
import static com.ralrofen.hnblife.AppTestSupport.startNext;
import static org.junit.Assert.*;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.ralrofen.hnblife.activity.GuideActivity;
import com.ralrofen.hnblife.activity.HomeActivity;
import com.ralrofen.hnblife.activity.WelcomActivity;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.crypto.CryptoUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.FileInputStream;
import java.util.Properties;

import bankserver.BankServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartTest {
	static BankServer server;

	/**
	 * Runs once before any test, so every test in the class talks to the same server; stopServer
	 * shuts it down after the last one.
	 */
	@BeforeClass
	public static void startServer() {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void firstLaunchGoesThroughGuideThenLaterLaunchesGoHome() {
		Robolectric.buildActivity(WelcomActivity.class).setup();
		// Moves the paused looper clock 2.5 s so the welcome screen's timed hand-off has run
		// before startNext looks for the started activity.
		advance(2500);
		GuideActivity guide = startNext(GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.viewpager_frag)).setCurrentItem(2);
		advance(1000);
		guide.findViewById(R.id.iv_use).performClick();
		// stopBanner is applied to each home screen taken, and the fragment tagged "home" must be
		// attached after the guide is finished.
		HomeActivity home = AppTestSupport.stopBanner(startNext(HomeActivity.class));
		assertNotNull(home.getFragmentManager().findFragmentByTag("home"));
		assertTrue(guide.isFinishing());

		// No guide is expected this time, because the first pass through the guide left state that
		// the second welcome screen reads.
		Robolectric.buildActivity(WelcomActivity.class).setup();
		advance(2500);
		AppTestSupport.stopBanner(startNext(HomeActivity.class));
	}

	@Test
	public void storedStringsRoundTripEncoded() {
		Context context = RuntimeEnvironment.getApplication();
		SpUtil.putString(context, "phone", "13800000009");
		assertEquals("13800000009", SpUtil.getString(context, "phone"));
		// The raw value under "phone" in the "HNB" preferences differs from the plain text, so
		// putString encodes it and getString decodes it. Putting null then reads back as "", not
		// null.
		assertNotEquals("13800000009", context.getSharedPreferences("HNB", Context.MODE_PRIVATE).getString("phone", ""));
		SpUtil.putString(context, "phone", null);
		assertEquals("", SpUtil.getString(context, "phone"));
	}

	@Test
	public void appKeysMatchTheServersCounterparts() throws Exception {
		Properties keys = new Properties();
		try (FileInputStream in = new FileInputStream("stubs/server/keys.properties")) {
			keys.load(in);
		}
		StringBuilder text = new StringBuilder();
		// Builds a long multi-byte text of 60 numbered pieces, so encryption and decryption are
		// checked on more than a short string.
		for (int i = 0; i < 60; i++) {
			text.append("参数").append(i);
		}
		// Each direction pairs an app key with the file's counterpart: app public key against
		// server.privateKey, app private signature against app.publicKey, and a reply sealed with
		// app.publicKey opened by the app private key. A one-letter change in the body must fail
		// verification.
		String cipher = CryptoUtil.encrypt(text.toString(), CryptoUtil.publicKey, "UTF-8");
		assertEquals(text.toString(), CryptoUtil.decrypt(cipher, keys.getProperty("server.privateKey")));
		String sign = CryptoUtil.sign("body".getBytes(), CryptoUtil.privateKey);
		assertTrue(CryptoUtil.verify("body".getBytes(), keys.getProperty("app.publicKey"), sign));
		assertFalse(CryptoUtil.verify("bodx".getBytes(), keys.getProperty("app.publicKey"), sign));
		String reply = CryptoUtil.encrypt("{\"status\":\"1\"}", keys.getProperty("app.publicKey"), "UTF-8");
		assertEquals("{\"status\":\"1\"}", CryptoUtil.decrypt(reply, CryptoUtil.privateKey));
	}
}
