/*
 * Tests card management in the cardmanager screens, with every test registering a fresh user
 * through user() and then binding cards with the CardFlows helpers against the shared server.
 * Assertions build list rows through the adapter and flatten their text, compare background
 * resource ids, and read the latest toast through ToastUtil. Started screens are peeked or taken
 * through Robolectric shadows. reset runs before each test to clear ToastUtil.toast and point
 * hnblife.baseUrl back at the server, because one test points it elsewhere. refused, quickBind,
 * pickDate and unbind wrap multi-step screen sequences that several tests share.
 */
package com.ralrofen.hnblife.cards;

import static com.ralrofen.hnblife.AppTestSupport.*;
import static com.ralrofen.hnblife.CardFlows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.HomeActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.*;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListBean;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.view.EditTextHNB;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import bankserver.BankServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CardsTest {
	static final String PSW = "123456";
	static BankServer server;
	HomeActivity home;

	@BeforeClass
	public static void startServer() {
		server = com.ralrofen.hnblife.AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void reset() {
		ToastUtil.toast = null;
		System.setProperty("hnblife.baseUrl", server.baseUrl());
	}

	/**
	 * Static so that it keeps counting across tests. The phone is "137111100" plus 10 + users, so
	 * the first user is ...10 and the second ...11, keeping 11 digits while users stays below 90.
	 */
	static int users;

	/** A new user, logged in on the home screen; returns the phone. */
	private String user() {
		String phone = "137111100" + (10 + users++);
		home = openHome();
		register(server, home, phone, "abc123");
		return phone;
	}

	private static String id(int n) {
		// Pads n to three digits after the fixed 14-digit prefix, giving a 17-digit base for
		// identityNumber; id(3), for example, ends its base in "003".
		return identityNumber(String.format("46010019900202%03d", n));
	}

	private static String masked(String no) {
		// Keeps only the last four digits: "6230589911110001" becomes "****  ****  ****  0001",
		// with two spaces between groups.
		return "****  ****  ****  " + no.substring(no.length() - 4);
	}

	private static String text(View view) {
		// Walks the view tree depth-first, writing each TextView's text followed by " | ". A row
		// with a bank name and a masked number therefore reads "name | masked | ", and plain
		// groups contribute only their children.
		StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " | " : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			out.append(text(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	private static View row(ListView list, int i) {
		// Asks the adapter for a new row view with no recycled view, so it reflects the adapter's
		// current data rather than what is laid out on screen.
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private static boolean shown(Object parent, int id) {
		// Accepts an Activity, searched from its decor view, or a View. Only the target's own
		// visibility is checked, not its parents'.
		View root = parent instanceof Activity ? ((Activity) parent).getWindow().getDecorView() : (View) parent;
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int background(View view) {
		// Returns the resource id the view's background drawable was created from, for comparison
		// with mipmap ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static boolean started(Activity screen) {
		// Peeks rather than takes the started activity, so a later startNext can still receive it.
		return waitFor(() -> shadowOf(screen.getApplication()).peekNextStartedActivity() != null);
	}

	private static void refused(View button, String expected) {
		// Clears the last toast first, so an identical earlier message cannot satisfy the wait. On
		// failure the message shows the toast that did appear.
		ToastUtil.toast = null;
		button.performClick();
		assertTrue(lastToast(), waitFor(() -> expected.equals(lastToast())));
	}

	/** Card list → add: the identity screen, once both its profile answers (7) are in. */
	private static CardBindingActivity identityScreen(CardPerviewActivity cards) {
		click(cards, R.id.btn_add);
		CardBindingActivity binding = startNext(CardBindingActivity.class);
		// Waits out the binding screen's network requests before handing it over, so tests start
		// from a loaded form.
		waitForNetwork();
		return binding;
	}

	private CardPerviewActivity bind(String phone, String name, String identity, String bankName, String cardNo) {
		return bindCard(server, home, phone, name, identity, bankName, cardNo, PSW);
	}

	/** Taps the card list's row i: its detail screen opens. */
	private static <T extends Activity> T openDetail(CardPerviewActivity cards, int i, Class<T> type) {
		ListView list = cards.findViewById(R.id.listView);
		// Clicks row i, passing i as both position and id.
		list.performItemClick(row(list, i), i, i);
		return startNext(type);
	}

	/** Identity check passed, then the quick-bind screens: accounts (19) all ticked → SMS code → bind (28). */
	private FirstSkipActivity quickBind(String phone, String name, String identity, int accounts) {
		// Passes the identity check through openDeposit first, then builds the existing-accounts
		// screen directly with from set to "CardBindingActivity".
		openDeposit(openCards(home), name, identity);
		Intent intent = new Intent(home, ExistingCardListActivity.class).putExtra("from", "CardBindingActivity");
		ExistingCardListActivity existing = Robolectric.buildActivity(ExistingCardListActivity.class, intent).setup().get();
		ListView list = existing.findViewById(R.id.listView);
		assertTrue(lastToast(), waitFor(() -> list.getAdapter() != null));
		assertEquals(accounts, list.getAdapter().getCount());
		View recycled = null;
		// Each position must start unticked even in a view the previous position just ticked, so a
		// check state left over in a reused row would fail here.
		for (int i = 0; i < accounts; i++) {
			// one row view serves each position in turn, as when the list scrolls
			recycled = list.getAdapter().getView(i, recycled, list);
			assertFalse(recycled.<CheckBox>findViewById(R.id.btn_check).isChecked());
			recycled.findViewById(R.id.btn_check).performClick();
		}
		click(existing, R.id.btn_submit);
		PhoneNumActivity phoneNum = startNext(PhoneNumActivity.class);
		phoneNum.<EditText>findViewById(R.id.PhoneNum).setText(phone);
		click(phoneNum, R.id.getVerificationCode);
		// The send button's label ends in "s" once the countdown has started, which shows the code
		// was requested.
		assertTrue(waitFor(() -> text(phoneNum, R.id.getVerificationCode).endsWith("s")));
		String sms = server.smsCode(phone);
		EditText code = phoneNum.findViewById(R.id.VerificationCode);
		// Any code but the real one: "111111" when the real code is "000000", otherwise "000000".
		code.setText(sms.equals("000000") ? "111111" : "000000");
		refused(phoneNum.findViewById(R.id.btn_submit), "短信验证码错误");
		assertNull(shadowOf(phoneNum.getApplication()).peekNextStartedActivity());
		code.setText(sms);
		click(phoneNum, R.id.btn_submit);
		assertTrue(lastToast(), started(phoneNum));
		assertEquals("快捷绑卡成功！", lastToast());
		return startNext(FirstSkipActivity.class);
	}

	@Test
	public void firstCardOpensTheEAccountAndTheSecondBindsDirectly() {
		String phone = user(), own = "6230589911110001", other = "6217009911110001";
		CardBindingActivity2 deposit = openDeposit(openCards(home), "王小明", id(1));
		// The first deposit for this user shows the trade password section. The second deposit,
		// after one card is bound, must hide it.
		assertTrue(shown(deposit, R.id.layout_psw));
		CardPerviewActivity cards = completeDeposit(server, deposit, phone, "海南银行", own, PSW);
		assertEquals("绑卡成功！", lastToast());
		deposit = openDeposit(cards, "王小明", id(1));
		assertFalse(shown(deposit, R.id.layout_psw));
		ListView list = completeDeposit(server, deposit, phone, "中国建设银行", other, PSW).findViewById(R.id.listView);
		assertEquals("海南银行 | " + masked(own) + " | ", text(row(list, 0)));
		// Each row's background must be the mipmap of its bank.
		assertEquals(R.mipmap.hainan, background(row(list, 0)));
		assertEquals("中国建设银行 | " + masked(other) + " | ", text(row(list, 1)));
		assertEquals(R.mipmap.jiaotong, background(row(list, 1)));
	}

	@Test
	public void cardListOffersReloadWhenTheServerIsDown() throws Exception {
		user();
		// Binding port 0 yields a free port, which is closed again, so baseUrl points at a port
		// with nothing listening. It is restored right after openCards, so the reload reaches the
		// server.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("hnblife.baseUrl", "https://127.0.0.1:" + s.getLocalPort() + "/api/v1");
		}
		CardPerviewActivity cards = openCards(home);
		System.setProperty("hnblife.baseUrl", server.baseUrl());
		assertTrue(shown(cards, R.id.layout_loading));
		assertFalse(shown(cards, R.id.content));
		ListView list = cards.findViewById(R.id.listView);
		click(cards, R.id.btn_reload);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		assertEquals(0, list.getAdapter().getCount());
		// An empty card list gets a height of 0 and the loading layout is hidden once the reload
		// has answered.
		assertEquals(0, list.getLayoutParams().height);
		assertFalse(shown(cards, R.id.layout_loading));
	}

	@Test
	public void identityCheckRefusesBadInputAndPassesAValidOne() {
		user();
		CardBindingActivity binding = identityScreen(openCards(home));
		EditText name = binding.findViewById(R.id.name), number = binding.findViewById(R.id.IdentityCard);
		View submit = binding.findViewById(R.id.submit);
		refused(submit, "姓名不能为空！");
		name.setText("赵六");
		refused(submit, "身份证号不能为空！");
		// The refusals come in a fixed order: 14 digits break the format, then a flipped last
		// character of a valid 18-character number, then a 15-digit number, then a number the
		// server pairs with another name.
		number.setText("46010019900202");
		refused(submit, "身份证号不符合规则！");
		String valid = id(3);
		number.setText(valid.substring(0, 17) + (valid.charAt(17) == '0' ? '1' : '0'));
		refused(submit, "公民身份号码不存在！");
		number.setText("460100199002023");
		refused(submit, "输入的参数错误！");
		number.setText("460002198512124563");
		refused(submit, "公民身份号码存在，但与姓名不匹配！");
		assertNull(shadowOf(binding.getApplication()).peekNextStartedActivity());
		// The work field opens the career list; picking row 2 fills the field with that career and
		// hides the list.
		click(binding, R.id.work);
		ListView careers = binding.findViewById(R.id.work_select);
		assertTrue(careers.isShown());
		careers.performItemClick(row(careers, 2), 2, 2);
		assertEquals("办事人员和有关人员", text(binding, R.id.work));
		assertFalse(careers.isShown());
		number.setText(valid);
		submit.performClick();
		assertTrue(started(binding));
		CardBindingActivity2 deposit = startNext(CardBindingActivity2.class);
		assertTrue(shown(deposit, R.id.layout_psw));
		// The accepted identity number is saved in the preferences under identity_number.
		assertEquals(valid, SpUtil.getString(deposit, "identity_number"));
	}

	@Test
	public void bankSearchFindsByPinyinInitialsAndNameAndReturnsTheBankCode() {
		user();
		CardBindingActivity2 deposit = openDeposit(openCards(home), "钱七", id(4));
		click(deposit, R.id.in_bank_name);
		BankSelectActivity select = startNext(BankSelectActivity.class);
		ListView banks = select.findViewById(R.id.listview);
		EditText search = select.findViewById(R.id.input_search_query);
		// The empty queries between searches bring back the full list of 16 banks. The pinyin, the
		// initials and the name must each narrow it to one matching row.
		for (String query : new String[] {"", "zhaoshang", "", "ZSYH", "", "招商"}) {
			search.setText(query);
			assertTrue(query, waitFor(() -> query.isEmpty() ? banks.getAdapter().getCount() == 16
					: banks.getAdapter().getCount() == 1 && text(row(banks, 0)).contains("招商银行")));
		}
		banks.performItemClick(row(banks, 0), 0, 0);
		// The picker returns both the bank name and its code; receiveResult delivers them to the
		// deposit screen as an activity result.
		Intent result = shadowOf(select).getResultIntent();
		assertEquals("招商银行", result.getStringExtra("bankname"));
		assertEquals("308", result.getStringExtra("banknum"));
		shadowOf(deposit).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), result);
		assertEquals("招商银行", text(deposit, R.id.in_bank_name));
	}

	@Test
	public void cardDetailsScreenRefusesBadInput() {
		String phone = user();
		CardBindingActivity2 deposit = openDeposit(openCards(home), "孙八", id(5));
		pickBank(deposit, "海南银行");
		EditText phoneEdit = deposit.findViewById(R.id.PhoneNum), code = deposit.findViewById(R.id.VerificationCode),
				cardNo = deposit.findViewById(R.id.ed_cardNum);
		View submit = deposit.findViewById(R.id.submit), send = deposit.findViewById(R.id.getVerificationCode);
		// With the phone empty the submit refuses first. A 5-digit phone is then refused both by
		// the send button and by submit.
		refused(submit, "手机号码不能为空！");
		phoneEdit.setText("12345");
		refused(send, "请输入有效的11位手机号");
		refused(submit, "手机号码不符合规则！");
		phoneEdit.setText(phone);
		refused(submit, "验证码不能为空！");
		send.performClick();
		assertTrue(waitFor(() -> text(deposit, R.id.getVerificationCode).endsWith("s")));
		String sms = server.smsCode(phone);
		code.setText(sms.equals("000000") ? "111111" : "000000");
		// A 15-digit card number is refused before the passwords are compared.
		cardNo.setText("623058991111000");
		refused(submit, "银行卡卡号不符合规则！");
		cardNo.setText("6230589911110005");
		typeSecure(deposit.<EditTextHNB>findViewById(R.id.ed_psw), PSW);
		typeSecure(deposit.<EditTextHNB>findViewById(R.id.ed_conformPsw), "654321");
		refused(submit, "两次输入不一致！");
		typeSecure(deposit.<EditTextHNB>findViewById(R.id.ed_conformPsw), PSW);
		// With every other field valid, the wrong SMS code is the last refusal, and no screen may
		// open.
		refused(submit, "短信验证码错误");
		assertNull(shadowOf(deposit.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void ownBankCardShowsBalanceLogsAndFilteredTradeLog() {
		String phone = user();
		quickBind(phone, "王五", "460105197806153319", 1);
		Activity detail = openDetail(openCards(home), 0, OneselfDetailActivity.class);
		// The balance arrives from the server after the detail screen opens, so it is waited for.
		assertTrue(waitFor(() -> "3000.00".equals(text(detail, R.id.tv_balance))));
		ListView logs = detail.findViewById(R.id.listView);
		assertEquals("转账 | **** **** **** 8821 | + 500.00 | 2024-06-03 | ", text(row(logs, 0)));
		assertEquals("消费 | **** **** **** 0000 | - 88.50 | 2024-05-28 | ", text(row(logs, 1)));
		click(detail, R.id.btn_details);
		OneselfDetail2Activity trade = startNext(OneselfDetail2Activity.class);
		ListView list = trade.findViewById(R.id.listView);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		assertEquals(2, list.getAdapter().getCount());
		// Tapping a row's linear part expands only that row's details, and a second tap collapses
		// them again.
		row(list, 1).findViewById(R.id.linear).performClick();
		assertTrue(shown(row(list, 1), R.id.details));
		assertFalse(shown(row(list, 0), R.id.details));
		String details = text(row(list, 1).findViewById(R.id.details));
		assertTrue(details, details.contains("05/28 | ") && details.contains("- 88.50 | "));
		row(list, 1).findViewById(R.id.linear).performClick();
		assertFalse(shown(row(list, 1), R.id.details));
		pickDate(trade, R.id.btn_fromDate, LocalDate.of(2024, 6, 1));
		pickDate(trade, R.id.btn_toDate, LocalDate.of(2024, 6, 30));
		assertEquals("2024/06/01", text(trade, R.id.btn_fromDate));
		click(trade, R.id.btn_submit);
		// Limiting the range to June leaves only the one entry from that month.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
		assertTrue(text(row(list, 0)).contains("+500.00"));
	}

	/** Sets the day in the date button's picker, or cancels it (clears) when day is null. */
	private static void pickDate(Activity screen, int button, LocalDate day) {
		screen.findViewById(button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (day != null)
			dialog.<DatePicker>findViewById(R.id.datepicker).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		dialog.getButton(day == null ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the dialog's button handlers have run before the caller reads
		// the button text.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tradeLogDateRangeRules() {
		String phone = user();
		click(openDetail(bind(phone, "周九", id(7), "海南银行", "6230589911110007"), 0, OneselfDetailActivity.class), R.id.btn_details);
		OneselfDetail2Activity trade = startNext(OneselfDetail2Activity.class);
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy/MM/dd");
		// The range starts as today and 30 days before, formatted yyyy/MM/dd.
		assertEquals(LocalDate.now().format(f), text(trade, R.id.btn_toDate));
		assertEquals(LocalDate.now().minusDays(30).format(f), text(trade, R.id.btn_fromDate));
		pickDate(trade, R.id.btn_fromDate, null);
		assertEquals("", text(trade, R.id.btn_fromDate));
		refused(trade.findViewById(R.id.btn_submit), "请选择日期！");
		// A 31-day range is over the limit, and this refusal also clears both date buttons.
		pickDate(trade, R.id.btn_fromDate, LocalDate.now().minusDays(31));
		assertEquals(LocalDate.now().minusDays(31).format(f), text(trade, R.id.btn_fromDate));
		refused(trade.findViewById(R.id.btn_submit), "日期差值不能超过30天，请重新选择！");
		assertEquals("", text(trade, R.id.btn_fromDate));
		assertEquals("", text(trade, R.id.btn_toDate));
	}

	@Test
	public void otherBankCardShowsItsBankWithoutUnbind() {
		String phone = user(), card = "6225889911110008";
		CardPerviewActivity cards = bind(phone, "吴十", id(8), "招商银行", card);
		// the session ends: a reload is refused and the cards already shown still open
		tap(home.findViewById(R.id.iv_logout));
		assertTrue(waitFor(() -> "帐号已成功退出！".equals(lastToast())));
		click(cards, R.id.btn_reload);
		assertTrue(lastToast(), waitFor(() -> "登录已失效，请重新登录".equals(lastToast())));
		// Drains every pending started activity, including the login screens opened by logout and
		// the refused reload, so openDetail's startNext receives the detail screen.
		while (shadowOf(cards.getApplication()).getNextStartedActivity() != null)
			;
		Activity detail = openDetail(cards, 0, OthersDetailActivity.class);
		assertEquals(R.mipmap.zhaoshang_zhongxin, background(detail.findViewById(R.id.background)));
		assertEquals("招商银行", text(detail, R.id.tv_bankName));
		assertEquals(masked(card), text(detail, R.id.tv_card_id));
		// A card of another bank shows no unbind button.
		assertFalse(shown(detail, R.id.btn_operator));
	}

	/** Unbind button → password dialog (it opens the keyboard itself) → password → submit. */
	private static void unbind(Activity detail, String password) {
		click(detail, R.id.btn_operator);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Consumes the activity the dialog starts when it opens, so it is not mistaken for a later
		// screen.
		shadowOf(detail.getApplication()).getNextStartedActivity();
		typeSecure(dialog.<EditTextHNB>findViewById(R.id.ed_psw), password);
		ToastUtil.toast = null;
		dialog.findViewById(R.id.btn_submit).performClick();
		// Waits for the dialog to close without asserting; callers check the toast and the screen
		// state.
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void unbindNeedsTheTradePasswordAndResetsTheDefaultCard() {
		String phone = user(), first = "6230589911110009", second = "6230589911120009";
		bind(phone, "郑一", id(9), "海南银行", first);
		CardPerviewActivity cards = bind(phone, "郑一", id(9), "海南银行", second);
		// Marks the second card as default, so unbinding it must reset default_card_num to "0".
		SpUtil.putString(cards, "default_card_num", second);
		Activity detail = openDetail(cards, 1, OneselfDetailActivity.class);
		assertTrue(shown(detail, R.id.btn_operator));
		unbind(detail, "654321");
		assertTrue(waitFor(() -> "交易密码错误".equals(lastToast())));
		assertFalse(detail.isFinishing());
		unbind(detail, PSW);
		assertTrue(lastToast(), waitFor(detail::isFinishing));
		assertEquals("解绑成功", lastToast());
		assertEquals("0", SpUtil.getString(detail, "default_card_num"));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Delivers the detail screen's RESULT_OK to the card list, which then reloads down to the
		// first card only.
		shadowOf(cards).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
		ListView list = cards.findViewById(R.id.listView);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
		assertEquals(first, ((OnlineBankCardListBean) list.getAdapter().getItem(0)).getListAccNo());
	}

	@Test
	public void quickBindBindsTheChosenLocalAccounts() {
		String phone = user();
		FirstSkipActivity skip = quickBind(phone, "张三", "460100199001011230", 2);
		// The from extra set on the existing-accounts screen is carried through to
		// FirstSkipActivity.
		assertEquals("CardBindingActivity", skip.getIntent().getStringExtra("from"));
		ListView list = openCards(home).findViewById(R.id.listView);
		assertEquals("海南银行 | " + masked("6230580000000000011") + " | ", text(row(list, 0)));
		assertEquals("海南银行 | " + masked("6230580000000000029") + " | ", text(row(list, 1)));
		// Both chosen local accounts are listed, and the second shows the xunika background.
		assertEquals(R.mipmap.xunika, background(row(list, 1)));
	}
}
