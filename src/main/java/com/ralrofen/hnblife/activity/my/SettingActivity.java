/*
 * A settings screen that mirrors four notification check boxes into SpUtil booleans and shows the
 * stored version string. initData binds the views, attaches this activity as the listener for
 * every box and then restores each saved value. onCheckedChanged writes a box's new state back
 * under the same key it was read from. Server replies are not used.
 */
package com.ralrofen.hnblife.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.SpUtil;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private String mTag = "SettingActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    Context mContext;
    CheckBox mAcceptInformCheck, mInformDetailsCheck, mVoiceCheck,mShakeCheck;
    TextView mVersionText;
    @Override
    public int getLayoutId() {
        return R.layout.my_setting_up;
    }

    @Override
    public void initData() {
        mContext = this;
        ActivityStack.getInstance().putActivity(mTag, this);
        titleView.setText("设置");
        mAcceptInformCheck = (CheckBox) findViewById(R.id.cb_isAcceptInform);
        mInformDetailsCheck = (CheckBox) findViewById(R.id.cb_InformDetails);
        mVoiceCheck = (CheckBox) findViewById(R.id.cb_isVoice);
        mShakeCheck = (CheckBox) findViewById(R.id.cb_isShake);

        mAcceptInformCheck.setOnCheckedChangeListener(this);
        mInformDetailsCheck.setOnCheckedChangeListener(this);
        mVoiceCheck.setOnCheckedChangeListener(this);
        mShakeCheck.setOnCheckedChangeListener(this);

        mVersionText = (TextView)findViewById(R.id.Versions);
        // The version text is whatever was saved under "VERSION"; nothing here computes it.
        mVersionText.setText(SpUtil.getString(mContext,"VERSION"));


        // The listeners are already attached, so each setChecked(true) fires onCheckedChanged and
        // writes true back under the same key. Only stored true values are applied. A false or
        // missing key leaves the box as the layout defines it.
        if (SpUtil.getBoolean(mContext, "isAcceptInform", false)) {
            mAcceptInformCheck.setChecked(true);
        }
        if (SpUtil.getBoolean(mContext, "InformDetails", false)) {
            mInformDetailsCheck.setChecked(true);
        }
        if (SpUtil.getBoolean(mContext, "isVoice", false)) {
            mVoiceCheck.setChecked(true);
        }
        if (SpUtil.getBoolean(mContext, "isShake", false)) {
            mShakeCheck.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case saves isChecked under the key its box is restored from in initData. The keys
        // must stay identical in both places, or a setting will not persist. An id outside the
        // four cases is ignored.
        switch (buttonView.getId()) {
            case R.id.cb_isAcceptInform:
                if (isChecked){
                    SpUtil.putBoolean(mContext, "isAcceptInform", true);
                }else{
                    SpUtil.putBoolean(mContext, "isAcceptInform", false);
                }
                break;
            case R.id.cb_InformDetails:
                if (isChecked){
                    SpUtil.putBoolean(mContext, "InformDetails", true);
                }else{
                    SpUtil.putBoolean(mContext, "InformDetails", false);
                }
                break;
            case R.id.cb_isVoice:
                if (isChecked){
                    SpUtil.putBoolean(mContext, "isVoice", true);
                }else{
                    SpUtil.putBoolean(mContext, "isVoice", false);
                }
                break;
            case R.id.cb_isShake:
                if (isChecked){
                    SpUtil.putBoolean(mContext, "isShake", true);
                }else{
                    SpUtil.putBoolean(mContext, "isShake", false);
                }
                break;
        }
    }

    @Override
    public void onResult(ApiRequest request) {

    }
}
