/*
 * Shows the phone_charge layout, with a PhoneChargeFinishClickListener on the back image button as
 * its only behavior.
 */
package com.ralrofen.hnblife.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageButton;

import com.ralrofen.hnblife.R;

public class PhoneChargeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.phone_charge);

        ((ImageButton) findViewById(R.id.back)).setOnClickListener(new PhoneChargeFinishClickListener(this));
    }


}
