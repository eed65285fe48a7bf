/*
 * Shows a payment outcome chosen by the TradeStatus extra. "0" selects the failure layout with
 * tradeMsg as its message, and "1" selects the success layout filled from the merName, amount,
 * accNo and tradeDate extras. The close button on either layout finishes both this page and the
 * activity registered in ActivityStack as "PaymentActivity". rePay on the failure page finishes
 * only this page.
 */
package com.ralrofen.hnblife.activity.homepage.payment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.ValidateUtil;

public class TradeResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取支付状态 及 支付信息
        String status = getIntent().getStringExtra("TradeStatus");

        // 支付失败
        if (status.equals("0")) {
            setContentView(R.layout.payment_trade_result_failed);
            TextView message = (TextView) findViewById(R.id.message);
            message.setText(getIntent().getStringExtra("tradeMsg"));

            findViewById(R.id.btn_close_fail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The payment activity is looked up by its registered tag and finished before
                    // this page finishes, so closing removes both.
                    ActivityStack.getInstance().getActivity("PaymentActivity").finish();
                    finish();
                }
            });

            findViewById(R.id.rePay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        } else if (status.equals("1"))  {
            setContentView(R.layout.payment_trade_result_success);
            findViewById(R.id.btn_close_sucess).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityStack.getInstance().getActivity("PaymentActivity").finish();
                    finish();
                }
            });

            TextView merName = (TextView) findViewById(R.id.merName);
            merName.setText(getIntent().getStringExtra("merName"));   // 商户名称

            TextView amount = (TextView) findViewById(R.id.amount);
            // The amount extra is shown after a yuan sign and a space, so "12.50" displays as "￥
            // 12.50".
            amount.setText("￥ " + getIntent().getStringExtra("amount"));    // 交易金额

            TextView merName2 = (TextView) findViewById(R.id.merName2);
            // The same merName extra fills both the merName and merName2 views.
            merName2.setText(getIntent().getStringExtra("merName"));

            TextView accNo = (TextView) findViewById(R.id.accNo);
            // accNo goes through ValidateUtil.maskCardNumber before display instead of being shown
            // as received.
            accNo.setText(ValidateUtil.maskCardNumber(getIntent().getStringExtra("accNo")));

            TextView tradeDate = (TextView) findViewById(R.id.tradeDate);
            tradeDate.setText(getIntent().getStringExtra("tradeDate"));

        }
    }


}
