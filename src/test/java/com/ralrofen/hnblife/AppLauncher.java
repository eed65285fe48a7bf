/*
 * Drives the whole start-up path in one Robolectric run. It steps from the splash screen through
 * the guide pager to the home screen, using AppTestSupport to move the looper clock and to build
 * each activity the previous one asked for. Each screen's visible text is printed. The run waits
 * for the food banner's picture before the final screen dump and the PNG capture. The server is
 * stopped in finally, whatever fails.
 */
package com.ralrofen.hnblife;

import static com.ralrofen.hnblife.AppTestSupport.advance;
import static com.ralrofen.hnblife.AppTestSupport.screenText;
import static com.ralrofen.hnblife.AppTestSupport.startNext;
import static com.ralrofen.hnblife.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ralrofen.hnblife.activity.GuideActivity;
import com.ralrofen.hnblife.activity.HomeActivity;
import com.ralrofen.hnblife.activity.WelcomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import bankserver.BankServer;

/**
 * Starts the app as Android does (HnbApplication, then the LAUNCHER activity) against the stand-in bank
 * server, goes through splash and guide to the home screen, prints each screen and saves a screenshot.
 * Run it with: mvn -B test -Dtest=AppLauncher (it is left out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		BankServer server = AppTestSupport.startServer();
		try {
			PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
					RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
			// Grants exactly the permissions the manifest requests, so the app's permission checks
			// pass as on an installed device.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);

			// The native graphics library caches its NIO classes on first use; that must happen on this thread, not on
			// the thread that decodes the downloaded pictures (there the lookup aborts the JVM).
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
			Activity splash = Robolectric.buildActivity(WelcomActivity.class).setup().get();
			show(splash);
			// 2.5 s of looper time lets a delayed hand-over from the splash fire. startNext then
			// fails if anything other than the guide was started.
			advance(2500);
			GuideActivity guide = startNext(GuideActivity.class);
			show(guide);
			((ViewPager) guide.findViewById(R.id.viewpager_frag)).setCurrentItem(2);
			// The pager was moved to page index 2 before the iv_use click; this second of looper
			// time lets the page change settle.
			advance(1000);
			guide.findViewById(R.id.iv_use).performClick();
			// stopBanner waits for the banner to fill and halts its scrolling; without this, later
			// looper idles would never return.
			HomeActivity home = AppTestSupport.stopBanner(startNext(HomeActivity.class));
			ImageView food = home.findViewById(R.id.iv_banner_food);
			// The drawable right after start is the placeholder, so a different drawable means the
			// downloaded picture has been set.
			Drawable placeholder = food.getDrawable();
			waitFor(() -> food.getDrawable() != placeholder);
			show(home);
			// The path is relative to the working directory of the run.
			screenshot(home, new File("target/home.png"));
		} finally {
			server.stop();
		}
	}

	private static void show(Activity activity) {
		// One line per screen joins all visible texts, so runs can be compared in the log.
		System.out.println("SCREEN " + activity.getClass().getSimpleName() + ": " + screenText(activity));
	}

	private static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// An exact 480x800 measure and layout give the decor view a size even though no real
		// window draws it. The bitmap has the same size, so nothing is clipped.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality value has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SCREENSHOT " + file.getAbsolutePath());
	}
}
