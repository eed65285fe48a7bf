/*
 * Shows a static screen registered in ActivityStack under its tag. Its back text view closes it
 * through BackClickListener.
 */
package com.ralrofen.hnblife.activity.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.util.ActivityStack;

public class CustomerServiceWeixin extends AppCompatActivity implements View.OnClickListener {
    private  String mTag = "CustomerServiceWeixin";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().putActivity(mTag, this);
        setContentView(R.layout.service_score_temp);
        TextView returnBtn = (TextView)findViewById(R.id.btn_back);
        // Closing goes through a separate listener that holds this activity, not through this
        // class's own onClick.
        returnBtn.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void onClick(View v) {

    }

}
