/*
 * Activity that hosts the secure keyboard. It rebuilds its settings from the launching intent and
 * draws the keyboard on a translucent GLSurfaceView driven by KbdRenderer. Touches on that view go
 * to KbdTouchListener, which also announces when the keyboard closes. On start it broadcasts
 * StartInfo, so the matching PEEditText knows the keyboard is up. FLAG_SECURE keeps the window out
 * of screenshots and non-secure displays.
 */
package com.melvitix.powerenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PEKbdActivity extends Activity {
    /**
     *编辑框的名称
     */
    String saName;
    /**
     * Screen size in pixels, read in readExtras; KbdRenderer compares these two values to set
     * orientation.
     */
    float screenWidth, screenHeight;
    int orientation;
    private RelativeLayout rootLayout;
    /**
     * Created only on API 10, where it holds one space per character as the text changes.
     */
    TextView hintView;
    PEJNILib jni;
    /**
     * 按键震动
     */
    protected boolean vibrateOnPress;
    protected Vibrator vibrator;
    /**
     * 完成后关闭键盘
     */
    boolean closeWhenMax;
    int maxLength;

    private GLSurfaceView glView;
    /**
     * The renderer and listener hold this activity and read its package fields (jni, saName,
     * screen size) when they are called, not when they are constructed.
     */
    private GLSurfaceView.Renderer renderer = new KbdRenderer(this);
    private View.OnTouchListener touchListener = new KbdTouchListener(this);

    /**
     * Parses Build.VERSION.SDK, the API level in string form; callers use it to single out
     * GINGERBREAD_MR1 (API 10).
     */
    public static int getSdkVersion() {
        return Integer.valueOf(Build.VERSION.SDK);
    }

    /**
     * Must run before the GL view is built, because the renderer and touch listener use jni and
     * saName; it opens a native handle under the same name as the field's.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        this.jni = new PEJNILib(extras.getString("saEditTextName"));
        this.saName = extras.getString("saEditTextName");
        this.vibrateOnPress = extras.getBoolean("kbdVibrator");
        this.closeWhenMax = extras.getBoolean("whenMaxCloseKbd");
        this.maxLength = extras.getInt("maxLength");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        // In landscape, jni.a((short) 0) is called before any frame is drawn.
        if (screenWidth > screenHeight) {
            this.jni.a((short) 0);
        }
    }

    @SuppressLint({"NewApi", "InlinedApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The API 10 branch adds a full-width hint TextView over the GL view; it starts as "a" and
        // is changed by delayed runnables at 50 and 100 ms.
        if (getSdkVersion() == Build.VERSION_CODES.GINGERBREAD_MR1) {
            rootLayout = new RelativeLayout(this);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            this.setContentView(rootLayout);
            readExtras();

            glView = new GLSurfaceView(this);
            glView.setZOrderOnTop(true);
            // RGBA 8-8-8-8 with a 16-bit depth buffer and no stencil; together with the
            // translucent holder and top Z order, this lets the page behind show through
            // transparent pixels.
            glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            glView.setRenderer(renderer);
            glView.setOnTouchListener(touchListener);
            glView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.addView(glView);

            hintView = new TextView(this);
            hintView.setFocusable(false);
            hintView.setGravity(Gravity.TOP);
            hintView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            hintView.setText("a");
            rootLayout.addView(hintView);
            new Handler().postDelayed(new ShortDelayRunnable(this), 50);
            new Handler().postDelayed(new PreviewRunnable(this), 100);
        } else {
            rootLayout = new RelativeLayout(this);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            this.setContentView(rootLayout);
            readExtras();

            glView = new GLSurfaceView(this);
            glView.setZOrderOnTop(true);
            glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            glView.setRenderer(renderer);
            glView.setOnTouchListener(touchListener);
            rootLayout.addView(glView);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        // The GL thread is paused and resumed together with the activity, as GLSurfaceView
        // requires.
        glView.onPause();
    }

    protected void onResume() {
        super.onResume();
        glView.onResume();
    }


    /**
     * StartInfo is sent on every onStart, so returning to this activity runs the field's open and
     * scroll logic again.
     */
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent();
        intent.setAction("com.melvitix.powerenter.action.Send_msg");
        intent.setPackage(getPackageName());
        intent.putExtra("PEKbdName", this.saName);
        intent.putExtra("PEKbdInfo", "StartInfo");
        sendBroadcast(intent);
    }
}
