/*
 * Collects the steps every UI test repeats, all run on Robolectric's paused main looper: server
 * start, waits that idle the looper while OkHttp answers on its own threads, clock advances,
 * building the activity the app last requested, synthetic touches, secure-keyboard typing, and
 * whole journeys such as register and login. Activities never start by themselves. Each step takes
 * the next started intent through startNext, so calls must follow the app's screen order. Waits
 * give up quietly after their timeout and leave the following assertion to fail.
 */
package com.ralrofen.hnblife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitix.powerenter.PEKbdActivity;
import com.ralrofen.hnblife.activity.HomeActivity;
import com.ralrofen.hnblife.activity.LoginActivity;
import com.ralrofen.hnblife.activity.RegisterActivity;
import com.ralrofen.hnblife.activity.my.pswmanager.NewPswActivity;
import com.ralrofen.hnblife.util.CaptchaUtil;
import com.ralrofen.hnblife.view.EditTextHNB;
import com.ralrofen.hnblife.view.MyAdGallery;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import bankserver.BankServer;

/** Shared steps of the tests and the launcher: the stand-in server, the main looper and the screens. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts the stand-in bank server on a free loopback port and points the app at it. */
	public static BankServer startServer() {
		// Port 0 lets the system pick a free port. The property is set before any screen is built,
		// so every request goes to this server.
		BankServer server = BankServer.start(0);
		System.setProperty("hnblife.baseUrl", server.baseUrl());
		return server;
	}

	/** Runs the main looper until the condition holds (OkHttp answers on its own threads), at most 30 s (CI machines may be slow). */
	public static boolean waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, not looper time, because the answers come from real
		// network threads.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// Idling first delivers the callbacks that network threads posted, and only then is
			// the condition checked; a condition true from the start still costs one idle.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// A short real sleep gives the network threads time to work between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller; the loop still runs on until the
				// deadline.
				Thread.currentThread().interrupt();
			}
		}
		// A timeout is returned, not thrown; callers that ignore the result fail later at their
		// own assertions.
		return false;
	}

	/** Waits until no request of the app is in flight and every answer, and the requests it sent in turn, has been handled on the main looper. */
	public static void waitForNetwork() {
		// Reaches OkHttpUtils' private static client by reflection, to read its dispatcher's
		// in-flight count.
		okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ReflectionHelpers.getStaticField(OkHttpUtils.class, "client")).dispatcher();
		// Repeated because a handled answer may send a new request, so the count is checked again
		// after the final idle.
		do {
			waitFor(() -> calls.runningCallsCount() == 0);
			shadowOf(Looper.getMainLooper()).idle();
		} while (calls.runningCallsCount() > 0);
	}

	/** Lets the main looper's clock run on, for animations and delayed posts. */
	public static void advance(long millis) {
		// Moves the looper clock and runs whatever falls due; e.g. advance(2500) fires a post
		// delayed by 2 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the activity the app asked to start last, as Android would. */
	public static <T extends Activity> T startNext(Class<T> expected) {
		Application app = RuntimeEnvironment.getApplication();
		// Taking the intent removes it from the recorded queue, so each started activity can be
		// taken only once.
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Both a missing intent and a different class fail, and the message names what was
		// actually started.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
		}
		// setup() runs create, start, post-create, resume and visible, as a real launch does. The
		// app's own intent is passed so its extras arrive.
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
		return controller.get();
	}

	/** A finger's tap on the view: down, then up, at its centre. */
	public static void tap(View view) {
		// The centre in view coordinates; on a view never laid out, both values are 0.
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up follows 50 ms after down, well under the long-press timeout, so the view treats it as
		// a click.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Types into a secure field as a person does: a tap opens the keyboard stand-in, whose keys are touched one
	 * by one (grid of PEJNILib on its default 480x800 surface), then its close key.
	 */
	public static void typeSecure(EditTextHNB field, String text) {
		tap(field);
		// The tap made the field start the keyboard activity. Its intent is replayed into a built
		// PEKbdActivity, so the keyboard gets the same type and extras.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PEKbdActivity keyboard = Robolectric.buildActivity(PEKbdActivity.class, intent).setup().get();
		// The touch surface is the first child of the content view's first child, and touches go
		// straight to it.
		View surface = ((ViewGroup) ((ViewGroup) keyboard.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// softkbdType 1 selects the digit pad; any other value, or none, selects the letter
		// layout.
		boolean digits = intent.getShortExtra("softkbdType", (short) 0) == 1;
		for (char c : text.toCharArray()) {
			touchKey(surface, digits, c);
		}
		// '\n' is the close key in both layouts, so it is touched last.
		touchKey(surface, digits, '\n');
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touchKey(View surface, boolean digits, char key) {
		// Each string is one row of keys from top to bottom, and '\n' marks the close key's cell.
		String[] rows = digits ? new String[] {"123", "456", "789", "\n0"} : new String[] {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm", "\n"};
		for (int row = 0; row < rows.length; row++) {
			int col = rows[row].indexOf(key);
			if (col >= 0) {
				// Key width comes from the first row, so shorter rows keep the same cell width
				// from the left edge. E.g. on the digit pad, '5' is row 1, column 1: w=160 and
				// h=80, so the touch lands at x=240, y=600. On the letter layout, 'q' is at x=24,
				// y=576.
				float w = 480f / rows[0].length();
				float h = 320f / rows.length;
				float x = (col + 0.5f) * w;
				// The keys fill the lower 320 px of the 800 px surface, starting at y=480.
				float y = 480 + (row + 0.5f) * h;
				long now = SystemClock.uptimeMillis();
				surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
		}
		// A character outside the layout fails at once, e.g. an upper-case letter, punctuation, or
		// a letter on the digit pad.
		throw new IllegalArgumentException("no key " + key);
	}

	/** A returning user's start: the splash forwards straight to the home screen. */
	public static HomeActivity openHome() {
		// Builds home directly without the splash, and stops the banner before returning.
		return stopBanner(Robolectric.buildActivity(HomeActivity.class).setup().get());
	}

	/**
	 * Stops the home banner's auto-scroll once it is filled. Every home screen a test makes needs this: the
	 * banner's real-time Timer starts Gallery flings that repost themselves while Robolectric's clock stands
	 * still, so a later idle of the main looper, in this test or a later one, would never end.
	 */
	public static HomeActivity stopBanner(HomeActivity home) {
		MyAdGallery banner = home.findViewById(R.id.mag_home);
		// Waits for at least one banner item before stopping the scrolling.
		waitFor(() -> banner.getCount() > 0);
		banner.stopAutoScroll();
		return home;
	}

	/** Home tab → the pay button, after the 500 ms of real time that the app's double-tap guard (ClickUtils) asks for. */
	public static void tapPay(HomeActivity home) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// The home tab is selected first, so the pay button pressed is the one on the home tab.
		home.findViewById(R.id.iv_home).performClick();
		home.findViewById(R.id.iv_pay).performClick();
	}

	/** From the home screen, the Mine tab asks for a login: the login screen opens. */
	public static LoginActivity openLogin(HomeActivity home) {
		home.findViewById(R.id.iv_my).performClick();
		// startNext throws if the tab starts anything other than LoginActivity.
		return startNext(LoginActivity.class);
	}

	/**
	 * Registers a new app user through the screens: login → register (phone, SMS code, picture code, agreement)
	 * → new password twice. Ends back on the home screen, logged in.
	 */
	public static void register(BankServer server, HomeActivity home, String phone, String password) {
		LoginActivity login = openLogin(home);
		login.findViewById(R.id.register).performClick();
		RegisterActivity register = startNext(RegisterActivity.class);
		((EditText) register.findViewById(R.id.PhoneNum)).setText(phone);
		register.findViewById(R.id.getVerificationCode).performClick();
		// The SMS code is read back from the server once it has recorded one for this phone.
		waitFor(() -> server.smsCode(phone) != null);
		((EditText) register.findViewById(R.id.VerificationCode)).setText(server.smsCode(phone));
		((EditText) register.findViewById(R.id.vc_code)).setText(CaptchaUtil.getInstance().getCode().toUpperCase());
		((CheckBox) register.findViewById(R.id.checkBox)).setChecked(true);
		register.findViewById(R.id.register).performClick();
		// Peeking leaves the intent in place for startNext below.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		NewPswActivity newPsw = startNext(NewPswActivity.class);
		typeSecure((EditTextHNB) newPsw.findViewById(R.id.NewPsw), password);
		typeSecure((EditTextHNB) newPsw.findViewById(R.id.ConformPsw), password);
		newPsw.findViewById(R.id.next).performClick();
		// The password screen finishing is the sign that the new password was accepted.
		waitFor(newPsw::isFinishing);
	}

	/** Logs in through the login screen opened from the Mine tab; waits until the screen closes. */
	public static LoginActivity login(HomeActivity home, String loginId, String password) {
		LoginActivity login = openLogin(home);
		((EditText) login.findViewById(R.id.phoneNum)).setText(loginId);
		typeSecure((EditTextHNB) login.findViewById(R.id.psw), password);
		login.findViewById(R.id.login).performClick();
		// Returns after the wait even if the screen never finished, so callers check the outcome
		// themselves.
		waitFor(login::isFinishing);
		return login;
	}

	/** The texts a person sees on the screen, one line. */
	public static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		// trim drops only the final space, so texts A and B give "A | B |".
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their labels and contents are included.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
