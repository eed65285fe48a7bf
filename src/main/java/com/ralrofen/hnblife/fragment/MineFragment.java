/*
 * Shows the account screen: it inflates fragment_my, fills a phone label from stored preferences,
 * and sends taps on its icons to other activities. Most of those taps go to LoginActivity instead
 * when no token is stored. Session state lives in SpUtil preferences rather than in fields.
 * onCreate caches the host activity as hostContext and builds a RequestSender with this fragment
 * as callback, onCreateView binds the views, and onResume refreshes the label, the logout button
 * and the enabled icons on every return. Logout is a network request, and only its result in
 * onResult clears the stored session and opens the login screen.
 */
package com.ralrofen.hnblife.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.LoginActivity;
import com.ralrofen.hnblife.activity.message_system.MessageActivity;
import com.ralrofen.hnblife.activity.my.CustomerServiceActivity;
import com.ralrofen.hnblife.activity.my.SettingActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.CardPerviewActivity;
import com.ralrofen.hnblife.activity.my.coupon.CouponActivity;
import com.ralrofen.hnblife.activity.my.mymoneymanage.MyMoneyManageActivity;
import com.ralrofen.hnblife.activity.my.pswmanager.PswManagerActivity;
import com.ralrofen.hnblife.activity.my.scoremanager.ScoreSearchActivity;
import com.ralrofen.hnblife.activity.my.tradehistory.TradeHistoryActivity;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.net.RequestSender;
import com.ralrofen.hnblife.net.ResultCallback;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;

