/*
 * Drives account flows through real activities and the shared server: registration reached from
 * login, refused registrations, app and e-bank logins, on-device login checks, server-side
 * failures, logout, a token the server never issued and an unsupported request path. Activity
 * screens are taken with next or startNext after their start request appears. Network replies are
 * awaited with waitFor on the looper, and results are read back from SpUtil and the latest toast's
 * own text view. SMS codes are read from server.smsCode instead of a device, and the static
 * homeCtl lets a test pause and resume the home screen it built.
 */
package com.ralrofen.hnblife.account;

import static com.ralrofen.hnblife.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.HomeActivity;
import com.ralrofen.hnblife.activity.LoginActivity;
import com.ralrofen.hnblife.activity.RegisterActivity;
import com.ralrofen.hnblife.activity.ServiceAgreementActivity;
import com.ralrofen.hnblife.activity.my.pswmanager.NewPswActivity;
import com.ralrofen.hnblife.entity.responseBean.BaseResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.RequestSender;
import com.ralrofen.hnblife.util.CaptchaUtil;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.view.EditTextHNB;
import com.ralrofen.hnblife.view.MyAdGallery;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import bankserver.BankServer;

/** Register, log in (app and e-bank users), log out, against the stand-in bank server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountTest {
	static BankServer server;
	/**
	 * Set by every home() call, so it always holds the controller of the most recently built home
	 * screen.
	 */
	static ActivityController<HomeActivity> homeCtl;

	@BeforeClass
	public static void startServer() {
		server = com.ralrofen.hnblife.AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void registerEndsOnMineTab() {
		HomeActivity home = home();
		// Pausing now and resuming after registration lets the test check what home shows when it
		// comes back to the front.
		homeCtl.pause();
		LoginActivity login = openLogin(home);
		tap(login.findViewById(R.id.register));
		RegisterActivity register = startNext(RegisterActivity.class);
		tap(register.findViewById(R.id.agreement));
		ServiceAgreementActivity terms = startNext(ServiceAgreementActivity.class);
		String[] rules = terms.getResources().getStringArray(R.array.service_agreement);
		// The agreement list must have one row per entry of the service_agreement string array,
		// and its first rule must appear on screen.
		assertEquals(rules.length, ((ListView) terms.findViewById(R.id.listView)).getAdapter().getCount());
		assertTrue(screenText(terms).contains(rules[0]));
		tap(terms.findViewById(R.id.btn_back));
		assertTrue(terms.isFinishing());

		// With null SMS and captcha, fill requests a code once and copies the displayed captcha.
		// The register button stays disabled until the checkbox is ticked.
		fill(register, "13900000011", null, null);
		assertFalse(register.findViewById(R.id.register).isEnabled());
		tap(register.findViewById(R.id.checkBox));
		assertTrue(register.findViewById(R.id.register).isEnabled());
		tap(register.findViewById(R.id.register));
		NewPswActivity newPsw = next(NewPswActivity.class);
		typeSecure((EditTextHNB) newPsw.findViewById(R.id.NewPsw), "abc123");
		typeSecure((EditTextHNB) newPsw.findViewById(R.id.ConformPsw), "abc123");
		tap(newPsw.findViewById(R.id.next));
		// Registration finishes only after the server replies, so the test waits for
		// NewPswActivity to close before reading the toast and the stored session.
		assertTrue(waitFor(newPsw::isFinishing));
		assertEquals("注册成功", toast());
		assertTrue(login.isFinishing() && register.isFinishing());
		assertTrue(SpUtil.getBoolean(app(), "isLogin", false));
		assertEquals("13900000011", SpUtil.getString(app(), "login_id"));
		assertFalse(SpUtil.getString(app(), "TOKEN").isEmpty());

		// After resume the mine fragment must be visible with the new phone and the home fragment
		// hidden; tapping iv_home hides the mine fragment again.
		homeCtl.resume();
		advance(100);
		assertTrue(home.myFragment.getView().isShown());
		assertFalse(home.getFragmentManager().findFragmentByTag("home").getView().isShown());
		assertEquals("13900000011", ((TextView) home.findViewById(R.id.tv_phone)).getText().toString());
		tap(home.findViewById(R.id.iv_home));
		assertFalse(home.myFragment.getView().isShown());
	}

	@Test
	public void registerRejectsBadCodesAndKnownPhone() {
		HomeActivity home = home();
		// Registers this phone through AppTestSupport first, so the next attempt on a directly
		// built RegisterActivity hits an already known number.
		register(server, home, "13900000021", "abc123");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		tap(register.findViewById(R.id.checkBox));
		fill(register, "13900000021", null, null);
		tap(register.findViewById(R.id.register));
		assertEquals("该手机号已注册，请直接登录", waitToast("该手机号"));

		fill(register, "13900000022", null, "zzzz");
		tap(register.findViewById(R.id.register));
		assertEquals("图片验证码错误！", waitToast("图片"));
		String sms = server.smsCode("13900000022");
		// Makes a code that differs from the real one only in its last character, keeping the
		// first five and ending in 1 if the real one ends in 0, else 0. For example, 123450
		// becomes 123451, and 123456 becomes 123450.
		fill(register, "13900000022", sms.endsWith("0") ? sms.substring(0, 5) + "1" : sms.substring(0, 5) + "0", null);
		tap(register.findViewById(R.id.register));
		assertEquals("短信验证码错误", waitToast("短信"));
		// None of the three refusals may start another screen.
		assertNull(shadowOf(app()).getNextStartedActivity());

		// A null SMS reuses the code already sent to this phone, because fill only taps send when
		// the server holds none.
		fill(register, "13900000022", null, null);
		tap(register.findViewById(R.id.register));
		NewPswActivity newPsw = next(NewPswActivity.class);
		typeSecure((EditTextHNB) newPsw.findViewById(R.id.NewPsw), "abc123");
		typeSecure((EditTextHNB) newPsw.findViewById(R.id.ConformPsw), "abc124");
		tap(newPsw.findViewById(R.id.next));
		assertEquals("两次输入不一致！", waitToast("两次"));
		assertFalse(newPsw.isFinishing());
	}

	@Test
	public void appUserLogsInAndIsRemembered() {
		HomeActivity home = home();
		register(server, home, "13900000031", "pass99");
		// Clearing the "HNB" preferences drops the session that register left behind, so this
		// login starts logged out.
		app().getSharedPreferences("HNB", Context.MODE_PRIVATE).edit().clear().commit();
		LoginActivity login = openLogin(home);
		// With remember ticked, a later LoginActivity must come up with the phone filled in and
		// the box checked.
		tap(login.findViewById(R.id.remember));
		((EditText) login.findViewById(R.id.phoneNum)).setText("13900000031");
		typeSecure((EditTextHNB) login.findViewById(R.id.psw), "pass99");
		tap(login.findViewById(R.id.login));
		assertTrue(waitFor(login::isFinishing));
		assertEquals("登录成功", toast());
		// p2_state arrives after the login screen has already closed, so it is waited for
		// separately.
		assertTrue(waitFor(() -> "0".equals(SpUtil.getString(app(), "p2_state"))));
		assertTrue(SpUtil.getBoolean(app(), "isLogin", false));
		assertFalse(SpUtil.getBoolean(app(), "isEBankLogin", true));
		tap(home.findViewById(R.id.iv_my));
		assertTrue(home.myFragment.getView().isShown());
		assertEquals("13900000031", ((TextView) home.findViewById(R.id.tv_phone)).getText().toString());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13900000031", ((EditText) again.findViewById(R.id.phoneNum)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.remember)).isChecked());
	}

	@Test
	public void ebankUserSetsAppPasswordThenLogsIn() {
		HomeActivity home = home();
		// An e-bank id first leads to NewPswActivity with EBankLoginFlag 0. isEBankLogin and the
		// server's register_phone are already stored before the app password is set.
		LoginActivity login = loginTap(home, "ebank002", "xyz789");
		NewPswActivity newPsw = next(NewPswActivity.class);
		assertEquals(0, newPsw.getIntent().getIntExtra("EBankLoginFlag", -1));
		assertTrue(SpUtil.getBoolean(app(), "isEBankLogin", false));
		assertEquals("13800000002", SpUtil.getString(app(), "register_phone"));
		typeSecure((EditTextHNB) newPsw.findViewById(R.id.NewPsw), "new123");
		typeSecure((EditTextHNB) newPsw.findViewById(R.id.ConformPsw), "new123");
		tap(newPsw.findViewById(R.id.next));
		assertTrue(waitFor(newPsw::isFinishing));
		assertEquals("注册成功", toast());
		assertTrue(login.isFinishing());
		assertFalse(SpUtil.getString(app(), "TOKEN").isEmpty());
		assertEquals("李四", SpUtil.getString(app(), "name"));

		// The second login of the same e-bank id goes straight through, with its own toast text,
		// and stores the id under ELogin_id.
		LoginActivity second = loginTap(home, "ebank002", "xyz789");
		assertTrue(waitFor(second::isFinishing));
		assertEquals("登录成功！", toast());
		assertTrue(SpUtil.getBoolean(app(), "isLogin", false));
		assertEquals("ebank002", SpUtil.getString(app(), "ELogin_id"));
	}

	@Test
	public void loginChecksNameAndPasswordOnDevice() {
		LoginActivity login = openLogin(home());
		// These refusals all happen on the device. The empty id comes first, then each password
		// case in turn, and afterwards no screen may have been started even after a 1 s advance.
		tap(login.findViewById(R.id.login));
		assertEquals("网银帐号/手机号不能为空！", toast());
		((EditText) login.findViewById(R.id.phoneNum)).setText("13900000041");
		// Each pair holds the password typed and the toast expected: empty, five characters, and
		// six digits with no letter.
		String[][] cases = {{"", "密码为空！"}, {"abc12", "密码长度不能小于6位！"}, {"123456", "密码必须是数字、字母组合！"}};
		for (String[] c : cases) {
			typeSecure((EditTextHNB) login.findViewById(R.id.psw), c[0]);
			tap(login.findViewById(R.id.login));
			assertEquals(c[1], toast());
		}
		// A one-element array lets the focus lambda record its result, because captured locals
		// must be effectively final.
		boolean[] focused = {false};
		login.findViewById(R.id.phoneNum).requestFocus();
		login.findViewById(R.id.psw).setOnFocusChangeListener((view, hasFocus) -> focused[0] = hasFocus);
		assertTrue(login.findViewById(R.id.psw).requestFocus() && focused[0]);
		// Every broadcast sent so far must be addressed to the app's own package, with the action
		// shown on failure.
		for (Intent sent : shadowOf(app()).getBroadcastIntents())
			assertEquals(sent.getAction(), app().getPackageName(), sent.getPackage());
		advance(1000);
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginFailuresFromServer() {
		HomeActivity home = home();
		LoginActivity login = loginTap(home, "13900000051", "abc123");
		assertEquals("用户不存在！", waitToast("用户不存在"));
		EditTextHNB psw = (EditTextHNB) login.findViewById(R.id.psw);
		// After an unknown user the password field keeps six masked characters, while after a
		// wrong password it is emptied.
		assertEquals("******", psw.getText().toString());

		((EditText) login.findViewById(R.id.phoneNum)).setText("ebank001");
		typeSecure(psw, "wrong1");
		tap(login.findViewById(R.id.login));
		assertEquals("用户名或密码错误", waitToast("密码错误"));
		assertEquals("", psw.getText().toString());
		assertFalse(login.isFinishing());
		assertFalse(SpUtil.getBoolean(app(), "isLogin", false));
	}

	@Test
	public void logoutFromMineTabClearsSession() {
		HomeActivity home = home();
		register(server, home, "13900000061", "abc123");
		tap(home.findViewById(R.id.iv_my));
		tap(home.findViewById(R.id.iv_logout));
		LoginActivity login = next(LoginActivity.class);
		assertEquals("帐号已成功退出！", toast());
		assertFalse(SpUtil.getBoolean(app(), "isLogin", true));
		// Logout must leave each of these keys reading "", the key name being reported on failure.
		for (String key : new String[] {"TOKEN", "APPSECRET", "EBANK_TOKEN", "name", "p2_state"}) {
			assertEquals(key, "", SpUtil.getString(app(), key));
		}
		assertFalse(home.findViewById(R.id.iv_logout).isShown());
		assertFalse(login.isFinishing());
	}

	@Test
	public void unknownTokenOpensLogin() {
		// Presets a logged-in state with a token the server never issued, so the next server call
		// answers with the expired-login toast and opens login.
		SpUtil.putBoolean(app(), "isLogin", true);
		SpUtil.putString(app(), "TOKEN", "0123456789abcdef0123456789abcdef");
		HomeActivity home = home();
		tap(home.findViewById(R.id.iv_my));
		tap(home.findViewById(R.id.iv_logout));
		next(LoginActivity.class);
		assertEquals("登录已失效，请重新登录", toast());
	}

	@Test
	public void serverAnswersUnknownPathWithError() {
		boolean[] called = {false};
		// Request type 23 is one the server does not support: the listener must never run, and the
		// toast must name the request path.
		new RequestSender(app(), r -> called[0] = true).send(new ApiRequest(23, new HashMap<>(), new BaseResponse(), false));
		assertTrue(waitToast("暂不支持").contains("/user/get_bank_card_bin"));
		assertFalse(called[0]);
	}

	/** The home screen with its banner's real-time timer stopped: its flings never end on a paused looper clock. */
	private static HomeActivity home() {
		// Replaces homeCtl, so pause and resume in a test act on the screen this call returns.
		homeCtl = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = homeCtl.get();
		MyAdGallery ads = home.findViewById(R.id.mag_home);
		// The banner is stopped only after it has items, because its real-time auto scroll would
		// otherwise keep flinging on the paused looper clock.
		assertTrue(waitFor(() -> ads.getCount() > 0));
		ads.stopAutoScroll();
		return home;
	}

	/** Fills the register form: phone, SMS code (the one the phone got, asked for once, when null), picture code (as shown when null). */
	private static void fill(RegisterActivity register, String phone, String sms, String captcha) {
		((EditText) register.findViewById(R.id.PhoneNum)).setText(phone);
		if (sms == null) {
			// Asks the server for a code only once per phone; later calls reuse the code already
			// sent.
			if (server.smsCode(phone) == null) {
				tap(register.findViewById(R.id.getVerificationCode));
				assertTrue(waitFor(() -> server.smsCode(phone) != null));
			}
			sms = server.smsCode(phone);
		}
		((EditText) register.findViewById(R.id.VerificationCode)).setText(sms);
		((EditText) register.findViewById(R.id.vc_code)).setText(captcha != null ? captcha : CaptchaUtil.getInstance().getCode().toUpperCase());
	}

	private static LoginActivity loginTap(HomeActivity home, String loginId, String password) {
		LoginActivity login = openLogin(home);
		((EditText) login.findViewById(R.id.phoneNum)).setText(loginId);
		typeSecure((EditTextHNB) login.findViewById(R.id.psw), password);
		tap(login.findViewById(R.id.login));
		return login;
	}

	private static <T extends android.app.Activity> T next(Class<T> type) {
		// Waits until some activity start has been requested, since screens open only after a
		// server reply, then lets startNext take it.
		assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
		return startNext(type);
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Reads the text from the toast's custom view under toast_message; returns null when no
		// toast has been shown yet.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
	}

	private static String waitToast(String part) {
		// The waitFor result is ignored, so the caller's assertEquals receives whatever toast came
		// last and reports it if it never matched.
		waitFor(() -> toast() != null && toast().contains(part));
		return toast();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
