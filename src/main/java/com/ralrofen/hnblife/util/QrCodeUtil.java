/*
 * Renders strings as QR or Code 128 bitmaps with ZXing, black modules on white. createBarcode can
 * add a caption strip below the bars, made by createTextBitmap. Empty content or an encoding
 * failure returns null rather than throwing.
 */
package com.ralrofen.hnblife.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {

	public static Bitmap createBarcode(Context context, String content, int width, int height, boolean displayCode) {
		Bitmap barcode = encode(content, BarcodeFormat.CODE_128, width, height);
		if (barcode == null || !displayCode) {
			return barcode;
		}
		// Height 0 makes the caption use 16dp text, shrunk to fit the barcode width. text cannot
		// be null here because encode already returned null for empty content.
		Bitmap text = createTextBitmap(content, barcode.getWidth(), 0, context);
		Bitmap bitmap = Bitmap.createBitmap(barcode.getWidth(), barcode.getHeight() + text.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(barcode, 0, 0, null);
		canvas.drawBitmap(text, 0, barcode.getHeight(), null);
		return bitmap;
	}

	public static Bitmap createTextBitmap(String content, int width, int height, Context context) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		float density = context == null ? 1 : context.getResources().getDisplayMetrics().density;
		// A positive height sets the text size to 60% of it, so 50 gives 30; otherwise the size is
		// 16 scaled by screen density.
		paint.setTextSize(height > 0 ? height * 0.6f : 16 * density);
		float textWidth = paint.measureText(content);
		if (width > 0 && textWidth > width) {
			// Scales the size by width / textWidth and then re-measures; for example, text
			// measuring 400 with 300 allowed takes size 48 down to 36.
			paint.setTextSize(paint.getTextSize() * width / textWidth);
			textWidth = paint.measureText(content);
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		int w = Math.max(width, (int) Math.ceil(textWidth));
		int h = Math.max(height, (int) Math.ceil(fm.bottom - fm.top));
		// Kept at least 1 x 1 because a zero-sized bitmap cannot be created.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// top is negative, so this centres the text box vertically: h 60, top -45 and bottom 12
		// give a baseline of 46.5.
		float baseline = (h - fm.bottom - fm.top) / 2;
		canvas.drawText(content, (w - textWidth) / 2, baseline, paint);
		return bitmap;
	}

	public static Bitmap createQrCode(String content, int width, int height) {
		return encode(content, BarcodeFormat.QR_CODE, width, height);
	}

	private static Bitmap encode(String content, BarcodeFormat format, int width, int height) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// Negative sizes are clamped to 0. The matrix may come back larger than requested, so
			// w and h are read from it.
			BitMatrix matrix = new MultiFormatWriter().encode(content, format, Math.max(width, 0), Math.max(height, 0), hints);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Row-major order: pixel (x, y) goes to index y * w + x.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
