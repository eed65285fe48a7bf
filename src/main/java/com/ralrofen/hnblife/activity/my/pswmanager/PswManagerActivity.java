/*
 * Hosts ChangeLoginPasswordFragment in ft_change_psd and turns off the system keyboard on its
 * password fields. initData registers the screen, sets the title, and adds the fragment only when
 * the fragment manager holds none under its tag. onPostCreate then runs disableSoftInput. That
 * method looks up setShowSoftInputOnFocus by reflection and calls it with false on each field.
 * onResult and the click handler take no action.
 */
package com.ralrofen.hnblife.activity.my.pswmanager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.fragment.ChangeLoginPasswordFragment;
import com.ralrofen.hnblife.fragment.ChangePasswordListener;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.util.ActivityStack;

import java.lang.reflect.Method;

public class PswManagerActivity extends BaseActivity implements View.OnClickListener,ChangePasswordListener {

    Context context;
    private String tag = "PswManagerActivity";
    private ChangeLoginPasswordFragment psdFragment;
    boolean softInputEnabled = true;

    public PswManagerActivity() {
    }

    public PswManagerActivity(boolean softInputEnabled) {
        // This constructor is the only place that changes softInputEnabled from its default of
        // true.
        this.softInputEnabled = softInputEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's fields exist only once its view is created, after onCreate. disableSoftInput
        // inflates with context, which initData has set by now.
        disableSoftInput();
    }

    @Override
    public void initData() {
        context = this;
        ActivityStack.getInstance().putActivity(tag, this);

        titleView.setText("修改密码");
        // After a recreation the fragment manager has restored it, so it is not added again.
        psdFragment = (ChangeLoginPasswordFragment) getFragmentManager().findFragmentByTag("changeLoginPsdFragment");
        // The same tag string is used for lookup and for the add, so a restored fragment is found
        // rather than duplicated.
        if (psdFragment == null) {
            psdFragment = ChangeLoginPasswordFragment.newInstance(null, null);
            getFragmentManager().beginTransaction()
                    .add(R.id.ft_change_psd, psdFragment, "changeLoginPsdFragment")
                    .commit();
        }
    }


    // Keeps the system soft keyboard from opening on the password fields, those of the fragment in
    // ft_change_psd and those of a detached trade password layout
    private void disableSoftInput() {
        try {
            // getMethod also finds public methods inherited from TextView. If the platform lacks
            // this method, the exception is caught and no field is changed.
            Method mtd = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            // 设置可访问
            mtd.setAccessible(true);
            View dealPswLayout = LayoutInflater.from(context).inflate(R.layout.my_fragment_change_deal_psd, null);
            // Method.invoke throws on a null target, so a field id missing from either layout ends
            // the whole block in the catch. Fields listed after that one keep the system keyboard.
            mtd.invoke(dealPswLayout.findViewById(R.id.ed_conformPsw), false);
            mtd.invoke(dealPswLayout.findViewById(R.id.ed_newPsw), false);
            mtd.invoke(dealPswLayout.findViewById(R.id.ed_quondamPsw), false);
            // Looks up the fields inside the fragment's container, so it depends on the fragment's
            // view already being attached there.
            View fragmentContainer = findViewById(R.id.ft_change_psd);
            mtd.invoke(fragmentContainer.findViewById(R.id.ed_conformPsw), false);
            mtd.invoke(fragmentContainer.findViewById(R.id.ed_newPsw), false);
            mtd.invoke(fragmentContainer.findViewById(R.id.ed_quondamPsw), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_pswmanager_modify_psw;
    }

    @Override
    public void onResult(ApiRequest request) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.next:
                break;


        }
    }


}
