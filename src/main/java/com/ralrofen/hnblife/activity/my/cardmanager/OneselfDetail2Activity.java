/*
 * Shows the transaction log for the card stored under "cardNum1" and lets the user query a date
 * range. initData puts today's date on the end button and a date maxDateRange days away on the
 * start button, then requests the log with empty dates. Submit converts both button texts from
 * yyyy/MM/dd to yyyyMMdd, rejects spans over maxDateRange and requests again behind a loading
 * dialog. Code 11 fills the list, and row clicks toggle selectedPosition and rebuild the adapter
 * so that at most one row is expanded.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.a.TradeLogAdapter;
import com.ralrofen.hnblife.entity.responseBean.QueryCardTradeLogResponse;
import com.ralrofen.hnblife.listener.RowClickListener;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.DateUtil;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.DatePickerHelper;
import com.ralrofen.hnblife.view.LoadingDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个人银行卡交易明细界面
 */
public class OneselfDetail2Activity extends BaseActivity implements View.OnClickListener, RowClickListener {

    private Context context;
    private String token;
    private String cardNum;
    private Button fromDateButton;
    private Button toDateButton;
    private Button submitButton;
    private ListView listView;
    private TradeLogAdapter logAdapter;
    private QueryCardTradeLogResponse tradeLogResponse;
    LoadingDialog progressDialog;
    /**
     * Passed to every new TradeLogAdapter, and a value of -1 leaves every row collapsed.
     */
    int selectedPosition = -1;//默认所有的条目都隐藏
    private final String TAG = "OneselfDetail2Activity";
    /**
     * Sets both the default start date and the submit check; the toast in onClick writes "30" in
     * its text, so keep the two in step.
     */
    private final int maxDateRange = 30;//最大的日期差值范围（天）


    /**
     * Results land in onResult with code 11.
     */
    private void requestTradeLog(String token, String cardNum, String fromDate, String toDate) {
        try {
            postMessage(ApiRequests.buildCardTradeLogRequest(context, token, cardNum, fromDate, toDate));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //记录点击项
    @Override
    public void onRowClick(View parent, View view, int position, int id) {
        switch (id) {
            case R.id.linear://处理交易明细点击事件
                // Clicking the open row again collapses it, and clicking another row moves the
                // expansion there: open row 2, click 2 gives -1, click 5 gives 5.
                if (selectedPosition == position) {
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                }
                //更新交易明细界面
                logAdapter = new TradeLogAdapter(context, tradeLogResponse.getLog(), this, selectedPosition);
                listView.setAdapter(logAdapter);
                break;
        }
    }

    @Override
    public void onResult(ApiRequest request) {
        switch (request.apiCode) {
            case 11:
                // Null on the first load, because only submit creates a dialog.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                tradeLogResponse = (QueryCardTradeLogResponse) request.response;
                // An empty log shows a toast and returns early, without changing selectedPosition.
                if (tradeLogResponse.getLog().size() == 0) {
                    ToastUtil.showLongToast(context, "没有数据！");
                    // Clears rows left from an earlier query.
                    listView.setAdapter(null);
                    return;
                }
                logAdapter = new TradeLogAdapter(context, tradeLogResponse.getLog(), this, selectedPosition);
                listView.setAdapter(logAdapter);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_cardmanager_oneself_detail2;
    }

    @Override
    public void initData() {
        ActivityStack.getInstance().putActivity(TAG, this);
        context = this;
        token = SpUtil.getString(context, "TOKEN");
        cardNum = SpUtil.getString(context, "cardNum1");
        listView = (ListView) findViewById(R.id.listView);
        fromDateButton = (Button) findViewById(R.id.btn_fromDate);
        fromDateButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        toDateButton = (Button) findViewById(R.id.btn_toDate);
        toDateButton.setOnClickListener(this);

        //设置最近一个月的交易数据
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date(System.currentTimeMillis());
        String currentDate = formatter.format(date);
        toDateButton.setText(currentDate);
        // Reads the end date back from the button, so the offset works on the same yyyy/MM/dd text
        // the user sees.
        String fromDate = DateUtil.getDateOffset(toDateButton.getText().toString(), maxDateRange);
        fromDateButton.setText(fromDate);
        //请求交易明细
        requestTradeLog(token, cardNum, "", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fromDate:
                // Submit later parses this button's text as yyyy/MM/dd, so whatever ends up there
                // must match that pattern.
                new DatePickerHelper(this).showDatePickerDialog(fromDateButton);
                break;
            case R.id.btn_toDate:
                new DatePickerHelper(this).showDatePickerDialog(toDateButton);
                break;
            case R.id.btn_submit:
                // Both dates are required, and a missing one on either side gives the same toast.
                if (!ValidateUtil.isEmpty(fromDateButton.getText().toString())) {
                    String startDate = DateUtil.formatDate(fromDateButton.getText().toString(), "yyyy/MM/dd", "yyyyMMdd");
                    if (!ValidateUtil.isEmpty(toDateButton.getText().toString())) {
                        String endDate = DateUtil.formatDate(toDateButton.getText().toString(), "yyyy/MM/dd", "yyyyMMdd");
                        // Both dates are already yyyyMMdd here; a span of exactly 30 days passes,
                        // while 31 shows the toast, clears both buttons and sends nothing.
                        if (DateUtil.daysBetween(startDate, endDate) > maxDateRange) {
                            ToastUtil.showShortToast(context, "日期差值不能超过30天，请重新选择！");
                            fromDateButton.setText("");
                            toDateButton.setText("");
                            return;
                        }
                        // A new dialog is made for each submit, and onResult dismisses it.
                        progressDialog = new LoadingDialog(context);
                        progressDialog.show();
                        requestTradeLog(token, cardNum, startDate, endDate);
                    } else {
                        ToastUtil.showLongToast(context, "请选择日期！");
                    }
                } else {
                    ToastUtil.showLongToast(context, "请选择日期！");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
