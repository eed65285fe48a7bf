/*
 * Base screen that gives subclasses a toolbar-wrapped layout, a shared request sender and two
 * touch behaviours. onCreate first builds the sender. It then wraps the subclass layout from
 * getLayoutId in a toolbar frame, and only then calls initData, so subclass setup runs with the
 * views and the sender in place. Requests go out through postMessage, and the activity itself,
 * being a ResultCallback, is passed to the sender. Fast repeated taps are swallowed in
 * dispatchTouchEvent, and touches that no view consumes hide the soft keyboard.
 */
package com.ralrofen.hnblife.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.RequestSender;
import com.ralrofen.hnblife.net.ResultCallback;
import com.ralrofen.hnblife.util.ClickUtils;
import com.ralrofen.hnblife.util.SystemBarTint;
import com.ralrofen.hnblife.util.ToolbarHelper;
import com.ralrofen.hnblife.view.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity implements ResultCallback {

    /**
     * Not created here; it is only filled in onDestroy, from the sender's dialog.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Created first in onCreate, before initData, so subclasses may call postMessage from inside
     * initData.
     */
    protected RequestSender requestManager;

    /**
     * Toolbar
     */
    public ToolbarHelper toolbarHelper;
    public Toolbar toolbar;
    public TextView titleView;
    public TextView operatorButton; // 标题栏右边按钮

    /**
     * Layout resource that the toolbar helper wraps; it is read once, in initToolbar.
     */
    public abstract int getLayoutId();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestManager = new RequestSender(this, this);

        // Must come before initData: setContentView happens inside initToolbar, so view lookups in
        // initData depend on it.
        initToolbar();
        initData();

        //设置状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTint tintManager = new SystemBarTint(this);
            tintManager.setStatusBarVisible(true);
            tintManager.setStatusBarColorResource(R.color.title_color);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog before super.onDestroy keeps the dialog's window from
        // outliving the activity.
        loadingDialog = requestManager.getDialog();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        toolbarHelper = new ToolbarHelper(this, getLayoutId());
        toolbar = toolbarHelper.getToolbar();
        operatorButton = (TextView) toolbar.findViewById(R.id.btn_operator);
        titleView = (TextView) toolbar.findViewById(R.id.tv_title);
        setContentView(toolbarHelper.getContentFrame()); // 向Toolbar中添加自定义布局

        // An empty title suppresses the default action bar text, so only the custom titleView
        // shows a title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new FinishActivityClickListener(this));
    }

    public void postMessage(ApiRequest request) {
        requestManager.send(request);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is tested, so a swallowed tap never starts in any view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 快速连续点击时吞掉触摸事件
            if (ClickUtils.isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击其他地方键盘收回功能
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity's onTouchEvent runs only for touches no view handled, so tapping empty
        // space hides the keyboard of the focused view's window; with no focus or no window token
        // it returns false.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                return imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        return false;
    }
}
