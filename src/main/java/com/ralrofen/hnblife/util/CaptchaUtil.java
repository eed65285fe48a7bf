/*
 * Draws a random four-character captcha bitmap and stores its text in the single shared instance,
 * so getCode reflects the latest createBitmap call.
 */
package com.ralrofen.hnblife.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class CaptchaUtil {

	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 120;
	private static final int HEIGHT = 50;
	private static final int LENGTH = 4;
	private static final int LINES = 5;

	private static CaptchaUtil instance;

	private final Random random = new Random();
	private String code;

	/**
	 * Creates the shared instance on first use; every caller gets the same object and so the same
	 * stored code.
	 */
	public static synchronized CaptchaUtil getInstance() {
		if (instance == null) {
			instance = new CaptchaUtil();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 3 / 5);
		paint.setFakeBoldText(true);
		// step is 120 / 5 = 24, so character i is drawn at x = 12 + 24i plus 0 to 11, and y = 37
		// minus 0 to 9, rotated -15 to 14 degrees at text size 30.
		int step = WIDTH / (LENGTH + 1);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(randomColor());
			canvas.save();
			float x = step / 2 + step * i + random.nextInt(step / 2);
			float y = HEIGHT * 3 / 4 - random.nextInt(HEIGHT / 5);
			canvas.rotate(random.nextInt(30) - 15, x, y);
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINES; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		for (int i = 0; i < 100; i++) {
			paint.setColor(randomColor());
			canvas.drawPoint(random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		// Lowercased, so checking it against lowercased input ignores case; it is null before the
		// first createBitmap call.
		return code == null ? null : code.toLowerCase();
	}

	private int randomColor() {
		// Each channel stays below 160, darker than the 238 grey background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