import java.io.IOException;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MineFragmentListener} interface.
 * Use the {@link MineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MineFragment extends Fragment implements View.OnClickListener, ResultCallback{
    /**
     * Read from the "param1" and "param2" arguments in onCreate; both stay null when no arguments
     * bundle was set.
     */
    private String firstParam;
    private String secondParam;
    /**
     * Set to the host activity in onAttach and cleared in onDetach.
     */
    private MineFragmentListener listener;
    /**
     * The host activity cached in onCreate and used for most SpUtil, toast and Intent calls here,
     * so it is null until onCreate has run.
     */
    private Context hostContext;

    /**
     * Assigned in bindViews; onResume and onResult dereference these views, so they need
     * onCreateView to have run first.
     */
    public TextView phoneView;
    public ImageView logoutView;
    private ImageView financialIcon;
    private ImageView passwordIcon;
    private ImageView integralIcon;
    private ImageView billIcon;
    private ImageView couponIcon;
    private ImageView settingIcon;
    private ImageView callCenterIcon;
    private ImageView messageIcon;
    private ImageView cardIcon;

    /**
     * Built in onCreate with this fragment as its ResultCallback, so replies to requests sent
     * through it arrive in onResult.
     */
    private RequestSender apiPresenter;


    /**
     * Both values go into the arguments bundle under "param1" and "param2", which the framework
     * keeps across recreation and onCreate reads back.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so arguments
     * must be supplied via newInstance rather than here.
     */
    public MineFragment() {
    }

    /**
     * Called from onCreateView, after onCreate has set hostContext. It looks up each view in the
     * inflated layout, shows the stored login_id as the phone number, and registers this fragment
     * as click listener so onClick can dispatch on the view id.
     */
    private void bindViews(View parent){
        phoneView = parent.findViewById(R.id.tv_phone);
        String userNumber = SpUtil.getString(hostContext, "login_id");
        phoneView.setText(userNumber);
        logoutView = parent.findViewById(R.id.iv_logout);
        financialIcon = parent.findViewById(R.id.iv_my_financial);
        passwordIcon = parent.findViewById(R.id.iv_password_manager);
        integralIcon = parent.findViewById(R.id.iv_my_intergal);
        billIcon = parent.findViewById(R.id.iv_mybill);
        couponIcon = parent.findViewById(R.id.iv_coupon);
        settingIcon = parent.findViewById(R.id.iv_my_set);
        callCenterIcon = parent.findViewById(R.id.iv_my_callcenter);
        cardIcon = parent.findViewById(R.id.iv_card_manamger);

        financialIcon.setOnClickListener(this);
        passwordIcon.setOnClickListener(this);
        integralIcon.setOnClickListener(this);
        billIcon.setOnClickListener(this);
        couponIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        callCenterIcon.setOnClickListener(this);
        cardIcon.setOnClickListener(this);
        logoutView.setOnClickListener(this);

        // When isLogin has never been written, the default true makes the logout button visible.
        boolean isLogin = SpUtil.getBoolean(hostContext, "isLogin", true);
        if (!isLogin){
            logoutView.setVisibility(View.GONE);
        }else
            logoutView.setVisibility(View.VISIBLE);
        // The message icon keeps its click handler but starts hidden, and nothing in this class
        // makes it visible again.
        messageIcon = parent.findViewById(R.id.message);
        messageIcon.setOnClickListener(this);
        messageIcon.setVisibility(View.GONE);
    }


    /**
     * A failed send shows the load-failed toast. Stored session values are cleared only in onResult.
     */
    private void requestLogout(String token){
        // buildLogoutRequest uses code 5, the only code that onResult handles.
        try {
            apiPresenter.send(ApiRequests.buildLogoutRequest(hostContext, token));
        }catch (IOException e){
            e.printStackTrace();
            ToastUtil.showShortToast(hostContext, hostContext.getString(R.string.loadFailed));
        }
    }


    @Override
    public void onResult(ApiRequest request) {
        // Dispatches on the code of the finished request; any code other than 5 falls through and
        // does nothing.
        switch (request.apiCode){
            case 5:
                // For a finished logout this shows a success toast, blanks the stored tokens and
                // profile values, stores isLogin as false, hides the logout button and opens
                // LoginActivity.
                ToastUtil.showShortToast(hostContext,"帐号已成功退出！");
                SpUtil.putString(hostContext, "TOKEN", "");
                SpUtil.putString(hostContext, "APPSECRET", "");
                // Storing false here is what makes onResume clear the phone label and keep logout
                // hidden when the user comes back.
                SpUtil.putBoolean(hostContext, "isLogin", false);
                SpUtil.putString(hostContext, "EBANK_TOKEN", "");
                SpUtil.putString(hostContext, "name", "");
                SpUtil.putString(hostContext, "identity_number", "");
                SpUtil.putString(hostContext, "payment_code_state", "");
                SpUtil.putString(hostContext, "default_card_num", "");
                SpUtil.putString(hostContext, "p2_state", "");
                SpUtil.putString(hostContext, "default_phone", "");
                SpUtil.putString(hostContext, "ELogin_id", "");
                SpUtil.putString(hostContext, "register_phone", "");
                SpUtil.putString(hostContext, "work", "");
                logoutView.setVisibility(View.GONE);
                //登陆
                Intent loginIntent = new Intent(hostContext, LoginActivity.class);
                // Started with request code 1.
                startActivityForResult(loginIntent, 1);
                break;

        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a ClassCastException when the host activity does not implement
            // MineFragmentListener.
            listener = (MineFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Both tokens are read up front. The gated branches below treat the user as logged out
        // only when TOKEN and EBANK_TOKEN are both empty (TextUtils.isEmpty also counts null), so
        // either token alone opens the target screen. For example, an empty TOKEN with a non-empty
        // EBANK_TOKEN opens MyMoneyManageActivity from the financial icon.
        String user_token = SpUtil.getString(hostContext, "TOKEN");
        String eBankToken = SpUtil.getString(hostContext, "EBANK_TOKEN");
        switch (v.getId()){
            case R.id.iv_logout:
                // Logout is sent without the token check the other branches use, so an empty token
                // is still sent.
                String token = SpUtil.getString(hostContext, "TOKEN");
                requestLogout(token);
                break;
            case R.id.message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.iv_my_financial:
                if (TextUtils.isEmpty(user_token) && TextUtils.isEmpty(eBankToken)){
                    Intent intent = new Intent(hostContext, LoginActivity.class);
                    startActivity(intent);
                }else
                    startActivity(new Intent(hostContext, MyMoneyManageActivity.class));
                break;
            case R.id.iv_password_manager:
                if (TextUtils.isEmpty(user_token)&& TextUtils.isEmpty(eBankToken)){
                    Intent intent = new Intent(hostContext, LoginActivity.class);
                    startActivity(intent);
                }else
                    startActivity(new Intent(hostContext, PswManagerActivity.class));
                break;
            case R.id.iv_my_intergal:
                if (TextUtils.isEmpty(user_token)&& TextUtils.isEmpty(eBankToken)){
                    Intent intent = new Intent(hostContext, LoginActivity.class);
                    startActivity(intent);
                }else
                    startActivity(new Intent(hostContext, ScoreSearchActivity.class));
                break;
            case R.id.iv_mybill:
                if (TextUtils.isEmpty(user_token)&& TextUtils.isEmpty(eBankToken)){
                    Intent intent = new Intent(hostContext, LoginActivity.class);
                    startActivity(intent);
                }else
                    startActivity(new Intent(getActivity(), TradeHistoryActivity.class));
                break;
            case R.id.iv_coupon:
                if (TextUtils.isEmpty(user_token)&& TextUtils.isEmpty(eBankToken)){
                    Intent intent = new Intent(hostContext, LoginActivity.class);
                    startActivity(intent);
                }else
                    startActivity(new Intent(getActivity(), CouponActivity.class));
                break;
            case R.id.iv_card_manamger://卡管理
                if (TextUtils.isEmpty(user_token)&& TextUtils.isEmpty(eBankToken)){
                    Intent intent = new Intent(hostContext, LoginActivity.class);
                    startActivity(intent);
                }else
                    startActivity(new Intent(hostContext, CardPerviewActivity.class));
                break;
            // Settings and customer service open without any token check.
            case R.id.iv_my_set:
                startActivity(new Intent(hostContext, SettingActivity.class));
                break;
            case R.id.iv_my_callcenter:
                startActivity(new Intent(hostContext, CustomerServiceActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are present when the fragment was created through newInstance.
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
        // onCreate runs before onCreateView, so bindViews can rely on hostContext being set here.
        hostContext = getActivity();
        apiPresenter = new RequestSender(hostContext, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Runs on every view creation, so the phone text and click listeners are applied again
        // whenever the view is recreated.
        bindViews(view);
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the activity after detach.
        listener = null;
    }

    @Override
    public void onResume() {
        // Runs each time the fragment returns to the foreground, so login or logout done on other
        // screens shows up here.
        super.onResume();
        //设置用户手机号
        boolean isLogin = SpUtil.getBoolean(hostContext, "isLogin", true);
        if (!isLogin){
            phoneView.setText("");
            logoutView.setVisibility(View.GONE);
        }else{
            logoutView.setVisibility(View.VISIBLE);
            // A non-empty ELogin_id is shown in preference to login_id. onResult blanks ELogin_id
            // on logout, so the label falls back to login_id until ELogin_id is stored again.
            if (ValidateUtil.isEmpty(SpUtil.getString(hostContext, "ELogin_id"))){
                String locallyPhone = SpUtil.getString(hostContext, "login_id");
                phoneView.setText(locallyPhone);
            }else
                phoneView.setText(SpUtil.getString(hostContext, "ELogin_id"));
        }

        //视图状态修改
        boolean isServerError = SpUtil.getBoolean(hostContext, "NET_CONNEXT_ERROR_SERVER_OFF", false);
        // When the stored server-off flag is true, seven icons are disabled and the next onResume
        // with the flag false enables them again. The card, message and logout views are in
        // neither list, so their enabled state is left unchanged.
        if (isServerError){
            financialIcon.setEnabled(false);
            passwordIcon.setEnabled(false);
            integralIcon.setEnabled(false);
            billIcon.setEnabled(false);
            couponIcon.setEnabled(false);
            settingIcon.setEnabled(false);
            callCenterIcon.setEnabled(false);
        }else {
            financialIcon.setEnabled(true);
            passwordIcon.setEnabled(true);
            integralIcon.setEnabled(true);
            billIcon.setEnabled(true);
            couponIcon.setEnabled(true);
            settingIcon.setEnabled(true);
            callCenterIcon.setEnabled(true);
        }
    }
}
