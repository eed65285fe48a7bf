/*
 * Drives the message center and the bill history screens end to end against a BankServer started
 * once for the class, through taps, long presses and pull gestures sent to list rows. A shared
 * rich user is registered once and reused through the richMade flag; it gets two bound cards and
 * eleven transfers of 1.00 to 11.00, which give the paged message and bill lists enough rows to
 * page through. The helpers count the adapter's rows and bring a row on screen before reading or
 * touching it. They also drag the pull list and wait out the load it starts. ToastUtil.toast is
 * cleared before each test so that no toast is left from an earlier one.
 */
package com.ralrofen.hnblife.messages;

import static com.ralrofen.hnblife.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrofen.hnblife.CardFlows;
import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.HomeActivity;
import com.ralrofen.hnblife.activity.message_system.MessageActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.CardPerviewActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.ChangeInAndOutActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.OneselfDetailActivity;
import com.ralrofen.hnblife.activity.my.tradehistory.TradeDetailActivity;
import com.ralrofen.hnblife.activity.my.tradehistory.TradeHistoryActivity;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListBean;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.view.EditTextHNB;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import bankserver.BankServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MessagesBillsTest {
	/**
	 * RICH is the shared user's phone, LOGIN is every user's login password and PSW is the trade
	 * password of every bound card.
	 */
	static final String LOGIN = "abc123", PSW = "123456", RICH = "13900000501";
	/**
	 * Set in startServer and stopped in stopServer, so all tests in the class talk to one server
	 * and its accumulated users.
	 */
	static BankServer server;
	/** The user with 11 transfers between his two cards (12 messages, 22 bill rows), made once per class. */
	static boolean richMade;

	@BeforeClass
	public static void startServer() {
		server = com.ralrofen.hnblife.AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void freshToast() {
		ToastUtil.toast = null;
	}

	@Test
	public void myMessagesPageByPullUpAndShowUnreadDots() {
		// richUser registers and transfers only on its first call and logs in on later ones, so
		// each test that uses it works in any order.
		richUser();
		MessageActivity messages = openMessages();
		PullToRefreshListView ptr = messages.getFragmentManager().findFragmentByTag("myFragment").getView().findViewById(R.id.list);
		ListView list = ptr.getRefreshableView();
		// The first page holds 10 of the 12 messages, newest first, so the 11.00 transfer is on
		// top and still unread.
		assertTrue(waitFor(() -> count(list) == 10));
		assertEquals("交易提醒", rowText(list, 0, R.id.typeDesc));
		assertTrue(rowText(list, 0, R.id.content).contains("转账11.00元"));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.readFlg).getVisibility());
		// Pulling up at the end loads the remaining two, making 12.
		pull(ptr, true);
		assertTrue(waitFor(() -> count(list) == 12));
		assertTrue(rowText(list, 0, R.id.content).contains("转账11.00元"));
		// Stepping through rows 1 to 10 scrolls the list down one row at a time, until the last
		// row can be read.
		for (int i = 1; i < 11; i++)
			row(list, i);
		// The oldest message, the welcome one, comes last.
		assertTrue(rowText(list, 11, R.id.content).startsWith("欢迎使用"));
		pull(ptr, true);
		// A third pull finds no more pages, so only a toast shows and the count stays 12.
		assertTrue(waitFor(() -> "没有数据".equals(CardFlows.lastToast())));
		assertEquals(12, count(list));
		// A hold of 0 becomes a tap (touchRow holds at least 50 ms), which marks the row read.
		touchRow(list, 11, 0);
		assertTrue(waitFor(() -> "已标记为已读！".equals(CardFlows.lastToast())));
		// The title toggles edit mode. Checking rows 10 and 11 and deleting them leaves 10 rows,
		// with the newest still on top.
		MessageActivity.titleView.performClick();
		row(list, 10).findViewById(R.id.check).performClick();
		row(list, 11).findViewById(R.id.check).performClick();
		messages.findViewById(R.id.delete).performClick();
		assertTrue(waitFor(() -> "删除成功！".equals(CardFlows.lastToast())));
		assertTrue(waitFor(() -> count(list) == 10 && rowText(list, 0, R.id.content).contains("转账11.00元")));
		// In edit mode again, "all" checks every row, so the delete empties the list and the empty
		// layout shows.
		MessageActivity.titleView.performClick();
		messages.findViewById(R.id.all).performClick();
		messages.findViewById(R.id.delete).performClick();
		assertTrue(waitFor(() -> messages.findViewById(R.id.layout_no).getVisibility() == View.VISIBLE));
	}

	@Test
	public void tapMarksMessageRead() {
		HomeActivity home = openHome();
		// A newly registered user has exactly one message.
		register(server, home, "13900000502", LOGIN);
		ListView list = myList(openMessages());
		assertTrue(waitFor(() -> count(list) == 1));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.readFlg).getVisibility());
		touchRow(list, 0, 0);
		assertTrue(waitFor(() -> "已标记为已读！".equals(CardFlows.lastToast())));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.readFlg).getVisibility());
		// Entering edit mode shows the checkbox but must not bring the unread dot back.
		MessageActivity.titleView.performClick();
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.check).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.readFlg).getVisibility());
		// Opening the screen anew reloads the list, so the read state has to come back from the
		// server.
		ListView again = myList(openMessages());
		assertTrue(waitFor(() -> count(again) == 1));
		assertEquals(View.GONE, row(again, 0).findViewById(R.id.readFlg).getVisibility());
		// recreate rebuilds the activity; the container holding one child shows that the fragment
		// was not added a second time.
		MessageActivity turned = Robolectric.buildActivity(MessageActivity.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.fragment)).getChildCount());
		waitForNetwork();
		assertEquals(1, count(myList(turned)));
	}

	@Test
	public void longPressDeletesAfterTheReminderThenTheEmptyPageShows() {
		HomeActivity home = openHome();
		register(server, home, "13900000503", LOGIN);
		MessageActivity messages = openMessages();
		ListView list = myList(messages);
		assertTrue(waitFor(() -> count(list) == 1));
		// A 1000 ms hold is a long press, which asks for confirmation and names the message in the
		// dialog.
		touchRow(list, 0, 1000);
		Dialog reminder = ShadowDialog.getLatestDialog();
		assertTrue(reminder.isShowing());
		assertEquals("确认删除消息：注册成功", ((TextView) reminder.findViewById(R.id.message)).getText().toString());
		// Confirming deletes the only message: the empty page replaces the list and the edit title
		// hides.
		reminder.findViewById(R.id.sure).performClick();
		View empty = messages.findViewById(R.id.layout_no);
		assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));
		assertFalse(reminder.isShowing());
		assertEquals(View.GONE, messages.findViewById(R.id.list).getVisibility());
		assertEquals(View.GONE, MessageActivity.titleView.getVisibility());
		// A freshly opened screen is still empty, so the delete reached the server.
		MessageActivity again = openMessages();
		assertTrue(waitFor(() -> again.findViewById(R.id.layout_no).getVisibility() == View.VISIBLE));
	}

	@Test
	public void editModeSelectsAllAndDeletesSeveral() {
		HomeActivity home = openHome();
		register(server, home, "13900000504", LOGIN);
		// Binding cards adds no message, so with the two transfers below the list holds 3: two
		// transfers and the welcome.
		CardPerviewActivity cards = twoCards(home, "13900000504");
		transfer(cards, "13900000504", "1.00");
		transfer(cards, "13900000504", "2.00");
		MessageActivity messages = openMessages();
		ListView list = myList(messages);
		assertTrue(waitFor(() -> count(list) == 3));
		TextView title = MessageActivity.titleView;
		assertEquals("编辑", title.getText().toString());
		title.performClick();
		assertEquals("取消编辑", title.getText().toString());
		assertEquals(View.VISIBLE, messages.findViewById(R.id.relative).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.check).getVisibility());
		Button all = messages.findViewById(R.id.all);
		// "all" checks the three rows and turns into 取消. Unchecking row 2, the welcome, leaves the
		// two transfers to delete.
		all.performClick();
		assertEquals("取消", all.getText().toString());
		row(list, 2).findViewById(R.id.check).performClick();
		messages.findViewById(R.id.delete).performClick();
		assertTrue(waitFor(() -> "删除成功！".equals(CardFlows.lastToast())));
		assertTrue(waitFor(() -> count(list) == 1 && rowText(list, 0, R.id.content).startsWith("欢迎使用")));
		// A finished delete leaves edit mode.
		assertEquals("编辑", title.getText().toString());
		assertEquals(View.GONE, messages.findViewById(R.id.relative).getVisibility());
		title.performClick();
		assertEquals(View.VISIBLE, messages.findViewById(R.id.relative).getVisibility());
		// A delete with nothing checked only warns and sends no request.
		messages.findViewById(R.id.delete).performClick();
		assertEquals("请选择要删除的消息！", CardFlows.lastToast());
	}

	@Test
	public void systemMessagesTabPagesByPullUp() {
		richUser();
		MessageActivity messages = openMessages();
		// Pressing the my-messages tab and then the system tab switches over; the wait lets the
		// fragment switch settle.
		messages.findViewById(R.id.btn_myMes).performClick();
		messages.findViewById(R.id.btn_SysMes).performClick();
		advance(1000);
		assertEquals(View.GONE, MessageActivity.titleView.getVisibility());
		assertEquals(View.VISIBLE, messages.getFragmentManager().findFragmentByTag("sysfragment").getView().getVisibility());
		PullToRefreshListView ptr = messages.getFragmentManager().findFragmentByTag("sysfragment").getView().findViewById(R.id.list);
		ListView list = ptr.getRefreshableView();
		// The system tab lists 3 messages for every user, and a pull up finds no further page.
		assertTrue(waitFor(() -> count(list) == 3));
		assertTrue(rowText(list, 0, R.id.content).contains("付款码"));
		assertEquals("安全提示", rowText(list, 2, R.id.typeDesc));
		pull(ptr, true);
		assertTrue(waitFor(() -> "没有数据".equals(CardFlows.lastToast())));
		assertEquals(3, count(list));
	}

	@Test
	public void billsPageBothWaysAndOpenTheDetail() {
		HomeActivity home = richUser();
		TradeHistoryActivity bills = openBills(home);
		// The range defaults to today back to 30 days ago, in yyyy/MM/dd.
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
		Calendar c = Calendar.getInstance();
		assertEquals(f.format(c.getTime()), ((Button) bills.findViewById(R.id.btn_toDate)).getText().toString());
		c.add(Calendar.DATE, -30);
		assertEquals(f.format(c.getTime()), ((Button) bills.findViewById(R.id.btn_fromDate)).getText().toString());
		PullToRefreshListView ptr = bills.findViewById(R.id.pull_refresh_list);
		ListView list = ptr.getRefreshableView();
		// Each transfer makes two rows (in to the own card, out of the other), so there are 22
		// rows, 10 per page. Row 0 is the +11.00 in-row in black and row 1 is its − out-row in
		// red.
		assertTrue(waitFor(() -> count(list) == 10));
		assertEquals("＋", rowText(list, 0, R.id.tv_fuhao));
		assertEquals("11.00", rowText(list, 0, R.id.tv_tradeAmt));
		assertEquals("－", rowText(list, 1, R.id.tv_fuhao));
		int red = bills.getResources().getColor(R.color.red), black = bills.getResources().getColor(R.color.black);
		assertEquals(red, ((TextView) row(list, 1).findViewById(R.id.tv_tradeAmt)).getCurrentTextColor());
		assertEquals(black, ((TextView) row(list, 0).findViewById(R.id.tv_tradeAmt)).getCurrentTextColor());
		// A pull up replaces the page instead of appending to it. Rows 10 to 19 start at the
		// transfers of 6.00, and the third page holds the last 2 rows.
		pull(ptr, true);
		assertTrue(waitFor(() -> "6.00".equals(rowText(list, 0, R.id.tv_tradeAmt))));
		pull(ptr, true);
		assertTrue(waitFor(() -> count(list) == 2));
		// Pulling down goes back to the first page.
		pull(ptr, false);
		assertTrue(waitFor(() -> count(list) == 10 && "11.00".equals(rowText(list, 0, R.id.tv_tradeAmt))));
		pull(ptr, true);
		assertTrue(waitFor(() -> "6.00".equals(rowText(list, 0, R.id.tv_tradeAmt))));
		// Built as twoCards builds them: own is the own bank card and other is the second card.
		String own = "62305899" + RICH, other = "62170099" + RICH;
		// Row 1 of the second page is the −6.00 out-row. Its detail shows the other card as my
		// account and the own card as the counterpart, both reduced to their last four digits.
		touchRow(list, 1, 0);
		TradeDetailActivity detail = startNext(TradeDetailActivity.class);
		assertEquals("转账", text(detail, R.id.tv_remark));
		assertEquals("6.00", text(detail, R.id.tv_tradeAmt));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), text(detail, R.id.tv_transDate));
		assertEquals("**** **** **** " + other.substring(other.length() - 4), text(detail, R.id.tv_myAcc));
		assertEquals("**** **** **** " + own.substring(own.length() - 4), text(detail, R.id.tv_otherInfo1));
		assertEquals("王小明", text(detail, R.id.tv_otherInfo2));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linear).getVisibility());
	}

	@Test
	public void billDatesNeedBothAtMostThirtyDaysNotAfterToday() {
		HomeActivity home = richUser();
		TradeHistoryActivity bills = openBills(home);
		ListView list = ((PullToRefreshListView) bills.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertTrue(waitFor(() -> count(list) == 10));
		Button from = bills.findViewById(R.id.btn_fromDate), to = bills.findViewById(R.id.btn_toDate);
		// Picking only a start leaves the end empty, and submit then asks for a date.
		pick(from, -40);
		assertEquals("", to.getText().toString());
		bills.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择日期！", CardFlows.lastToast());
		// An end 41 days back lies before the start, 40 days back.
		pick(to, -41);
		assertEquals("结束日期必须大于等于开始日期！", CardFlows.lastToast());
		// An end after today is refused, and the end button is cleared.
		pick(to, 1);
		assertEquals("不能大于当前日期！", CardFlows.lastToast());
		assertEquals("", to.getText().toString());
		// A range of 40 days to today is more than 30, so submit clears both dates.
		pick(to, 0);
		bills.findViewById(R.id.btn_submit).performClick();
		assertEquals("日期差值不能超过30天，请重新选择！", CardFlows.lastToast());
		assertEquals("", from.getText().toString());
		assertEquals("", to.getText().toString());
		// The range 40 to 10 days back passes the checks but holds none of today's transfers.
		pick(from, -40);
		pick(to, -10);
		bills.findViewById(R.id.btn_submit).performClick();
		assertTrue(waitFor(() -> "没有数据！".equals(CardFlows.lastToast())));
		// A range of exactly 30 days to today is accepted: the loading dialog shows until the
		// first page arrives.
		pick(from, -30);
		pick(to, 0);
		bills.findViewById(R.id.btn_submit).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertTrue(waitFor(() -> !loading.isShowing()));
		assertEquals("11.00", rowText(list, 0, R.id.tv_tradeAmt));
	}

	/**
	 * Returns Home logged in as RICH. On the first call it registers him, binds two cards and
	 * makes 11 transfers of i.00, so 11.00 is the newest.
	 */
	private static HomeActivity richUser() {
		HomeActivity home = openHome();
		if (richMade) {
			login(home, RICH, LOGIN);
			return home;
		}
		register(server, home, RICH, LOGIN);
		CardPerviewActivity cards = twoCards(home, RICH);
		for (int i = 1; i <= 11; i++)
			transfer(cards, RICH, i + ".00");
		richMade = true;
		return home;
	}

	/** Binds the user's 海南银行 card (opening his e-account) and a 中国建设银行 card. */
	private static CardPerviewActivity twoCards(HomeActivity home, String phone) {
		// phone.substring(8) is the last three digits, as "501" for "13900000501", so each phone
		// gets its own identity number.
		String id = CardFlows.identityNumber("46010019900101" + phone.substring(8));
		CardFlows.bindCard(server, home, phone, "王小明", id, "海南银行", "62305899" + phone, PSW);
		return CardFlows.bindCard(server, home, phone, "王小明", id, "中国建设银行", "62170099" + phone, PSW);
	}

	/** Card list → the own card's detail → 转账 → 转入 from the other card, as a person does it (9). */
	private static void transfer(CardPerviewActivity cards, String phone, String amount) {
		ListView cardList = cards.findViewById(R.id.listView);
		// Finds the own card by account number and clicks it, which opens OneselfDetailActivity.
		for (int i = 0; i < cardList.getAdapter().getCount(); i++)
			if (((OnlineBankCardListBean) cardList.getAdapter().getItem(i)).getListAccNo().equals("62305899" + phone))
				cardList.performItemClick(cardList.getAdapter().getView(i, null, cardList), i, i);
		OneselfDetailActivity detail = startNext(OneselfDetailActivity.class);
		detail.findViewById(R.id.btn_transfer).performClick();
		// The static response is captured before the screen starts, so the wait below ends only
		// once this screen has fetched a new card list.
		Object before = ChangeInAndOutActivity.cardListResponse;
		ChangeInAndOutActivity transfer = startNext(ChangeInAndOutActivity.class);
		View form = transfer.getFragmentManager().findFragmentByTag("changeIn").getView();
		assertTrue(waitFor(() -> ChangeInAndOutActivity.cardListResponse != before));
		// The receiver dialog lists cards. Each card number ends with the phone, so
		// phone.substring(7), its last four digits, followed by "）" marks the other card.
		form.findViewById(R.id.tv_receiverAccount).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView offered = dialog.findViewById(R.id.listView);
		for (int i = 0; i < offered.getAdapter().getCount(); i++) {
			View row = offered.getAdapter().getView(i, null, offered);
			if (texts(row).contains(phone.substring(7) + "）"))
				row.findViewById(R.id.btn_checked).performClick();
		}
		((EditText) form.findViewById(R.id.ed_money)).setText(amount);
		typeSecure((EditTextHNB) form.findViewById(R.id.ed_dealPsw), PSW);
		form.findViewById(R.id.btn_submit).performClick();
		// The screen finishes only on success; otherwise the last toast becomes the failure
		// message.
		assertTrue(CardFlows.lastToast(), waitFor(transfer::isFinishing));
	}

	/** MessageActivity, reached by intent (its Mine entry is hidden); waits for its first list answer (46). */
	private static MessageActivity openMessages() {
		// Built directly and not through Home.
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = myList(messages);
		// count gives -1 until an adapter answer arrives, so this waits for the first answer or
		// for the empty page.
		waitFor(() -> count(list) >= 0 || messages.findViewById(R.id.layout_no).getVisibility() == View.VISIBLE);
		advance(100);
		return messages;
	}

	/**
	 * The refreshable ListView inside the my-messages fragment, looked up by its fragment tag.
	 */
	private static ListView myList(MessageActivity messages) {
		View root = messages.getFragmentManager().findFragmentByTag("myFragment").getView();
		return ((PullToRefreshListView) root.findViewById(R.id.list)).getRefreshableView();
	}

	private static TradeHistoryActivity openBills(HomeActivity home) {
		// The Mine tab has to be shown before its bill icon can be found; the 100 ms lets the tab
		// switch run.
		home.findViewById(R.id.iv_my).performClick();
		advance(100);
		home.findViewById(R.id.iv_mybill).performClick();
		return startNext(TradeHistoryActivity.class);
	}

	/** Taps the date button, turns the picker to today plus days and taps 设置. */
	private static void pick(Button button, int days) {
		button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// The positive button runs the screen's date check, and its toast, before the wait.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		advance(100);
	}

	/** Rows the adapter holds (the pull list's header and footer left out), -1 before the first answer. */
	private static int count(ListView list) {
		// PullToRefreshListView wraps the adapter in a HeaderViewListAdapter. Until the wrapped
		// adapter exists the answer is -1, so waiting for count >= 0 means waiting for data.
		return list.getAdapter() instanceof HeaderViewListAdapter && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : -1;
	}

	/** The laid-out view of row i (0 = first row under the pull header), scrolled into view. */
	private static View row(ListView list, int i) {
		advance(100);
		// Position 0 is the pull header, so row i is at position i + 1. It is scrolled to only
		// when off screen. Example: row 4 at position 5 with first visible 3 is child 2.
		if (i + 1 < list.getFirstVisiblePosition() || i + 1 > list.getLastVisiblePosition()) {
			list.setSelection(i + 1);
			advance(100);
		}
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	private static String rowText(ListView list, int i, int id) {
		View row = row(list, i);
		// An unlaid row reads as "", so polling conditions keep waiting instead of throwing.
		return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger on row i for holdMs, then lifted: a tap, or a long press when held long enough. */
	private static void touchRow(ListView list, int i, long holdMs) {
		View row = row(list, i);
		// The row's centre, in the list's coordinates, which is what dispatchTouchEvent on the
		// list expects.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// At least 50 ms, so a hold of 0 still gives a down and an up that form a tap; 1000 ms
		// passes the long-press timeout.
		advance(Math.max(holdMs, 50));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Lets the click or long-click handler, and any request it starts, run.
		advance(500);
	}

	/** Drags the list from its middle, up (at its end) or down (at its start), past the loading row; waits for the load. */
	private static void pull(PullToRefreshListView ptr, boolean up) {
		ListView list = ptr.getRefreshableView();
		// Up selects the last data row, count - 2 because the loading footer is last, so the list
		// sits at its end; down selects the header.
		list.setSelection(up ? list.getCount() - 2 : 0);
		advance(100);
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twelve moves of 25 px, 20 ms apart, then the up at 300 px: far enough past the loading
		// row to trigger a load.
		for (int i = 1; i <= 12; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + (up ? -25 : 25) * i, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + (up ? -300 : 300), 0));
		// Fails at once if the gesture did not start a refresh, instead of waiting for nothing.
		assertTrue("pull not taken", ptr.isRefreshing());
		assertTrue(waitFor(() -> !ptr.isRefreshing()));
		advance(1000);
	}

	private static String texts(View view) {
		// Joins every TextView's text in the tree, depth first, each followed by " | ", so a row
		// can be matched by any text in it.
		StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " | " : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

}
