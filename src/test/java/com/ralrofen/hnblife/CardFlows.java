/*
 * Builds card-binding journeys from screen steps, each taking the activity the previous one
 * started. The steps run through the card list opened from the Mine tab, the identity screen, and
 * the details screen with its bank picker, SMS code and optional trade password, then back to the
 * reloaded list. They need a logged-in user and a running server. A refusal at the identity or
 * submit step raises an AssertionError carrying the app's last toast text. identityNumber builds
 * identity numbers with a valid check digit.
 */
package com.ralrofen.hnblife;

import static com.ralrofen.hnblife.AppTestSupport.startNext;
import static com.ralrofen.hnblife.AppTestSupport.typeSecure;
import static com.ralrofen.hnblife.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.hnblife.activity.HomeActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.BankSelectActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.CardBindingActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.CardBindingActivity2;
import com.ralrofen.hnblife.activity.my.cardmanager.CardPerviewActivity;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.view.EditTextHNB;
import com.ralrofen.hnblife.view.bankselect.BankInfo;

import bankserver.BankServer;

/** Card steps other tests build on. */
public final class CardFlows {

	private CardFlows() {
	}

	/** Mine tab → card list (33); waits for the list's answer and returns the screen. */
	public static CardPerviewActivity openCards(HomeActivity home) {
		home.findViewById(R.id.iv_my).performClick();
		// The card button exists only once the Mine tab's view is built, so it is polled for
		// instead of clicked at once.
		waitFor(() -> home.findViewById(R.id.iv_card_manamger) != null);
		home.findViewById(R.id.iv_card_manamger).performClick();
		CardPerviewActivity cards = startNext(CardPerviewActivity.class);
		// Returns once the list has an adapter or the loading layout shows, so an empty or failed
		// list still returns.
		waitFor(() -> ((ListView) cards.findViewById(R.id.listView)).getAdapter() != null
				|| cards.findViewById(R.id.layout_loading).getVisibility() == View.VISIBLE);
		return cards;
	}

	/** Binds a card for the logged-in user: Mine → card list → add → identity check (34) → {@link #completeDeposit}; returns the reloaded list. */
	public static CardPerviewActivity bindCard(BankServer server, HomeActivity home, String phone, String name,
			String identityNumber, String bankName, String cardNumber, String tradePassword) {
		// The steps nest inside out: openCards first, then openDeposit, then completeDeposit.
		return completeDeposit(server, openDeposit(openCards(home), name, identityNumber), phone, bankName, cardNumber, tradePassword);
	}

	/**
	 * On the card details screen: bank picked in BankSelectActivity by searching bankName (e.g. "海南银行" for an
	 * own-bank card) → phone, SMS code, card number (16–19 digits) → the trade password twice when the user has no
	 * e-account yet (44 → 39, which opens it and sets the trade password), else 38. Returns the reloaded card list.
	 */
	public static CardPerviewActivity completeDeposit(BankServer server, CardBindingActivity2 deposit, String phone,
			String bankName, String cardNumber, String tradePassword) {
		pickBank(deposit, bankName);
		((EditText) deposit.findViewById(R.id.PhoneNum)).setText(phone);
		deposit.findViewById(R.id.getVerificationCode).performClick();
		TextView send = (TextView) deposit.findViewById(R.id.getVerificationCode);
		// A label ending in "s" is taken as the running countdown, meaning the code request was
		// sent; only then is the server's code read.
		waitFor(() -> send.getText().toString().endsWith("s"));
		((EditText) deposit.findViewById(R.id.VerificationCode)).setText(server.smsCode(phone));
		((EditText) deposit.findViewById(R.id.ed_cardNum)).setText(cardNumber);
		// The two password fields are typed only when the screen shows them.
		if (deposit.findViewById(R.id.layout_psw).getVisibility() == View.VISIBLE) {
			typeSecure((EditTextHNB) deposit.findViewById(R.id.ed_psw), tradePassword);
			typeSecure((EditTextHNB) deposit.findViewById(R.id.ed_conformPsw), tradePassword);
		}
		deposit.findViewById(R.id.submit).performClick();
		// A screen still open after the timeout means the binding was refused; the toast gives the
		// reason.
		if (!waitFor(deposit::isFinishing)) {
			throw new AssertionError("binding not accepted: " + lastToast());
		}
		// The card list is started again after binding, and startNext fails if something else
		// opened.
		CardPerviewActivity list = startNext(CardPerviewActivity.class);
		ListView listView = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> listView.getAdapter() != null);
		return list;
	}

	/** Card list → add → identity check (34) passed; returns the card details screen. */
	public static CardBindingActivity2 openDeposit(CardPerviewActivity cards, String name, String identityNumber) {
		cards.findViewById(R.id.btn_add).performClick();
		CardBindingActivity binding = startNext(CardBindingActivity.class);
		// The screen asks for the profile on create and again on resume; both answers must be in before typing.
		AppTestSupport.waitForNetwork();
		EditText nameEdit = (EditText) binding.findViewById(R.id.name);
		// If the profile answer has locked the fields, they are left as filled.
		if (nameEdit.isEnabled()) {
			nameEdit.setText(name);
			((EditText) binding.findViewById(R.id.IdentityCard)).setText(identityNumber);
		}
		binding.findViewById(R.id.submit).performClick();
		// Peeking keeps the intent for startNext. If nothing starts within the timeout, the
		// identity was refused.
		if (!waitFor(() -> shadowOf(binding.getApplication()).peekNextStartedActivity() != null)) {
			throw new AssertionError("identity refused: " + lastToast());
		}
		return startNext(CardBindingActivity2.class);
	}

	/** Taps the bank field, searches the bank by its name and taps the one match; the result comes back. */
	public static void pickBank(CardBindingActivity2 deposit, String bankName) {
		deposit.findViewById(R.id.in_bank_name).performClick();
		BankSelectActivity select = startNext(BankSelectActivity.class);
		((EditText) select.findViewById(R.id.input_search_query)).setText(bankName);
		ListView banks = (ListView) select.findViewById(R.id.listview);
		// Filtering may happen after the text change, so this waits for exactly one row carrying
		// the wanted name. A name that matches several banks never meets the condition, and the
		// click below then hits row 0.
		waitFor(() -> banks.getAdapter().getCount() == 1
				&& bankName.equals(((BankInfo) banks.getAdapter().getItem(0)).getBankName()));
		// A freshly built row view is enough for performItemClick, and position 0 is the single
		// match.
		banks.performItemClick(banks.getAdapter().getView(0, null, banks), 0, 0);
		// Separately built activities do not pass results to each other here, so the picker's
		// result code and intent are handed to the details screen by hand.
		shadowOf(deposit).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** The text of the app's toast (ToastUtil shows every message in one shared CustomToast). */
	public static String lastToast() {
		// Returns an empty string, not null, when no toast was ever made, so it can be joined into
		// messages.
		return ToastUtil.toast == null ? "" : ((TextView) ToastUtil.toast.getView().findViewById(R.id.toast_message)).getText().toString();
	}

	/** An 18-digit identity number: the 17 digits given plus their check digit. */
	public static String identityNumber(String first17) {
		// One weight for each of the 17 leading digits.
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (first17.charAt(i) - '0') * w[i];
		}
		// The weighted sum mod 11 indexes the check table. E.g. 46010019900101070 sums to 194, and
		// 194 mod 11 = 7 gives '5'; a remainder of 2 gives 'X'. The input must be 17 ASCII digits:
		// shorter input throws, and other characters give wrong sums.
		return first17 + "10X98765432".charAt(sum % 11);
	}
}
