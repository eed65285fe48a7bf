/*
 * Shows the account score screen. onCreate inflates the layout, sets the logo and title text,
 * keeps the score text view and wires the back button to a BackClickListener. onResult later reads
 * the score from the request's response and writes it into that view, so it relies on onCreate
 * having run first.
 */
package com.ralrofen.hnblife.activity.my.scoremanager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.entity.responseBean.GetScoreResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ResultCallback;

/**
 * 功能描述：积分查询/生活服务平台
 */
public class ScoreSearchActivity extends AppCompatActivity implements View.OnClickListener, ResultCallback {

	private String logTag = "ScoreSearchActivity";
	TextView scoreView;
	int score;

	@Override
	public void onResult(ApiRequest request) {
		// The response is assumed to be a GetScoreResponse; any other type throws
		// ClassCastException here.
		GetScoreResponse response = (GetScoreResponse) request.response;
		score = response.getScore();
		scoreView.setText(String.valueOf(score));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_score_temp);
		TextView logoView = (TextView) findViewById(R.id.img);
		logoView.setBackgroundResource(R.drawable.jflogo);

		TextView titleText = (TextView) findViewById(R.id.text);
		titleText.setText("生活服务平台  账户积分");
		scoreView = (TextView) findViewById(R.id.score);

		((TextView) findViewById(R.id.btn_back)).setOnClickListener(new BackClickListener(this));

	}

}
