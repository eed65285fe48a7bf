/*
 * Exercises the password screens against a shared BankServer: login password reset by SMS, login
 * password change from the Mine tab, first trade password setup, and trade password change and
 * reset. Before each test ToastUtil.toast is replaced by a CustomToast that records every message,
 * so tests can assert the exact ordered list of validation messages from a press. Helpers fill the
 * secure fields through typeSecure and press submit. nextScreen waits until an activity start is
 * queued and then takes it with startNext.
 */
package com.ralrofen.hnblife.passwords;

import static com.ralrofen.hnblife.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitix.powerenter.PEKbdActivity;
import com.ralrofen.hnblife.CardFlows;
import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.HomeActivity;
import com.ralrofen.hnblife.activity.LoginActivity;
import com.ralrofen.hnblife.activity.homepage.payment.DealPswActivity;
import com.ralrofen.hnblife.activity.homepage.payment.PaymentActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.FirstSkipActivity;
import com.ralrofen.hnblife.activity.my.pswmanager.ChangePswActivity;
import com.ralrofen.hnblife.activity.my.pswmanager.ForgotDealPsw;
import com.ralrofen.hnblife.activity.my.pswmanager.ForgotLoginPsw;
import com.ralrofen.hnblife.activity.my.pswmanager.ForgotPswActivity;
import com.ralrofen.hnblife.activity.my.pswmanager.PswManagerActivity;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.view.CustomToast;
import com.ralrofen.hnblife.view.EditTextHNB;
import com.ralrofen.hnblife.view.ReminderDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bankserver.BankServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PasswordsTest {
	/**
	 * Set in startServer and stopped in stopServer, so all tests in the class share it.
	 */
	static BankServer server;
	/** Every message the app's shared toast showed in this test, in order. */
	final List<String> toasts = new ArrayList<>();

	@BeforeClass
	public static void startServer() {
		server = com.ralrofen.hnblife.AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void recordToasts() {
		// JUnit makes a new test instance per method, so each test records into its own empty
		// list.
		ToastUtil.toast = new CustomToast(RuntimeEnvironment.getApplication()) {
			@Override
			public void setMessage(String message) {
				// super first, so the toast still shows the message as the app sets it.
				super.setMessage(message);
				toasts.add(message);
			}
		};
	}

	@Test
	public void forgotLoginPasswordReplacesIt() {
		String phone = "13700000301";
		HomeActivity home = openHome();
		register(server, home, phone, "abc123");
		// Logging out leads to the login screen, where the forgotten-password path starts.
		mineTab(home).findViewById(R.id.iv_logout).performClick();
		LoginActivity login = nextScreen(LoginActivity.class);
		login.findViewById(R.id.forgotPsw).performClick();
		ForgotPswActivity forgot = startNext(ForgotPswActivity.class);
		ForgotLoginPsw reset = verifySms(forgot, phone, ForgotLoginPsw.class);
		assertEquals(phone, reset.getIntent().getStringExtra("phone"));
		typeSecure((EditTextHNB) reset.findViewById(R.id.NewPsw), "xyz789");
		typeSecure((EditTextHNB) reset.findViewById(R.id.ConformPsw), "xyz789");
		reset.findViewById(R.id.submit).performClick();
		assertTrue(waitFor(reset::isFinishing));
		// Submitting the reset also closes the screen that sent the SMS.
		assertTrue(forgot.isFinishing());
		assertEquals("修改成功！", lastToast());

		// The old password is now refused and the login screen stays; the new one signs in and
		// closes it.
		signIn(login, phone, "abc123");
		assertTrue(waitFor(() -> toasts.contains("用户名或密码错误")));
		assertFalse(login.isFinishing());
		signIn(login, phone, "xyz789");
		assertTrue(waitFor(login::isFinishing));
	}

	@Test
	public void forgotPasswordNeedsTheSmsCode() {
		// Built directly with the ForgotLoginPsw flag set, as the login screen's link would start
		// it.
		ForgotPswActivity forgot = Robolectric.buildActivity(ForgotPswActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ForgotPswActivity.class).putExtra("ForgotLoginPsw", true)).setup().get();
		EditText phone = (EditText) forgot.findViewById(R.id.PhoneNum);
		View next = forgot.findViewById(R.id.next);
		// Three presses with an empty, a short and a full phone give the four messages below, in
		// this order.
		next.performClick();
		phone.setText("1370000");
		next.performClick();
		phone.setText("13700000302");
		next.performClick();
		assertEquals(Arrays.asList("手机号码不能为空！", "请输入有效的11位手机号", "手机号码不符合规则！", "验证码不能为空！"), toasts);
		((EditText) forgot.findViewById(R.id.VerificationCode)).setText("000000");
		next.performClick();
		// A wrong code is refused by the server, and no next screen starts.
		assertTrue(waitFor(() -> toasts.contains("短信验证码错误")));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void changeLoginPasswordFromMineTab() {
		String phone = "13700000303";
		HomeActivity home = openHome();
		register(server, home, phone, "abc123");
		PswManagerActivity manager = openPswManager(home);
		changeLogin(manager, "abc123", "new456", "new456");
		assertTrue(waitFor(manager::isFinishing));
		assertEquals("修改成功！", lastToast());

		manager = openPswManager(home);
		// The old password no longer works as the original, so the error toast shows with its icon
		// and the screen stays.
		changeLogin(manager, "abc123", "xyz789", "xyz789");
		assertTrue(waitFor(() -> toasts.contains("原密码错误")));
		assertEquals(View.VISIBLE, ToastUtil.toast.getIcon().getVisibility());
		assertFalse(manager.isFinishing());
	}

	@Test
	public void changeLoginPasswordChecks() {
		PswManagerActivity manager = Robolectric.buildActivity(PswManagerActivity.class).setup().get();
		// The new-password field does not open the system keyboard.
		assertFalse(((EditText) manager.findViewById(R.id.ed_newPsw)).getShowSoftInputOnFocus());
		changeLogin(manager, "", "", "");
		// One press runs every check, and each failing one adds its message: three empty fields,
		// then the empty new password equal to the empty old one.
		assertEquals(Arrays.asList("密码为空！", "密码为空！", "密码为空！", "新密码不能与原密码一样！"), toasts);
		toasts.clear();
		changeLogin(manager, "abc12", "abc123", "123456");
		assertEquals(Arrays.asList("密码长度不能小于6位！", "密码必须是数字、字母组合！", "两次输入不一致！"), toasts);
		toasts.clear();
		changeLogin(manager, "abc123", "abc123", "abc123");
		assertEquals(Arrays.asList("新密码不能与原密码一样！"), toasts);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void firstTradePasswordFromTheChangeScreen() {
		String phone = "13700000304";
		HomeActivity home = openHome();
		register(server, home, phone, "abc123");
		// Setting the first trade password turns p2_state to "1" and closes the change screen too.
		ChangePswActivity change = setTradePassword("135790");
		assertEquals("1", SpUtil.getString(home, "p2_state"));
		assertTrue(toasts.contains("设置成功！"));
		assertTrue(change.isFinishing());
	}

	@Test
	public void firstTradePasswordCloseDialog() {
		// With no "from", cancel keeps the screen open and sure closes it. "NetWorkUtils" closes
		// it as well, but "PhoneNumActivity" keeps it open.
		FirstSkipActivity first = openFirstSkip(null);
		closeFirstSkip(first, R.id.cansel);
		assertFalse(first.isFinishing());
		closeFirstSkip(first, R.id.sure);
		assertTrue(first.isFinishing());
		first = openFirstSkip("NetWorkUtils");
		closeFirstSkip(first, R.id.sure);
		assertTrue(first.isFinishing());
		first = openFirstSkip("PhoneNumActivity");
		closeFirstSkip(first, R.id.sure);
		assertFalse(first.isFinishing());
	}

	@Test
	public void changeTradePasswordOfABoundCard() {
		// The card number is "6229", the phone and "1", so it is unique per test user.
		String phone = "13700000305", id = CardFlows.identityNumber("46010019900101305"), card = "6229" + phone + "1";
		HomeActivity home = openHome();
		register(server, home, phone, "abc123");
		setTradePassword("135790");
		CardFlows.bindCard(server, home, phone, "王五", id, "海南银行", card, "135790");
		ChangePswActivity change = openChangePsw(card);
		changeTrade(change, id, "135790", "246801", "246801");
		assertTrue(waitFor(change::isFinishing));
		assertEquals("修改成功！", lastToast());

		// The first change replaced 135790, so giving it as the original fails and the screen
		// stays.
		change = openChangePsw(card);
		changeTrade(change, id, "135790", "975310", "975310");
		assertTrue(waitFor(() -> toasts.contains("原交易密码错误")));
		assertFalse(change.isFinishing());
	}

	@Test
	public void changeTradePasswordChecks() {
		// Only local checks are exercised here, so the card number needs to match no bound card.
		ChangePswActivity change = openChangePsw("6229000000000000");
		String id = CardFlows.identityNumber("46010019900101306");
		changeTrade(change, "", "135790", "246801", "246801");
		changeTrade(change, "4601001990", "135790", "246801", "246801");
		assertEquals(Arrays.asList("身份证号码不能为空！", "身份证号码不符合规则！"), toasts);
		toasts.clear();
		changeTrade(change, id, "", "", "");
		assertEquals(Arrays.asList("密码为空！", "密码为空！", "密码为空！", "新密码不能与原密码一样！"), toasts);
		toasts.clear();
		// An old password of 5 digits fails on length and the differing confirm is caught. No
		// letters-and-digits rule applies here.
		changeTrade(change, id, "13579", "246801", "246802");
		assertEquals(Arrays.asList("密码长度不能小于6位！", "两次输入不一致！"), toasts);
		toasts.clear();
		changeTrade(change, id, "135790", "135790", "135790");
		assertEquals(Arrays.asList("新密码不能与原密码一样！"), toasts);
		assertFalse(change.isFinishing());
	}

	@Test
	public void forgotTradePasswordFromDealPsw() {
		String phone = "13700000307", id = CardFlows.identityNumber("46010019900101307");
		HomeActivity home = openHome();
		register(server, home, phone, "abc123");
		CardFlows.bindCard(server, home, phone, "赵六", id, "海南银行", "6229" + phone + "1", "135790");
		// The user has no payment code yet, so pay leads to DealPswActivity.
		DealPswActivity deal = openDealPsw(home);
		deal.findViewById(R.id.forgotPsw).performClick();
		ForgotPswActivity forgot = startNext(ForgotPswActivity.class);
		ForgotDealPsw reset = verifySms(forgot, phone, ForgotDealPsw.class);
		// The reset screen carries the identity number bound with the card.
		assertEquals(id, reset.getIntent().getStringExtra("IdentityCard"));
		typeSecure((EditTextHNB) reset.findViewById(R.id.NewPsw), "246801");
		typeSecure((EditTextHNB) reset.findViewById(R.id.ConformPsw), "246801");
		reset.findViewById(R.id.submit).performClick();
		assertTrue(waitFor(reset::isFinishing));
		// Submitting the reset closes all three screens of the path.
		assertTrue(forgot.isFinishing() && deal.isFinishing());
		assertEquals("修改成功！", lastToast());

		deal = openDealPsw(home);
		// The new trade password turns the payment code on and opens PaymentActivity.
		typeSecure((EditTextHNB) deal.findViewById(R.id.ed_psw), "246801");
		deal.findViewById(R.id.btn_submit).performClick();
		assertTrue(waitFor(deal::isFinishing));
		assertTrue(toasts.contains("开启成功！"));
		assertEquals(PaymentActivity.class.getName(), shadowOf(deal).getNextStartedActivity().getComponent().getClassName());
	}

	/** Home's pay button with the payment code off: DealPswActivity, whose own keyboard (opened after 100 ms) is closed. */
	private static DealPswActivity openDealPsw(HomeActivity home) {
		tapPay(home);
		DealPswActivity deal = nextScreen(DealPswActivity.class);
		advance(200);
		// The screen opens its keyboard activity shortly after starting; taking that start here
		// keeps it from being read as the next screen.
		Intent keyboard = shadowOf(deal).getNextStartedActivity();
		assertEquals(PEKbdActivity.class.getName(), keyboard.getComponent().getClassName());
		return deal;
	}

	/** Phone, SMS code (0), then next (22): the reset screen the receipt opens. */
	private <T extends Activity> T verifySms(ForgotPswActivity forgot, String phone, Class<T> next) {
		((EditText) forgot.findViewById(R.id.PhoneNum)).setText(phone);
		forgot.findViewById(R.id.getVerificationCode).performClick();
		TextView send = (TextView) forgot.findViewById(R.id.getVerificationCode);
		// The button shows a countdown ending in "s" once the code is sent, and only then does
		// server.smsCode know it.
		assertTrue(waitFor(() -> send.getText().toString().endsWith("s")));
		((EditText) forgot.findViewById(R.id.VerificationCode)).setText(server.smsCode(phone));
		forgot.findViewById(R.id.next).performClick();
		T reset = nextScreen(next);
		// The next screen needs the verification extra that the check of the code returned.
		assertNotNull(reset.getIntent().getStringExtra("verification"));
		return reset;
	}

	private void signIn(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.phoneNum)).setText(phone);
		typeSecure((EditTextHNB) login.findViewById(R.id.psw), password);
		login.findViewById(R.id.login).performClick();
	}

	/** The Mine tab; its fragment is added by a transaction the main looper runs. */
	private static HomeActivity mineTab(HomeActivity home) {
		home.findViewById(R.id.iv_my).performClick();
		// The click only queues the transaction, so this waits until the tab's logout view exists.
		assertTrue(waitFor(() -> home.findViewById(R.id.iv_logout) != null));
		return home;
	}

	private static PswManagerActivity openPswManager(HomeActivity home) {
		mineTab(home).findViewById(R.id.iv_password_manager).performClick();
		return startNext(PswManagerActivity.class);
	}

	private static void changeLogin(PswManagerActivity manager, String old, String newPsw, String confirm) {
		typeSecure((EditTextHNB) manager.findViewById(R.id.ed_quondamPsw), old);
		typeSecure((EditTextHNB) manager.findViewById(R.id.ed_newPsw), newPsw);
		typeSecure((EditTextHNB) manager.findViewById(R.id.ed_conformPsw), confirm);
		manager.findViewById(R.id.btn_conmit).performClick();
	}

	/** ChangePswActivity is registered but nothing in the app starts it: an intent with the card number. */
	private static ChangePswActivity openChangePsw(String card) {
		return Robolectric.buildActivity(ChangePswActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChangePswActivity.class).putExtra("card_number", card)).setup().get();
	}

	private static void changeTrade(ChangePswActivity change, String id, String old, String newPsw, String confirm) {
		((EditText) change.findViewById(R.id.ed_identityNum)).setText(id);
		typeSecure((EditTextHNB) change.findViewById(R.id.ed_quondamPsw), old);
		typeSecure((EditTextHNB) change.findViewById(R.id.ed_newPsw), newPsw);
		typeSecure((EditTextHNB) change.findViewById(R.id.ed_conformPsw), confirm);
		change.findViewById(R.id.btn_conmit).performClick();
	}

	/**
	 * A logged-in user without a trade password (p2_state "0"): the change screen's submit opens the dialog whose
	 * button opens FirstSkipActivity; the password twice → 44 → 29.
	 */
	private ChangePswActivity setTradePassword(String password) {
		// An empty card number is enough here: with no trade password set, submit only opens the
		// dialog.
		ChangePswActivity change = openChangePsw("");
		change.findViewById(R.id.btn_conmit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还未设置交易密码，快去设置吧！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		FirstSkipActivity first = nextScreen(FirstSkipActivity.class);
		typeSecure((EditTextHNB) first.findViewById(R.id.TradePsw), password);
		typeSecure((EditTextHNB) first.findViewById(R.id.ConformTradePsw), password);
		first.findViewById(R.id.next).performClick();
		assertTrue(waitFor(first::isFinishing));
		return change;
	}

	private static FirstSkipActivity openFirstSkip(String from) {
		return Robolectric.buildActivity(FirstSkipActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FirstSkipActivity.class).putExtra("from", from)).setup().get();
	}

	private static void closeFirstSkip(FirstSkipActivity first, int button) {
		first.findViewById(R.id.btn_close).performClick();
		// ReminderDialog.instance is static and holds the dialog the close button opened last.
		assertTrue(ReminderDialog.instance.isShowing());
		ReminderDialog.instance.findViewById(button).performClick();
		assertFalse(ReminderDialog.instance.isShowing());
	}

	private static <T extends Activity> T nextScreen(Class<T> type) {
		// Waits for a start to be queued, then startNext builds it; a wait that runs out lets
		// startNext fail.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return startNext(type);
	}

	private String lastToast() {
		// null when the test has shown no toast.
		return toasts.isEmpty() ? null : toasts.get(toasts.size() - 1);
	}
}
