/*
 * Draws coloured strips behind an activity's translucent status and navigation bars on API 19 and
 * above. The constructor works out which bars are translucent from the theme and window flags. It
 * then builds a SystemBarConfig with bar sizes read from Android dimension resources and adds a
 * plain View for each enabled bar to the decor view, hidden until shown. navBarOverride is read
 * once from a system property and lets SystemBarConfig override the framework's answer on whether
 * a navigation bar exists.
 */
package com.ralrofen.hnblife.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * Class to manage status and navigation bar tint effects when using KitKat
 * translucent system UI modes.
 *
 */
public class SystemBarTint {

    /** The default color of the status bar. */
    public static final int DEFAULT_STATUS_BAR_COLOR = 0x99000000;

    /** The default color of the navigation bar. */
    public static final int DEFAULT_NAV_BAR_COLOR = 0x99000000;

    private final SystemBarConfig config;
    private boolean visible;
    /**
     * Each bar view is created only when its bar is enabled and stays null otherwise, which is why
     * the setters check statusBarEnabled before touching statusBarView.
     */
    private View statusBarView;
    private View navBarView;
    private boolean statusBarEnabled;
    private boolean navBarEnabled;

    /**
     * Holds the raw property text; only "1" and "0" change anything, in SystemBarConfig.
     */
    static String navBarOverride;

    //获取系统属性“qemu.hw.mainkeys”的值

    static {
        // Read by reflection; any failure leaves the override null. Below API 19 it also stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                navBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                navBarOverride = null;
            }
        }
    }

    /**
     * Constructor.
     *
     * @param activity The host activity.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SystemBarTint(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();

        // Below API 19 both flags stay false and no tint views are added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TypedArray a = activity.obtainStyledAttributes(
                    new int[] {
                            android.R.attr.windowTranslucentStatus,
                            android.R.attr.windowTranslucentNavigation
                    });
            try {
                statusBarEnabled = a.getBoolean(0, false);
                navBarEnabled = a.getBoolean(1, false);
            } finally {
                a.recycle();
            }

            // The theme attributes are read first; these window flags can only switch a bar on,
            // never off.
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if ((winParams.flags & bits) != 0) {
                statusBarEnabled = true;
            }
            if ((winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
                navBarEnabled = true;
            }
        }

        // Built before the navigation check because that check depends on it: a device without a
        // navigation bar has navBarEnabled forced off even when its theme asks for translucency.
        config = new SystemBarConfig(activity, statusBarEnabled, navBarEnabled);

        // no nav bar? no need to handle nav bar tint!
        if (!config.hasNavigationBar()) {
            navBarEnabled = false;
        }

        // navBarEnabled must be final before this call, since addStatusBarView reads it to leave
        // room for a side navigation bar.
        if (statusBarEnabled) {
            addStatusBarView(activity, decorViewGroup);
        }
        if (navBarEnabled) {
            addNavBarView(activity, decorViewGroup);
        }
    }

    private void addStatusBarView(Context context, ViewGroup decorViewGroup) {
        FrameLayout.LayoutParams statusBarParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        statusBarParams.gravity = Gravity.TOP;
        // When the navigation bar sits on the right, the status tint stops short of it by that
        // bar's width.
        if (navBarEnabled && !config.isNavigationAtBottom()) {
            statusBarParams.rightMargin = config.getNavigationBarWidth();
        }
        statusBarView = new View(context);
        statusBarView.setLayoutParams(statusBarParams);
        statusBarView.setBackgroundColor(DEFAULT_STATUS_BAR_COLOR);
        statusBarView.setVisibility(View.GONE);
        decorViewGroup.addView(statusBarView);
    }

    private void addNavBarView(Context context, ViewGroup decorViewGroup) {
        FrameLayout.LayoutParams navBarParams;
        // A bottom bar gets full width and the bar's height; a right-side bar gets the bar's width
        // and full height.
        if (config.isNavigationAtBottom()) {
            navBarParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, config.getNavigationBarHeight());
            navBarParams.gravity = Gravity.BOTTOM;
        } else {
            navBarParams = new FrameLayout.LayoutParams(
                    config.getNavigationBarWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            navBarParams.gravity = Gravity.RIGHT;
        }
        navBarView = new View(context);
        navBarView.setLayoutParams(navBarParams);
        navBarView.setBackgroundColor(DEFAULT_NAV_BAR_COLOR);
        navBarView.setVisibility(View.GONE);
        decorViewGroup.addView(navBarView);
    }

    /**
     * Apply the specified drawable or color resource to the status bar.
     *
     * @param resId The identifier of the resource.
     */
    public void setStatusBarColorResource(int resId) {
        if (statusBarEnabled) {
            statusBarView.setBackgroundResource(resId);
        }
    }

    /**
     * Show or hide the status bar tint.
     *
     * @param show True to show the status bar tint, false to hide it.
     */
    public void setStatusBarVisible(boolean show) {
        visible = show;
        if (statusBarEnabled) {
            statusBarView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public static class SystemBarConfig {

        private final int statusBarHeight;
        private final boolean hasNavigationBar;
        private final int navigationBarHeight;
        private final int navigationBarWidth;
        private final boolean inPortrait;
        private final int smallestWidthDp;

        public SystemBarConfig(Activity activity, boolean translucentStatus, boolean translucentNav) {
            Resources res = activity.getResources();
            Configuration conf = res.getConfiguration();
            inPortrait = conf.orientation == Configuration.ORIENTATION_PORTRAIT;
            smallestWidthDp = conf.smallestScreenWidthDp;
            statusBarHeight = getDimension(res, "status_bar_height");
            // A missing config_showNavigationBar resource counts as no navigation bar before the
            // override is applied.
            int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
            boolean hasNav = id != 0 && res.getBoolean(id);
            // An override of "1" forces no navigation bar and "0" forces one; null or any other
            // value keeps the resource's answer.
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
            hasNavigationBar = hasNav;
            // Without a navigation bar both of its sizes are 0, so the margins and layout params
            // built from them collapse.
            navigationBarHeight = hasNav ? getDimension(res, inPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
            navigationBarWidth = hasNav ? getDimension(res, "navigation_bar_width") : 0;
        }

        private static int getDimension(Resources res, String name) {
            int id = res.getIdentifier(name, "dimen", "android");
            // A dimension missing from the platform resources yields 0 pixels rather than an
            // exception.
            return id != 0 ? res.getDimensionPixelSize(id) : 0;
        }

        public boolean hasNavigationBar() {
            return hasNavigationBar;
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        public boolean isNavigationAtBottom() {
            // A display at least 600dp on its smallest side always puts the bar at the bottom,
            // while a smaller one does so only in portrait; for example, a 360dp phone in
            // landscape has it on the right.
            return smallestWidthDp >= 600 || inPortrait;
        }

        public int getNavigationBarHeight() {
            return navigationBarHeight;
        }

        public int getNavigationBarWidth() {
            return navigationBarWidth;
        }
    }

}
