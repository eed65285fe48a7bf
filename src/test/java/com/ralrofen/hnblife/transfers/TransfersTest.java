/*
 * Robolectric tests of transfers between a user's cards and out to other payees, run against one
 * BankServer per class. userWithCards or bind fills the instance fields home, cards, own, other
 * and id, and every helper that opens a card relies on cards, the card list screen that bindCard
 * returns. The transfer screen shows one of three fragments, tagged "changeIn", "Oneself" and
 * "Others", and shown reports which is visible. Balances and bill rows are read back by flattening
 * view trees to text and waiting for the expected string.
 */
package com.ralrofen.hnblife.transfers;

import static com.ralrofen.hnblife.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrofen.hnblife.CardFlows;
import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.HomeActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.CardPerviewActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.ChangeInAndOutActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.ExistingCardListActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.OneselfDetail2Activity;
import com.ralrofen.hnblife.activity.my.cardmanager.OneselfDetailActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.OthersDetailActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.PhoneNumActivity;
import com.ralrofen.hnblife.activity.my.tradehistory.TradeHistoryActivity;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListBean;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.view.EditTextHNB;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import bankserver.BankServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TransfersTest {
	/**
	 * Trade password for every card bound here. A fresh own-bank card holds 10000.00, as the
	 * refusal test's final check shows.
	 */
	static final String PSW = "123456";
	static BankServer server;
	HomeActivity home;
	CardPerviewActivity cards;
	/**
	 * Per-test card numbers and identity: own is the own-bank card, other a second bank's card.
	 */
	String own, other, id;

	@BeforeClass
	public static void startServer() {
		// Qualified so the call does not resolve to this class's own startServer and recurse.
		server = com.ralrofen.hnblife.AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A new user with a 海南银行 card (opening the e-account sets the trade password) and maybe a 中国建设银行 card. */
	private void userWithCards(String phone, boolean withOther) {
		home = openHome();
		register(server, home, phone, "abc123");
		// 14 fixed characters plus the phone's last three give 17 for identityNumber; own and
		// other are 8-digit prefixes before the 11-digit phone, 19 digits each.
		id = CardFlows.identityNumber("46010019900101" + phone.substring(8));
		own = "62305899" + phone;
		other = "62170099" + phone;
		bind(phone, "王小明", id, "海南银行", own);
		if (withOther)
			bind(phone, "王小明", id, "中国建设银行", other);
	}

	private void bind(String phone, String name, String id, String bankName, String cardNo) {
		// Keeps the card list screen from the last bind so openDetail can find its rows.
		cards = CardFlows.bindCard(server, home, phone, name, id, bankName, cardNo, PSW);
	}

	/** Card list → the card's detail → 转账, as the app joins them; waits for the screen's card list (33). */
	private ChangeInAndOutActivity openTransfer(String cardNo) {
		Activity detail = openDetail(cardNo);
		detail.findViewById(R.id.btn_transfer).performClick();
		ChangeInAndOutActivity transfer = startNext(ChangeInAndOutActivity.class);
		// HNBCardSize defaults to -1 here, so any saved count, 0 included, ends the wait, even one
		// left by an earlier test.
		assertTrue(waitFor(() -> SpUtil.getInt(transfer, "HNBCardSize", -1) >= 0));
		return transfer;
	}

	private Activity openDetail(String cardNo) {
		ListView list = (ListView) cards.findViewById(R.id.listView);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			OnlineBankCardListBean card = (OnlineBankCardListBean) adapter.getItem(i);
			if (card.getListAccNo().equals(cardNo)) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
				// bankType 1 marks an own-bank card, which opens OneselfDetailActivity; any other
				// value opens OthersDetailActivity.
				return card.getBankType() == 1 ? startNext(OneselfDetailActivity.class) : startNext(OthersDetailActivity.class);
			}
		}
		throw new AssertionError("no card " + cardNo);
	}

	/** Balance shown on the own-bank card's detail once its answer (8) is in. */
	private String balance(String cardNo, String expected) {
		TextView view = (TextView) openDetail(cardNo).findViewById(R.id.tv_balance);
		// The wait may time out; the shown text is returned anyway so the caller's assertEquals
		// reports what was displayed.
		waitFor(() -> expected.equals(view.getText().toString()));
		return view.getText().toString();
	}

	private static View shown(ChangeInAndOutActivity transfer, String tag) {
		Fragment f = transfer.getFragmentManager().findFragmentByTag(tag);
		// Null means that tab is not on screen: missing, not added, or hidden.
		return f != null && f.isAdded() && !f.isHidden() ? f.getView() : null;
	}

	/** Opens the card dialog from the form and taps the radio of the card ending in last4. */
	private static void chooseCard(View form, String last4) {
		// Pending replies are waited for first so the dialog can list the cards.
		waitForNetwork();
		form.findViewById(R.id.tv_receiverAccount).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows end the last four digits with a full-width closing parenthesis, so matching
			// with it avoids the same digits elsewhere in the row.
			if (text(row).contains(last4 + "）")) {
				row.findViewById(R.id.btn_checked).performClick();
				return;
			}
		}
		throw new AssertionError("not offered: " + last4);
	}

	private static String text(View view) {
		// Depth-first: a TextView adds its text and " | ", a ViewGroup its children in order, so a
		// row holding "－" and "50.50" yields "－ | 50.50 | ".
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView)
			out.append(((TextView) view).getText()).append(" | ");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(text(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		// One line per adapter row; an empty string while there is no adapter, so waits keep
		// polling.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			out.append(text(list.getAdapter().getView(i, null, list))).append('\n');
		return out.toString();
	}


	private static AlertDialog errorDialog() {
		// Matches only a showing AlertDialog, not an earlier card dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void fillAndSubmit(View form, String amount, String password) {
		((EditText) form.findViewById(R.id.ed_money)).setText(amount);
		// A null password types nothing, leaving the field as it was, to reach checks made before
		// the password.
		if (password != null)
			typeSecure((EditTextHNB) form.findViewById(R.id.ed_dealPsw), password);
		form.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void transferInMovesMoneyFromTheChosenCardToThisCard() {
		userWithCards("13900000101", true);
		ChangeInAndOutActivity transfer = openTransfer(own);
		View form = shown(transfer, "changeIn");
		assertNotNull(form);
		// The other card is the source; the label then shows bank name and last four in ASCII
		// parentheses.
		chooseCard(form, other.substring(other.length() - 4));
		assertEquals("中国建设银行(" + other.substring(other.length() - 4) + ")",
				((TextView) form.findViewById(R.id.tv_receiverAccount)).getText().toString());
		fillAndSubmit(form, "100.00", PSW);
		// lastToast becomes the failure message, so a form or server complaint shows if the screen
		// never finishes.
		assertTrue(CardFlows.lastToast(), waitFor(transfer::isFinishing));
		Activity detail = openDetail(own);
		TextView balance = (TextView) detail.findViewById(R.id.tv_balance);
		// 10000.00 + 100.00 = 10100.00.
		assertTrue(waitFor(() -> "10100.00".equals(balance.getText().toString())));
		// The detail list writes "+ 100.00"; the full log on OneselfDetail2Activity writes
		// "+100.00" without a space.
		assertTrue(rows((ListView) detail.findViewById(R.id.listView)).contains("+ 100.00"));
		detail.findViewById(R.id.btn_details).performClick();
		OneselfDetail2Activity log = startNext(OneselfDetail2Activity.class);
		ListView logList = (ListView) log.findViewById(R.id.listView);
		assertTrue(waitFor(() -> rows(logList).contains("+100.00")));
	}

	@Test
	public void tabsSwitchAndTransferOutGoesToAnyPayeeAfterSmsCheck() {
		String phone = "13900000102";
		userWithCards(phone, false);
		ChangeInAndOutActivity transfer = openTransfer(own);
		assertEquals(View.VISIBLE, transfer.findViewById(R.id.linear).getVisibility());
		// btn_loginPsw brings up the "Oneself" tab and btn_tradePsw the "changeIn" tab; each
		// switch hides the other.
		transfer.findViewById(R.id.btn_loginPsw).performClick();
		waitFor(() -> shown(transfer, "Oneself") != null);
		assertNull(shown(transfer, "changeIn"));
		transfer.findViewById(R.id.btn_tradePsw).performClick();
		waitFor(() -> shown(transfer, "changeIn") != null);
		assertNull(shown(transfer, "Oneself"));
		transfer.findViewById(R.id.btn_loginPsw).performClick();
		waitFor(() -> shown(transfer, "Oneself") != null);
		View form = shown(transfer, "Oneself");
		waitForNetwork();
		// The saved default_phone is the user's phone, where the SMS code goes.
		assertEquals(phone, SpUtil.getString(transfer, "default_phone"));
		TextView getCode = (TextView) form.findViewById(R.id.getVerificationCode);
		getCode.performClick();
		// The button's text ends in "s" once the countdown after a request runs.
		assertTrue(waitFor(() -> getCode.getText().toString().endsWith("s")));
		// the user leaves and comes back: the code received is typed where none was asked for
		transfer.finish();
		// A new transfer screen: the code from the first visit must still be accepted here.
		ChangeInAndOutActivity again = openTransfer(own);
		again.findViewById(R.id.btn_loginPsw).performClick();
		waitFor(() -> shown(again, "Oneself") != null);
		form = shown(again, "Oneself");
		waitForNetwork();
		((EditText) form.findViewById(R.id.receipt)).setText(server.smsCode(phone));
		((EditText) form.findViewById(R.id.in_name)).setText("李四");
		((EditText) form.findViewById(R.id.in_card_number)).setText("6222020200112233445");
		((EditText) form.findViewById(R.id.in_bank_name)).setText("中国工商银行海口分行");
		((EditText) form.findViewById(R.id.trade_amt)).setText("50.5");
		((EditText) form.findViewById(R.id.remark)).setText("房租");
		form.findViewById(R.id.bus_level_realTime).performClick();
		form.findViewById(R.id.btn_submit).performClick();
		// "50.5" has one decimal and is refused; "50.50" passes the amount check and stops at the
		// empty password.
		assertTrue(waitFor(() -> "金额不符合规则（0.00）！".equals(CardFlows.lastToast())));
		((EditText) form.findViewById(R.id.trade_amt)).setText("50.50");
		form.findViewById(R.id.btn_submit).performClick();
		assertTrue(waitFor(() -> "密码为空！".equals(CardFlows.lastToast())));
		typeSecure((EditTextHNB) form.findViewById(R.id.card_password), PSW);
		form.findViewById(R.id.btn_submit).performClick();
		assertTrue(CardFlows.lastToast(), waitFor(again::isFinishing));
		// 10000.00 − 50.50 = 9949.50.
		assertEquals("9949.50", balance(own, "9949.50"));
		home.findViewById(R.id.iv_mybill).performClick();
		TradeHistoryActivity bills = startNext(TradeHistoryActivity.class);
		ListView list = ((PullToRefreshListView) bills.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The bills list is the PullToRefreshListView's inner ListView; outgoing rows read "－ |
		// 50.50".
		assertTrue(waitFor(() -> list.getAdapter() != null && rows(list).contains("－ | 50.50")));
	}

	@Test
	public void transferOutOfAnAccType2AccountGoesToABoundCard() {
		String phone = "13900000104";
		home = openHome();
		register(server, home, phone, "abc123");
		own = "62305899" + phone;
		// The account ending 0029 is offered by ExistingCardListActivity once the own card is
		// bound and is picked by those digits.
		String eAcc = "6230580000000000029";
		bind(phone, "张三", "460100199001011230", "海南银行", own);
		ExistingCardListActivity accounts = buildActivity(ExistingCardListActivity.class, new Intent(home, ExistingCardListActivity.class)).setup().get();
		ListView list = (ListView) accounts.findViewById(R.id.listView);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row).contains("0029"))
				row.findViewById(R.id.btn_check).performClick();
		}
		accounts.findViewById(R.id.btn_submit).performClick();
		PhoneNumActivity phoneNum = startNext(PhoneNumActivity.class);
		((EditText) phoneNum.findViewById(R.id.PhoneNum)).setText(phone);
		phoneNum.findViewById(R.id.getVerificationCode).performClick();
		TextView getCode = (TextView) phoneNum.findViewById(R.id.getVerificationCode);
		assertTrue(waitFor(() -> getCode.getText().toString().endsWith("s")));
		((EditText) phoneNum.findViewById(R.id.VerificationCode)).setText(server.smsCode(phone));
		phoneNum.findViewById(R.id.btn_submit).performClick();
		// Success means PhoneNumActivity started another activity; the card list is then reopened
		// so the new account appears.
		assertTrue(CardFlows.lastToast(), waitFor(() -> shadowOf(phoneNum.getApplication()).peekNextStartedActivity() != null));
		cards = CardFlows.openCards(home);
		ChangeInAndOutActivity transfer = openTransfer(eAcc);
		transfer.findViewById(R.id.btn_loginPsw).performClick();
		waitFor(() -> shown(transfer, "Others") != null);
		View form = shown(transfer, "Others");
		// No card chosen and no password: the card check answers first.
		fillAndSubmit(form, "20.00", null);
		assertEquals("请选择银行卡！", CardFlows.lastToast());
		chooseCard(form, own.substring(own.length() - 4));
		fillAndSubmit(form, "20.00", PSW);
		assertTrue(CardFlows.lastToast(), waitFor(transfer::isFinishing));
		// 20.00 moves from the account to own: 10000.00 + 20.00 = 10020.00, and 780.00 left means
		// the account held 800.00.
		assertEquals("10020.00", balance(own, "10020.00"));
		assertEquals("780.00", balance(eAcc, "780.00"));
	}

	@Test
	public void otherBankCardOnlyTransfersInToAnOwnBankCard() {
		userWithCards("13900000103", true);
		bind("13900000103", "王小明", id, "中国工商银行", "6222009913900000103");
		ChangeInAndOutActivity transfer = openTransfer(other);
		// For an other-bank card the tab bar is gone and neither outgoing tab is created.
		assertEquals(View.GONE, transfer.findViewById(R.id.linear).getVisibility());
		assertNull(transfer.getFragmentManager().findFragmentByTag("Oneself"));
		assertNull(transfer.getFragmentManager().findFragmentByTag("Others"));
		View form = shown(transfer, "changeIn");
		assertEquals("收款帐号", ((TextView) form.findViewById(R.id.tv_cardNum)).getText().toString());
		chooseCard(form, own.substring(own.length() - 4));
		// Only the own-bank card is offered; the two other-bank cards are left out.
		assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getAdapter().getCount());
		fillAndSubmit(form, "30.00", PSW);
		assertTrue(CardFlows.lastToast(), waitFor(transfer::isFinishing));
		// 10000.00 + 30.00 = 10030.00.
		assertEquals("10030.00", balance(own, "10030.00"));
	}

	@Test
	public void amountAndCardRulesStopTheTransferIn() throws Exception {
		userWithCards("13900000105", true);
		View form = shown(openTransfer(own), "changeIn");
		// An empty amount is checked before the card; with an amount, the missing card is next.
		fillAndSubmit(form, "", null);
		assertEquals("请输入交易金额！", CardFlows.lastToast());
		fillAndSubmit(form, "12.00", null);
		assertEquals("请选择银行卡！", CardFlows.lastToast());
		chooseCard(form, other.substring(other.length() - 4));
		// One decimal, a leading zero and ten digits with no decimals all get the same message.
		for (String bad : new String[] {"12.3", "012", "1234567890"}) {
			fillAndSubmit(form, bad, null);
			assertEquals(bad, "金额不符合规则（0.00）！", CardFlows.lastToast());
		}
		// as after a restart (no card list in memory, the count of the last run kept), with no answer yet
		ChangeInAndOutActivity.cardListResponse = null;
		// The port is opened and closed again before the screen starts, so nothing listens there
		// and requests get no answer.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("hnblife.baseUrl", "https://127.0.0.1:" + s.getLocalPort() + "/api/v1");
		}
		// openTransfer returns at once because HNBCardSize still holds an earlier count; baseUrl
		// is restored before any later request.
		View early = shown(openTransfer(own), "changeIn");
		System.setProperty("hnblife.baseUrl", server.baseUrl());
		early.findViewById(R.id.tv_receiverAccount).performClick();
		// With no list loaded, tapping the receiver field must not fill cardListResponse.
		assertNull(ChangeInAndOutActivity.cardListResponse);
	}

	@Test
	public void serverRefusalsShowADialogThatClearsThePassword() {
		userWithCards("13900000106", true);
		ChangeInAndOutActivity transfer = openTransfer(own);
		View form = shown(transfer, "changeIn");
		chooseCard(form, other.substring(other.length() - 4));
		// A wrong password draws a refusal dialog; the field keeps its digits until the positive
		// button clears them.
		fillAndSubmit(form, "10.00", "654321");
		AlertDialog dialog = errorDialog();
		assertEquals("交易密码错误", shadowOf(dialog).getMessage().toString());
		EditTextHNB password = (EditTextHNB) form.findViewById(R.id.ed_dealPsw);
		assertTrue(password.getLength() > 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> password.getLength() == 0));
		// 10000.01 is one cent over the 10000.00 balance.
		fillAndSubmit(form, "10000.01", PSW);
		AlertDialog second = errorDialog();
		// Each refusal builds a new dialog.
		assertNotSame(dialog, second);
		assertEquals("余额不足", shadowOf(second).getMessage().toString());
		assertFalse(transfer.isFinishing());
		// Neither refusal changed the balance.
		assertEquals("10000.00", balance(own, "10000.00"));
	}

	@Test
	public void userWithoutAnOwnBankCardIsAskedToBindOne() {
		String phone = "13900000107";
		home = openHome();
		register(server, home, phone, "abc123");
		other = "62170099" + phone;
		// Only an other-bank card is bound, so tapping the receiver field gives a toast asking for
		// an own-bank card instead of a dialog.
		bind(phone, "王小明", CardFlows.identityNumber("46010019900101" + phone.substring(8)), "中国建设银行", other);
		View form = shown(openTransfer(other), "changeIn");
		form.findViewById(R.id.tv_receiverAccount).performClick();
		assertEquals("请先绑定海南银行卡！", CardFlows.lastToast());
	}
}
