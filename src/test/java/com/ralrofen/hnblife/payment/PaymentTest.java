/*
 * Robolectric tests that walk the payment-code feature end to end against a BankServer started
 * once per class: opening the code with the trade password, refreshing it and changing the card
 * behind it, merchant scans that need a one-time signing, trade results and their polling timeout,
 * and pausing the code. Each test registers a fresh user on its own phone number, so server state
 * is not shared between tests. The static screen controller is set by payment() and used by sign()
 * and closed(), so payment() must run before either. Helpers build each next activity from the
 * intent the app started, then wait for network replies.
 */
package com.ralrofen.hnblife.payment;

import static com.ralrofen.hnblife.AppTestSupport.*;
import static com.ralrofen.hnblife.CardFlows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.HomeActivity;
import com.ralrofen.hnblife.activity.homepage.payment.DealPswActivity;
import com.ralrofen.hnblife.activity.homepage.payment.ModulePaymentActivity;
import com.ralrofen.hnblife.activity.homepage.payment.PaymentActivity;
import com.ralrofen.hnblife.activity.homepage.payment.SignedActivity;
import com.ralrofen.hnblife.activity.homepage.payment.TradeResultActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.OneselfDetailActivity;
import com.ralrofen.hnblife.activity.my.pswmanager.ForgotPswActivity;
import com.ralrofen.hnblife.activity.my.tradehistory.TradeHistoryActivity;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.view.EditTextHNB;
import com.ralrofen.hnblife.view.ReminderDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import bankserver.BankServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PaymentTest {
	/**
	 * Trade password given to every card bound in bind, so the same six digits unlock the payment
	 * code later.
	 */
	static final String PWD = "135790";
	static final int QR = R.id.img_two_dimensionalcode;
	static BankServer server;
	/**
	 * Controller of the payment screen most recently opened by payment(). sign() pauses and
	 * resumes it and closed() tears it down; tests that open a second payment screen reassign it.
	 */
	static ActivityController<PaymentActivity> screen;

	@BeforeClass
	public static void startServer() {
		// The qualified call is needed: an unqualified startServer() would resolve to this class's
		// own method of the same name and call itself.
		server = com.ralrofen.hnblife.AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void tradePasswordOpensThePaymentCode() throws Exception {
		String phone = "13900000201";
		HomeActivity home = user(phone);
		tapPay(home);
		DealPswActivity deal = open(DealPswActivity.class).get();
		// The forgot-password intent is consumed with getNextStartedActivity, so it does not get
		// in the way of later open calls.
		deal.findViewById(R.id.forgotPsw).performClick();
		Intent forgot = shadowOf(app()).getNextStartedActivity();
		assertEquals(ForgotPswActivity.class.getName(), forgot.getComponent().getClassName());
		assertTrue(forgot.getBooleanExtra("ForgotDealPsw", false));
		typeSecure((EditTextHNB) deal.findViewById(R.id.ed_psw), PWD);
		// Six typed digits set the six-dot background, mm06; with five it is mm05 and after
		// clearing mm00.
		assertEquals(R.mipmap.mm06, dots(deal));
		deal.findViewById(R.id.btn_submit).performClick();
		// Submitting checks the password on the server, so the activity finishing marks success.
		assertTrue(waitFor(deal::isFinishing));
		assertEquals("开启成功！", toast());
		// card(phone, 1) is the card bound in user, so the first own-bank card becomes the
		// default.
		assertEquals(card(phone, 1), SpUtil.getString(deal, "default_card_num"));
		assertEquals("1", SpUtil.getString(deal, "payment_code_state"));
		PaymentActivity pay = payment();
		// substring(12) of the 16-digit card number is its last four digits, which the label shows
		// after the bank name.
		assertEquals("海南银行储蓄卡（" + card(phone, 1).substring(12) + "），", ((TextView) pay.findViewById(R.id.tv_cardNum)).getText().toString());
		assertTrue(scans(decode(pay, QR)));
	}

	@Test
	public void paymentScreenShowsTheServersCodeAndFollowsTheCard() throws Exception {
		String phone = "13900000202";
		HomeActivity home = user(phone);
		// A second own-bank card, numbered with n = 2, gives the card dialog two rows to choose
		// from.
		bind(home, phone, "海南银行", 2);
		PaymentActivity pay = openPayment(home);
		String first = decode(pay, QR);
		// The barcode image must encode the same text as the QR image.
		assertEquals(first, decode(pay, R.id.img_barcode));
		assertNotNull(((ImageView) pay.findViewById(R.id.img_barcode_num)).getDrawable());
		pay.findViewById(R.id.btn_update).performClick();
		waitForNetwork();
		String refreshed = decode(pay, QR);
		// One minute with no tap must replace the code again on its own, so the three decoded
		// codes all differ.
		advance(60000);
		waitForNetwork();
		String auto = decode(pay, QR);
		assertNotEquals(first, refreshed);
		assertNotEquals(refreshed, auto);
		// Codes that were replaced must no longer be accepted by the server.
		assertFalse(scans(first));
		assertFalse(scans(refreshed));

		pay.findViewById(R.id.btn_changeCardNum).performClick();
		ListView cards = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// Idling the main looper lets the dialog's list lay out its rows before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, cards.getChildCount());
		// Row 1 is the second card; tapping its check button switches the default card on the
		// server.
		cards.getChildAt(1).findViewById(R.id.btn_checked).performClick();
		waitForNetwork();
		assertEquals("修改成功！", toast());
		assertEquals("海南银行储蓄卡（" + card(phone, 2).substring(12) + "），", ((TextView) pay.findViewById(R.id.tv_cardNum)).getText().toString());
		String other = decode(pay, QR);
		// The code shown before the switch stops scanning, while the one drawn for the new card
		// scans.
		assertFalse(scans(auto));
		assertTrue(scans(other));
		// The scan made by scans(other) is seen on the next poll, and because this user never
		// signed, the reminder dialog shows.
		tick();
		assertTrue(ReminderDialog.instance.isShowing());
	}

	@Test
	public void merchantScansTheCodeTheCardIsSignedOnceAndPays() throws Exception {
		String phone = "13900000203";
		HomeActivity home = user(phone);
		PaymentActivity pay = openPayment(home);
		// Amounts are in cents: "1234" shows as ￥ 12.34 on the result screen.
		server.merchantScan(decode(pay, QR), "1234", "椰风小店");
		// One polling period lets the payment screen learn of the scan; an unsigned user gets the
		// signing reminder instead of a payment.
		tick();
		assertEquals("您还未签约快捷支付暂时不能付款，请先签约快捷支付！", ReminderDialog.instance.getMessageView().getText().toString());
		sign(pay);
		tick();
		TradeResultActivity result = startNext(TradeResultActivity.class);
		Intent twice = shadowOf(app()).getNextStartedActivity();
		// The next poll must start exactly one result screen; a second start for the same trade
		// fails here.
		assertFalse(twice != null && twice.getComponent().getClassName().equals(TradeResultActivity.class.getName()));
		String text = screenText(result);
		assertTrue(text, text.contains("椰风小店") && text.contains("￥ 12.34") && text.contains("**** **** ****" + card(phone, 1).substring(12)));
		assertTrue(((TextView) result.findViewById(R.id.tradeDate)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .*"));
		result.findViewById(R.id.btn_close_sucess).performClick();
		assertTrue(pay.isFinishing() && result.isFinishing());
		// Tearing the finished screen down before payment() replaces the shared controller leaves
		// only one live payment screen.
		closed();

		tapPay(home);
		pay = payment();
		// The card is already signed, so this 50.00 scan must reach a result screen with no
		// reminder; two polling periods pass before it is looked for.
		server.merchantScan(decode(pay, QR), "5000", "海口书店");
		tick();
		tick();
		assertTrue(screenText(startNext(TradeResultActivity.class)).contains("海口书店"));

		ListView cards = (ListView) openCards(home).findViewById(R.id.listView);
		// Row 0 is the own-bank card bound in user; the item click opens its detail.
		cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
		String log = screenText(open(OneselfDetailActivity.class).get());
		// 9937.66 is 10000.00 less 12.34 and 50.00, the balance after both trades.
		assertTrue(log, log.contains("9937.66") && log.contains("消费"));
		home.findViewById(R.id.iv_mybill).performClick();
		String bills = screenText(open(TradeHistoryActivity.class).get());
		// screenText joins view texts with " | ", so an outgoing amount reads "－ | 12.34".
		assertTrue(bills, bills.contains("消费 | ") && bills.contains("－ | 12.34") && bills.contains("－ | 50.00"));
	}

	@Test
	public void pauseEntryOfThePaymentMenuPausesTheCode() throws Exception {
		HomeActivity home = user("13900000204");
		PaymentActivity pay = openPayment(home);
		String code = decode(pay, QR);
		pay.findViewById(R.id.btn_payment).performClick();
		// The menu is a PopupWindow, read through Robolectric's record of the latest one shown.
		PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		TextView use = (TextView) menu.getContentView().findViewById(R.id.tv_use);
		assertEquals(View.VISIBLE, use.getVisibility());
		assertEquals("暂停使用", use.getText().toString());
		use.performClick();
		ReminderDialog ask = ReminderDialog.instance;
		assertEquals("是否暂停使用付款码？", ask.getMessageView().getText().toString());
		ask.getSureButton().performClick();
		waitForNetwork();
		assertEquals("已停用！", toast());
		// Confirming sends the pause to the server; the stored state becomes "2", where opening
		// the code stored "1".
		assertEquals("2", SpUtil.getString(pay, "payment_code_state"));
		assertTrue(pay.isFinishing());
		assertFalse(scans(code));
	}

	@Test
	public void modulePaymentShowsItsContent() {
		// Built directly from an intent with a "content" extra, which the page must show
		// unchanged.
		ModulePaymentActivity page = Robolectric.buildActivity(ModulePaymentActivity.class,
				new Intent(app(), ModulePaymentActivity.class).putExtra("content", "缴费说明")).setup().get();
		assertEquals("缴费说明", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void tradePasswordMustBeTheSixRightDigits() {
		tapPay(user("13900000205"));
		DealPswActivity deal = open(DealPswActivity.class).get();
		EditTextHNB psw = (EditTextHNB) deal.findViewById(R.id.ed_psw);
		typeSecure(psw, "13579");
		assertEquals(R.mipmap.mm05, dots(deal));
		// Five digits are refused before any request, with the six-digit message.
		deal.findViewById(R.id.btn_submit).performClick();
		waitForNetwork();
		assertEquals("密码为6位数字！", toast());
		// Six wrong digits reach the server; the refusal clears the field, so length 0 and dots
		// mm00, and keeps the screen open for a retry.
		typeSecure(psw, "000000");
		deal.findViewById(R.id.btn_submit).performClick();
		waitForNetwork();
		assertEquals("交易密码错误", toast());
		assertEquals(R.mipmap.mm00, dots(deal));
		assertEquals(0, psw.getLength());
		assertFalse(deal.isFinishing());
	}

	@Test
	public void withoutOwnBankCardThePaymentCodeDoesNotOpen() {
		String phone = "13900000206";
		// Registered without user(), so the only card bound is an other-bank card.
		HomeActivity home = openHome();
		register(server, home, phone, "abc123");
		bind(home, phone, "中国工商银行", 1);
		tapPay(home);
		waitForNetwork();
		assertEquals("您还未绑定银行卡，不可执行此操作，请先绑定银行卡。", ReminderDialog.instance.getMessageView().getText().toString());
		// Nothing was started: the reminder takes the place of the trade-password screen.
		assertNull(shadowOf(app()).peekNextStartedActivity());
		// The screen is built directly to check that submitting there is refused too, with a toast
		// asking for an own-bank card.
		DealPswActivity deal = Robolectric.buildActivity(DealPswActivity.class).setup().get();
		typeSecure((EditTextHNB) deal.findViewById(R.id.ed_psw), PWD);
		deal.findViewById(R.id.btn_submit).performClick();
		waitForNetwork();
		assertEquals("请先绑定海南银行银行卡！", toast());
		assertFalse(deal.isFinishing());
	}

	@Test
	public void failedTradeShowsItsMessageAndAnUnansweredResultTimesOut() throws Exception {
		PaymentActivity pay = openPayment(user("13900000207"));
		// "1000001" cents is 10000.01, above the card's balance, so the server fails the trade
		// with its insufficient-balance message.
		server.merchantScan(decode(pay, QR), "1000001", "椰风小店");
		tick();
		sign(pay);
		tick();
		// The result screen comes to the front, so the payment screen is paused as Android would
		// do and resumed after rePay finishes the result screen.
		screen.pause();
		TradeResultActivity failed = startNext(TradeResultActivity.class);
		assertEquals("余额不足", ((TextView) failed.findViewById(R.id.message)).getText().toString());
		failed.findViewById(R.id.rePay).performClick();
		assertTrue(failed.isFinishing());
		screen.resume();
		waitForNetwork();
		server.merchantScan(decode(pay, QR), "100", "椰风小店");
		tick();
		String url = System.getProperty("hnblife.baseUrl");
		// Nothing listens on port 1 here, so every result poll fails and only the poll count
		// advances.
		System.setProperty("hnblife.baseUrl", "https://127.0.0.1:1/api/v1");
		try {
			ShadowLog.clear();
			// Eleven polls, each logging once under that tag, are not yet a timeout; the twelfth
			// reports it, 24 s after the scan at 2 s a period.
			for (int i = 0; i < 11; i++) {
				tick();
			}
			assertEquals(11, ShadowLog.getLogsForTag("结果轮询中....").size());
			assertNotEquals("获取支付结果超时！", toast());
			tick();
			assertEquals("获取支付结果超时！", toast());
		} finally {
			// Restored in finally so a failed assertion does not leave later tests pointed at the
			// dead address.
			System.setProperty("hnblife.baseUrl", url);
		}
	}

	@Test
	public void cancellingTheSigningCancelsTheOrder() throws Exception {
		HomeActivity home = user("13900000208");
		PaymentActivity pay = openPayment(home);
		server.merchantScan(decode(pay, QR), "1234", "椰风小店");
		tick();
		// Cancelling the reminder cancels the order on the server and closes the payment screen.
		ReminderDialog.instance.getCancelButton().performClick();
		waitForNetwork();
		assertEquals("已取消！", toast());
		assertTrue(pay.isFinishing());
		closed();

		tapPay(home);
		pay = payment();
		// A poll on the reopened screen must not bring the cancelled order back.
		tick();
		assertFalse(ReminderDialog.instance.isShowing());
		server.merchantScan(decode(pay, QR), "1234", "椰风小店");
		tick();
		ReminderDialog.instance.getSureButton().performClick();
		SignedActivity signed = startNext(SignedActivity.class);
		screen.pause();
		// The toolbar's navigation button is found as an ImageButton child; clicking it leaves
		// signing without agreeing.
		for (int i = 0; i < signed.toolbar.getChildCount(); i++) {
			if (signed.toolbar.getChildAt(i) instanceof ImageButton) {
				signed.toolbar.getChildAt(i).performClick();
			}
		}
		waitForNetwork();
		assertTrue(signed.isFinishing());
		screen.resume();
		waitForNetwork();
		// After the user backs out of signing, the next poll shows no reminder for that order.
		tick();
		assertFalse(ReminderDialog.instance.isShowing());
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * "6229", the 11-digit phone and n make 16 digits, so substring(12) is the phone's last three
	 * digits followed by n.
	 */
	static String card(String phone, int n) {
		return "6229" + phone + n;
	}

	/**
	 * A fixed prefix plus the phone from index 4 makes 17 characters for identityNumber, one
	 * identity per phone.
	 */
	static String id(String phone) {
		return identityNumber("4601001990" + phone.substring(4));
	}

	/** A new user with a bound 海南银行 card and the trade password, logged in on the home screen. */
	static HomeActivity user(String phone) {
		HomeActivity home = openHome();
		register(server, home, phone, "abc123");
		bind(home, phone, "海南银行", 1);
		return home;
	}

	static void bind(HomeActivity home, String phone, String bank, int n) {
		bindCard(server, home, phone, "张三", id(phone), bank, card(phone, n), PWD);
	}

	/** The screen the app asked for, built from its intent as Android does. */
	static <T extends Activity> ActivityController<T> open(Class<T> type) {
		// Waits until the app asked for this activity, naming the type on failure; peek leaves the
		// intent in place for the build below.
		assertTrue(type.getSimpleName(), waitFor(() -> {
			Intent next = shadowOf(app()).peekNextStartedActivity();
			return next != null && type.getName().equals(next.getComponent().getClassName());
		}));
		// getNextStartedActivity consumes the intent, so the next open call waits for a new one.
		ActivityController<T> screen = Robolectric.buildActivity(type, shadowOf(app()).getNextStartedActivity()).setup();
		waitForNetwork();
		return screen;
	}

	static PaymentActivity payment() {
		screen = open(PaymentActivity.class);
		return screen.get();
	}

	/** The payment screen has finished: Android pauses and destroys it. */
	static void closed() {
		screen.pause().stop().destroy();
	}

	/** Pay button → (code off) the trade password opens the code (44 → 14) → the payment screen with its code. */
	static PaymentActivity openPayment(HomeActivity home) {
		tapPay(home);
		DealPswActivity deal = open(DealPswActivity.class).get();
		typeSecure((EditTextHNB) deal.findViewById(R.id.ed_psw), PWD);
		deal.findViewById(R.id.btn_submit).performClick();
		// The result of waitFor is ignored; payment() fails by itself if the payment screen is
		// never asked for.
		waitFor(deal::isFinishing);
		return payment();
	}

	/** The reminder's 签约 → SignedActivity: agreement, agree box, 37 → back to the payment with signed_sucess. */
	static void sign(PaymentActivity pay) {
		ReminderDialog.instance.getSureButton().performClick();
		// Peeked before startNext consumes it, because receiveResult needs the original request to
		// route the result.
		Intent request = shadowOf(app()).peekNextStartedActivity();
		SignedActivity signed = startNext(SignedActivity.class);
		// SignedActivity is now in front, so the payment screen is paused until the result is
		// delivered.
		screen.pause();
		ListView terms = (ListView) signed.findViewById(R.id.listView);
		assertEquals(signed.getResources().getStringArray(R.array.pay_agreement).length, terms.getAdapter().getCount());
		// Next stays disabled until the agreement box is checked.
		assertFalse(signed.findViewById(R.id.next).isEnabled());
		((CheckBox) signed.findViewById(R.id.cb_ok)).setChecked(true);
		signed.findViewById(R.id.next).performClick();
		waitForNetwork();
		assertTrue(signed.isFinishing());
		// Robolectric does not return results by itself, so the signing screen's result code and
		// intent are handed to the payment screen.
		shadowOf(pay).receiveResult(request, shadowOf(signed).getResultCode(), shadowOf(signed).getResultIntent());
		screen.resume();
		assertEquals("签约成功！", toast());
		waitForNetwork();
	}

	static boolean scans(String code) {
		try {
			// A non-null reply means the server accepted the code; an IllegalArgumentException
			// from merchantScan counts as a refused code.
			return server.merchantScan(code, "100", "椰风小店") != null;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

		/** The payment screen polls every 2 s: one period, then the replies. */
	static void tick() {
		advance(2000);
		waitForNetwork();
	}

	static int dots(DealPswActivity deal) {
		// The resource the dot strip's background was created from stands for the digit count:
		// mm00, mm05, mm06.
		return shadowOf(deal.findViewById(R.id.outPut).getBackground()).getCreatedFromResId();
	}

	/** The text of the app's toast (ToastUtil shows one CustomToast again and again). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Returns null when no toast has shown; the text lives in the custom view's toast_message.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
	}

	/**
	 * The code an image of the payment screen shows, read as a scanner reads it. The picture is read as drawn (no camera
	 * noise), so the reader is told so: its finder-pattern search alone misses some cleanly drawn QR codes.
	 */
	static String decode(PaymentActivity pay, int id) throws Exception {
		// Copies the bitmap into an ARGB array row by row, stride w, for ZXing's luminance source.
		Bitmap b = ((BitmapDrawable) ((ImageView) pay.findViewById(id)).getDrawable()).getBitmap();
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		// ZXing throws NotFoundException when nothing is read, which fails the calling test.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}
}
