/*
 * Message screen with two tabs that share one container, R.id.fragment. The user's messages in
 * MessageListFragment show first. System messages in SysMessageFragment are added the first time
 * their tab is chosen. Tapping a tab recolors both labels, moves the underline, swaps the
 * fragments with slide animations, and shows or hides titleView, the edit toggle that
 * MessageListFragment and its listeners drive. Fragments are kept by tag so that a recreated
 * activity reuses the ones the fragment manager restored.
 */
package com.ralrofen.hnblife.activity.message_system;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ResultCallback;
import com.ralrofen.hnblife.util.ActivityStack;

/**
 * 消息模块
 *
 */
public class MessageActivity extends Activity implements View.OnClickListener,
        FragmentListener, OnFragmentInteractionListener, ResultCallback {
    /**
     * Static so the fragment and its listeners can reach it without an activity reference. Each
     * initViews call points it at the newest MessageActivity's view.
     */
    public static TextView titleView;
    private TextView myMesView;
    private TextView sysMesView;
    private View myMesLine;
    private View sysMesLine;
    //我的消息
    private Fragment myFragment;
    //系统消息
    private Fragment sysFragment;
    private String tag = "MessageActivity";

    /**
     * 添加Fragment
     *
     * @param next         显示新的Fragment
     * @param current      隐藏当前的Fragment
     * @param fragmentName Fragment名
     */
    private void switchFragment(Fragment next, Fragment current, String fragmentName) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // The four animators are used for entering, for exiting, and for the pop enter and pop
        // exit of a back-stack return.
        transaction.setCustomAnimations(R.animator.slide_left_in, R.animator.slide_left_out,
                R.animator.slide_right_in, R.animator.slide_right_out);

        //新的fragment尚未添加时
        if (!next.isAdded()) {
            // The tag must match the one initFragments looks up, so that after recreation the
            // restored fragment is found instead of a new one being made.
            transaction.hide(current).add(R.id.fragment,
                    next, fragmentName).show(next).commit();
        } else
            transaction.hide(current).show(next).commit();
    }

    /**
     * 初始化Fragment
     */
    private void initFragments() {
        // sysFragment is only created here and is first added by switchFragment. myFragment is
        // added now, so the user's own messages show first. After a recreation the fragment
        // manager has restored the ones already added, so those are taken back by their tags.
        sysFragment = getFragmentManager().findFragmentByTag("sysfragment");
        myFragment = getFragmentManager().findFragmentByTag("myFragment");
        if (sysFragment == null)
            sysFragment = SysMessageFragment.newInstance(null, null);
        if (myFragment == null) {
            myFragment = MessageListFragment.newInstance(null, null);
            getFragmentManager().beginTransaction().add(R.id.fragment,
                    myFragment, "myFragment").commit();
        }
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        myMesView = (TextView) findViewById(R.id.btn_myMes);
        sysMesView = (TextView) findViewById(R.id.btn_SysMes);
        titleView = (TextView) findViewById(R.id.btn);

        myMesLine = findViewById(R.id.view_myMes);
        sysMesLine = findViewById(R.id.view_SysMes);

        myMesView.setOnClickListener(this);
        sysMesView.setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void onResult(ApiRequest request) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().putActivity(tag, this);
        setContentView(R.layout.message_system);
        // initViews runs before initFragments so that titleView is set before
        // MessageListFragment's onActivityCreated attaches its click listener to it.
        initViews();
        initFragments();
    }

    /**
     * 切换Fragment
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_myMes:
                // Green marks the active tab and black the other.
                myMesView.setTextColor(getResources().getColor(R.color.green));
                sysMesView.setTextColor(getResources().getColor(R.color.black));
                myMesLine.setVisibility(View.VISIBLE);
                sysMesLine.setVisibility(View.INVISIBLE);
                switchFragment(myFragment, sysFragment, "myFragment");
                // The edit toggle shows only on the user's tab. The system tab hides it.
                titleView.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_SysMes:
                myMesView.setTextColor(getResources().getColor(R.color.black));
                sysMesView.setTextColor(getResources().getColor(R.color.green));
                myMesLine.setVisibility(View.INVISIBLE);
                sysMesLine.setVisibility(View.VISIBLE);
                switchFragment(sysFragment, myFragment, "sysfragment");
                titleView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
