/*
 * Shows one trade record passed in through Intent extras. initData registers the activity in
 * ActivityStack, looks up its views and fills them according to the remark extra. It handles three
 * values: transfer, purchase and withdrawal. Account numbers are shown as a fixed mask prefix
 * followed by whatever the extra holds.
 */
package com.ralrofen.hnblife.activity.my.tradehistory;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.DateUtil;

public class TradeDetailActivity extends BaseActivity{
	private String logTag = "TradeDetailActivity";

	@Override
	public void onResult(ApiRequest request) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.my_trade_detail;
	}

	@Override
	public void initData() {
		ActivityStack.getInstance().putActivity(logTag, this);
		otherName = getIntent().getStringExtra("otherName");
		remark = getIntent().getStringExtra("remark");
		transDateView = (TextView) findViewById(R.id.tv_transDate);
		remarkView = (TextView) findViewById(R.id.tv_remark);
		amountView = (TextView) findViewById(R.id.tv_tradeAmt);
		otherAccView = (TextView) findViewById(R.id.tv_otherInfo1);
		otherNameView = (TextView) findViewById(R.id.tv_otherInfo2);
		myAccView = (TextView) findViewById(R.id.tv_myAcc);
		otherInfoLayout = (LinearLayout) findViewById(R.id.linear);
		// remark must be non-null, or equals throws; a remark matching none of the three branches
		// leaves every view at its layout default.
		if (remark.equals("转账")) {
			transDateView.setText(DateUtil.formatCompactDate(
					getIntent().getStringExtra("transDate"), "yyyy-MM-dd"));
			remarkView.setText(remark);
			amountView.setText(getIntent().getStringExtra("tradeAmt"));
			// The other account is shown as the mask prefix plus the otherAcc extra, e.g. a value
			// of 1234 shows as "**** **** **** 1234".
			otherAccView.setText("**** **** **** "
					+ getIntent().getStringExtra("otherAcc"));
			// Only this branch checks for a missing name; if it is absent the name view keeps its
			// layout text.
			if (otherName != null) {
				otherNameView.setText(otherName);
			}
			otherInfoLayout.setVisibility(View.VISIBLE);
			myAccView.setText("**** **** **** "
					+ getIntent().getStringExtra("myAcc"));
		} else if (remark.equals("消费")) {
			transDateView.setText(DateUtil.formatCompactDate(
					getIntent().getStringExtra("transDate"), "yyyy-MM-dd"));
			remarkView.setText(remark);
			amountView.setText(getIntent().getStringExtra("tradeAmt"));
			otherInfoLayout.setVisibility(View.VISIBLE);
			// For purchases the counterparty name goes into the other-account view, and the
			// separate name view is left untouched.
			otherAccView.setText(otherName);
			myAccView.setText("**** **** **** "
					+ getIntent().getStringExtra("myAcc"));
		} else if (remark.equals("提现")) {
			transDateView.setText(DateUtil.formatCompactDate(
					getIntent().getStringExtra("transDate"), "yyyy-MM-dd"));
			remarkView.setText(remark);
			amountView.setText(getIntent().getStringExtra("tradeAmt"));
			// Withdrawals hide the other-party block entirely and only show date, remark, amount
			// and own account.
			otherInfoLayout.setVisibility(View.GONE);
			myAccView.setText("**** **** **** "
					+ getIntent().getStringExtra("myAcc"));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	TextView transDateView, remarkView, amountView, otherAccView,
			otherNameView, myAccView;
	LinearLayout otherInfoLayout;
	/**
	 * Both are read once from the Intent in initData; remark selects which display branch runs.
	 */
	String otherName, remark;

}
