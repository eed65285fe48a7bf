/*
 * Detail screen for the card stored under "cardNum1": it shows the masked number, the balance and
 * recent entries, and offers transfer, the full log and unbind. initData reads the token and card,
 * registers a receiver for the "com.ralrofen.hnblife.dealPsw" action and requests the detail; code
 * 8 fills the balance and list, and onRestart repeats the request when the user comes back. Unbind
 * opens a PasswordInputDialog, and requestUnbind has package access, so the receiver built with
 * this activity can reach it. Code 40 clears the stored default card if it matched, sets RESULT_OK
 * and finishes.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.a.BankCardDetailAdapter;
import com.ralrofen.hnblife.entity.responseBean.GetBankCardDetailResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.PasswordInputDialog;

/**
 * 海农宝银行卡详情界面
 */
public class OneselfDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView cardNumView;
    TextView balanceView;
    Button transferButton;
    Button detailsButton;
    ListView logListView;
    OneselfDetailReceiver unbindReceiver;
    IntentFilter filter;
    private Context context;
    String token;/*登录之后的唯一凭证*/
    String cardNum; //银行卡账号
    /**
     * Both come from the "e_accno" extra; bankNo decides whether the unbind button is shown.
     */
    String bankNo;
    String accNo;
    private final String TAG = "OneselfDetailActivity";
    /**
     * Latest detail result, replaced on every code 8 response.
     */
    public GetBankCardDetailResponse detailResponse;

    /**
     * Any exception while building or posting is caught and printed.
     */
    private void requestCardDetail(Context context, String token, String cardNum) {
        try {
            postMessage(ApiRequests.buildGetBankCardDetailRequest(context, token, cardNum));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //解绑银行卡
    final void requestUnbind(String timestamp, String token, String cardNum, String eAccNo, String password) {
        try {
            postMessage(ApiRequests.buildUnbindRequest(context, timestamp, token, cardNum, eAccNo, password));
        } catch (Exception ignored) {
        }
    }


    /*注册交易密码广播接收器*/
    private void registerUnbindReceiver() {
        // The receiver is registered with a permission string, so only senders holding that
        // permission reach it.
        filter = new IntentFilter();
        filter.addAction("com.ralrofen.hnblife.dealPsw");
        unbindReceiver = new OneselfDetailReceiver(this);
        // Registered in initData and unregistered in onDestroy, so each screen instance holds
        // exactly one registration.
        registerReceiver(unbindReceiver, filter, "com.ralrofen.hnblife.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);//请求交易密码广播
    }

    @Override
    public void onResult(ApiRequest request) {
        switch (request.apiCode) {
            case 8:
                detailResponse = (GetBankCardDetailResponse) request.response;
                //设置账户余额
                balanceView.setText(detailResponse.getBalanceAmt());
                //设置交易明细
                if (detailResponse.getLogs() != null) {
                    BankCardDetailAdapter logAdapter = new BankCardDetailAdapter(context, detailResponse.getLogs());
                    logListView.setAdapter(logAdapter);
                }
                break;
            case 40:
                ToastUtil.showShortToast(context, "解绑成功");
                // Only when the unbound card was the default is "default_card_num" reset to "0".
                if (cardNum.equals(SpUtil.getString(context, "default_card_num"))) {//如果要解绑的银行卡是默认卡
                    SpUtil.putString(context, "default_card_num", "0");
                }
                setResult(RESULT_OK);//解绑成功,通知刷新银行卡列表
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_cardmanager_oneself_detail;
    }

    @Override
    public void initData() {
        ActivityStack.getInstance().putActivity(TAG, this);
        // titleView and operatorButton are inherited from BaseActivity.
        titleView.setText("银行卡管理");
        context = this;
        bankNo = getIntent().getStringExtra("e_accno");
        accNo = bankNo;
        // The unbind button needs both a non-empty "e_accno" and canUnbind true; otherwise it is
        // hidden.
        if (!ValidateUtil.isEmpty(bankNo) && getIntent().getBooleanExtra("canUnbind", false)) {
            operatorButton.setBackgroundResource(R.mipmap.icon_unbind);//显示解绑按钮
            operatorButton.setVisibility(View.VISIBLE);
            operatorButton.setOnClickListener(this);
        } else {
            operatorButton.setVisibility(View.GONE);
        }

        token = SpUtil.getString(context, "TOKEN");
        cardNum = SpUtil.getString(context, "cardNum1");
        cardNumView = (TextView) findViewById(R.id.tv_cardNum);
        // Masks all but the last four digits, so "1234567890123456" shows as "****  ****  ****
        // 3456"; the card number needs at least four characters for substring.
        cardNumView.setText("****  ****  ****  " + cardNum.substring(cardNum.length() - 4));
        balanceView = (TextView) findViewById(R.id.tv_balance);
        transferButton = (Button) findViewById(R.id.btn_transfer);
        transferButton.setOnClickListener(this);
        detailsButton = (Button) findViewById(R.id.btn_details);
        detailsButton.setOnClickListener(this);
        logListView = (ListView) findViewById(R.id.listView);
        //初始化通知
        registerUnbindReceiver();
        //拉取信息
        requestCardDetail(context, token, cardNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_operator://解绑按钮
                // Only the card number is given to the dialog here.
                new PasswordInputDialog(context, R.style.dialog_costom_key, cardNum).show();
                break;
            case R.id.btn_transfer://转账按钮
                Intent intent = new Intent(this, ChangeInAndOutActivity.class);
                intent.putExtra("isHnb", true);
                // Forwards accType (-1 when the extra is missing) and the incoming bank name and
                // code unchanged.
                intent.putExtra("accType", getIntent().getIntExtra("accType", -1));
                intent.putExtra("in_bank_name", getIntent().getStringExtra("in_bank_name"));
                intent.putExtra("in_bank_code", getIntent().getStringExtra("in_bank_code"));
                startActivity(intent);
                break;
            case R.id.btn_details:
                startActivity(new Intent(this, OneselfDetail2Activity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData.
        unregisterReceiver(unbindReceiver);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes balance and log after coming back from transfer or the full log.
        requestCardDetail(context, token, cardNum);
    }
}
