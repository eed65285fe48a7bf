/*
 * Stand-in for PEJNILib, the native library of the PowerEnter password keyboard (GL renderer and
 * secure input); plain Java, not the real library. Rendering calls do nothing. The state is kept
 * per field name, so PEEditText and PEKbdActivity share it; the typed text leaves only as length,
 * hash and cipher.
 *
 * Key grid: the keyboard fills the lower 40% of the touch surface (480x800 until a(w, h)), in equal
 * cells. Type 1 (digits), 4 rows x 3 columns: 123 / 456 / 789 / close 0 delete. Type 0 (full),
 * 5 rows x 10 columns: 1234567890 / qwertyuiop / asdfghjkl delete / zxcvbnm + 3 empty /
 * close + 9 empty. b(action, x, y): DOWN on a key -1; DOWN above the keyboard -4; UP on a
 * character appends it (unless at the maximum length) and returns the length; UP on delete drops
 * the last character and returns the length; UP on close -2; anything else -3.
 *
 * a(randomKey): AES/ECB/PKCS5Padding over the UTF-8 text, key = first 16 bytes of
 * SHA-256(UTF-8(publicKey + randomKey)), publicKey as last given to c(String) ("" if none), null
 * randomKey read as ""; upper-case hex. g(): upper-case hex SHA-256 of the UTF-8 text.
 */
package com.melvitix.powerenter;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PEJNILib {
	private static final char CLOSE = '\n';
	private static final char DELETE = '\b';
	private static final char EMPTY = ' ';
	private static final String[] DIGIT_ROWS = {"123", "456", "789", CLOSE + "0" + DELETE};
	private static final String[] FULL_ROWS = {"1234567890", "qwertyuiop", "asdfghjkl" + DELETE, "zxcvbnm   ", CLOSE + "         "};
	private static final Map<String, State> STATES = new HashMap<>();

	private static class State {
		final StringBuilder text = new StringBuilder();
		int startPosition;
		short keyboardType;
		boolean vibrate;
		int maxLength = Integer.MAX_VALUE;
		int minLength;
		short keyboardStyle;
		String pattern = "[:print:]+";
		String publicKey = "";
		String encryptFactor;
		volatile int width = 480;
		volatile int height = 800;
	}

	private final String name;

	public PEJNILib(String name) {
		this.name = name;
		state();
	}

	private State state() {
		synchronized (STATES) {
			State s = STATES.get(name);
			if (s == null) {
				s = new State();
				STATES.put(name, s);
			}
			return s;
		}
	}

	public void c(int startPosition) {
		state().startPosition = startPosition;
	}

	public void a(short keyboardType) {
		state().keyboardType = keyboardType;
	}

	public void a(boolean vibrate) {
		state().vibrate = vibrate;
	}

	public void a(int maxLength) {
		state().maxLength = maxLength;
	}

	public void b(int minLength) {
		state().minLength = minLength;
	}

	public void b(short keyboardStyle) {
		state().keyboardStyle = keyboardStyle;
	}

	public void b(String pattern) {
		state().pattern = pattern;
	}

	public void c(String publicKey) {
		state().publicKey = publicKey == null ? "" : publicKey;
	}

	public void d(String encryptFactor) {
		state().encryptFactor = encryptFactor;
	}

	public void a() {
	}

	public void b() {
	}

	public void a(int orientation, int width, int height) {
	}

	public void a(int width, int height) {
		if (width > 0 && height > 0) {
			State s = state();
			s.width = width;
			s.height = height;
		}
	}

	public int b(int action, float x, float y) {
		State s = state();
		String[] rows = s.keyboardType == 1 ? DIGIT_ROWS : FULL_ROWS;
		float top = s.height * 0.6f;
		if (y < top) {
			return action == 0 ? -4 : -3;
		}
		int row = (int) ((y - top) * rows.length / (s.height - top));
		int col = (int) (x * rows[0].length() / s.width);
		if (x < 0 || row >= rows.length || col >= rows[0].length() || (action != 0 && action != 1)) {
			return -3;
		}
		char key = rows[row].charAt(col);
		if (key == EMPTY) {
			return -3;
		}
		if (action == 0) {
			return -1;
		}
		if (key == CLOSE) {
			return -2;
		}
		if (key == DELETE) {
			if (s.text.length() > 0) {
				s.text.setLength(s.text.length() - 1);
			}
		} else if (s.text.length() < s.maxLength) {
			s.text.append(key);
		}
		return s.text.length();
	}

	public int d() {
		return state().text.length();
	}

	public void c() {
		state().text.setLength(0);
	}

	public int f() {
		State s = state();
		if (s.text.length() == 0) {
			return -1;
		}
		if (s.text.length() < s.minLength) {
			return -2;
		}
		String regex = s.pattern.replace("[:print:]", "\\p{Print}").replace("[:digit:]", "\\p{Digit}")
				.replace("[:alpha:]", "\\p{Alpha}").replace("[:alnum:]", "\\p{Alnum}");
		return s.text.toString().matches(regex) ? 0 : -3;
	}

	public int h() {
		String text = state().text.toString();
		if (text.isEmpty()) {
			return 0;
		}
		if (text.matches("[0-9]+")) {
			return 1;
		}
		if (text.matches("[A-Za-z]+")) {
			return 2;
		}
		return text.matches("[0-9A-Za-z]+") ? 3 : 4;
	}

	public String g() {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(state().text.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String a(String randomKey) {
		State s = state();
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest((s.publicKey + (randomKey == null ? "" : randomKey)).getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"));
			return hex(cipher.doFinal(s.text.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public void e() {
		synchronized (STATES) {
			State s = STATES.remove(name);
			if (s != null) {
				s.text.setLength(0);
			}
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append("0123456789ABCDEF".charAt((b >> 4) & 15)).append("0123456789ABCDEF".charAt(b & 15));
		}
		return sb.toString();
	}
}
