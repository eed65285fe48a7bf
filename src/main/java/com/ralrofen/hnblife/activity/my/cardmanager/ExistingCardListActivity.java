/*
 * Lists the bank accounts the user can bind, lets them tick some, and hands the choice on to
 * PhoneNumActivity. initData reads the token, identity number and name from SpUtil, posts the
 * account-list request and shows a loading dialog. onResult with code 19 closes that dialog and
 * fills the ListView with an ExistingCardAdapter. On submit, buildAccountInfo reads the adapter's
 * static checked map against the stored response and joins the ticked accounts into one string,
 * which is sent on together with the "from" extra.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.a.ExistingCardAdapter;
import com.ralrofen.hnblife.entity.responseBean.LocalBankAccountListBean;
import com.ralrofen.hnblife.entity.responseBean.LocalBankAccountListResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.ListViewUtil;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;

/**
 * 快捷绑卡界面，列出可绑定的银行账户
 */
public class ExistingCardListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initToken, and used by the request builder, the adapter and SpUtil, so initToken must
     * run before anything that reads it.
     */
    private Context context;
    private String token;
    private ExistingCardAdapter accountAdapter;
    /**
     * Last account-list response; buildAccountInfo indexes its accounts by the adapter's row
     * positions, so submit only works once this has been set.
     */
    LocalBankAccountListResponse accountListResponse;
    LoadingDialog progressDialog;
    String fromPage;
    ListView listView;
    private Button submitButton;
    private String TAG = "ExistingCardListActivity";

    /**
     * The answer arrives later through onResult with code 19; an IOException while building the
     * request is only printed.
     */
    private void requestBankAccounts(String token, String identityNumber, String name) {
        try {
            postMessage(ApiRequests.buildLocalBankAccountListRequest(context, token, identityNumber, name));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*拼接选中账户的信息：类型#账号#户名，多个账户以逗号分隔*/
    private String buildAccountInfo() {
        // Worked example: with rows 0 and 2 ticked, the result is
        // "type0#no0#name0,type2#no2#name2"; with nothing ticked it stays the empty string.
        String account_info = "";
        HashMap<Integer, Boolean> checkedMap = ExistingCardAdapter.getCheckedStates();
        // Walks keys 0 to size-1, so the map must hold one entry per row keyed by position, since
        // get(i) is unboxed to boolean.
        for (int i = 0; i < checkedMap.size(); i++) {
            if (checkedMap.get(i)) {
                LocalBankAccountListBean localBankAccount = accountListResponse.getAccounts().get(i);
                // The first ticked account starts the string without a leading comma, and every
                // later one is appended after a ",".
                if (ValidateUtil.isEmpty(account_info)) {
                    account_info = localBankAccount.getAccType() + "#" + localBankAccount.getAccNo() + "#" + localBankAccount.getAccName();
                } else {
                    account_info += "," + localBankAccount.getAccType() + "#" + localBankAccount.getAccNo() + "#" + localBankAccount.getAccName();
                }
            }
        }
        return account_info;
    }

    private void initToken() {
        // Later steps in initData and the result handler rely on this assignment.
        context = this;
        token = SpUtil.getString(context, "TOKEN");
    }

    @Override
    public void onResult(ApiRequest request) {
        switch (request.apiCode) {
            case 19:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The cast holds because code 19 answers the list request posted in initData.
                accountListResponse = (LocalBankAccountListResponse) request.response;
                // A new adapter is built for every response, and buildAccountInfo reads its
                // checked states through the static getter.
                accountAdapter = new ExistingCardAdapter(context, accountListResponse.getAccounts());
                listView.setAdapter(accountAdapter);
                //ListView高度适配
                ListViewUtil.setListViewHeightBasedOnChildren(listView);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_cardmanager_existing_card_list;
    }

    @Override
    public void initData() {
        // Registered under this TAG so that PhoneNumActivity can remove it by the same name once
        // binding succeeds.
        ActivityStack.getInstance().putActivity(TAG, this);
        fromPage = getIntent().getStringExtra("from");
        listView = (ListView) findViewById(R.id.listView);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        // Must come before the SpUtil reads below, which need context.
        initToken();
        //请求可以绑定的银行账户
        String identityNumber = SpUtil.getString(context, "identity_number");
        String name = SpUtil.getString(context, "name");
        requestBankAccounts(token, identityNumber, name);
        // The dialog is shown after the request is posted, and onResult dismisses it when code 19
        // arrives.
        progressDialog = new LoadingDialog(context);
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // If no row is ticked this is empty, and it is still forwarded.
                String account_info = buildAccountInfo();
                Intent intent = new Intent(this, PhoneNumActivity.class);
                intent.putExtra("account_info", account_info);
                // Passed through unchanged so FirstSkipActivity can choose how to leave after the
                // password is set.
                intent.putExtra("from", fromPage);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
