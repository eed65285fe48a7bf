/*
 * Travel module menu with seven service buttons and a back icon. Each service click logs an
 * EventTracker event and reads the page URL from the launching intent's extras under the service's
 * Chinese label. It lets LocationUtil fill in the location when the URL carries its placeholder,
 * then opens ModuleActivity with that URL and the same label as title. The back icon starts
 * HomeActivity instead of finishing this screen. The activity registers itself in ActivityStack
 * when its views are set up.
 */
package com.ralrofen.hnblife.activity.homepage.trip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.stats.event.EventTracker;
import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.HomeActivity;
import com.ralrofen.hnblife.activity.ModuleActivity;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.LocationUtil;

/**
 * 出行模块
 */
public class TripActivity extends AppCompatActivity implements View.OnClickListener {
    private final String logTag = "TripActivity";
    Context context;
    /**
     * The button fields are set once in initViews and are used only to attach the click listener.
     */
    Button jipiaoButton;
    Button zhuancheButton;
    Button zucheButton;
    Button dacheButton;
    Button huochepiaoButton;
    Button daijiaButton;
    Button weizhangButton;
    ImageView backView;
    /**
     * URL of the service tapped last, overwritten on each click before use.
     */
    String targetUrl;

    private void initViews() {
        ActivityStack.getInstance().putActivity(logTag, this);
        // This activity, used as the context for event logging and location lookup.
        context = this;
        jipiaoButton = (Button) findViewById(R.id.btn_jipiao);
        zucheButton = (Button) findViewById(R.id.btn_zuche);
        zhuancheButton = (Button) findViewById(R.id.btn_zhuanche);
        dacheButton = (Button) findViewById(R.id.btn_dache);
        huochepiaoButton = (Button) findViewById(R.id.btn_huochepiao);
        daijiaButton = (Button) findViewById(R.id.btn_daijia);
        weizhangButton = (Button) findViewById(R.id.btn_weizhang);
        backView = (ImageView) findViewById(R.id.iv_back);

        // All eight views share one listener, and onClick tells them apart by view id.
        jipiaoButton.setOnClickListener(this);
        zucheButton.setOnClickListener(this);
        zhuancheButton.setOnClickListener(this);
        dacheButton.setOnClickListener(this);
        huochepiaoButton.setOnClickListener(this);
        daijiaButton.setOnClickListener(this);
        weizhangButton.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built on every click, even for the back icon, which does not use it.
        Intent moduleIntent = new Intent(TripActivity.this, ModuleActivity.class);
        switch (v.getId()) {
            case R.id.iv_back:
                startActivity(new Intent(TripActivity.this, HomeActivity.class));
                break;

            //机票
            case R.id.btn_jipiao:
                // Each service has its own event code, B0001 to B0007 in button order.
                EventTracker.onEvent(context, "B0001");
                // The caller must put each service URL under an extra named with its Chinese
                // label. The same label becomes the ModuleActivity title.
                targetUrl = getIntent().getStringExtra("机票");
                // LocationUtil rewrites only URLs it reports as holding its location placeholder.
                // Other URLs go through unchanged.
                if (LocationUtil.hasLocationPlaceholder(targetUrl))
                    targetUrl = LocationUtil.getLocationUrl(context, targetUrl);
                moduleIntent.putExtra("url", targetUrl);
                moduleIntent.putExtra("title", "机票");
                // The intent always carries the url extra, even when targetUrl is null because the
                // launching intent lacked that key.
                startActivity(moduleIntent);
                break;
            //租车
            case R.id.btn_zuche:
                EventTracker.onEvent(context, "B0002");
                targetUrl = getIntent().getStringExtra("租车");
                if (LocationUtil.hasLocationPlaceholder(targetUrl))
                    targetUrl = LocationUtil.getLocationUrl(context, targetUrl);
                moduleIntent.putExtra("url", targetUrl);
                moduleIntent.putExtra("title", "租车");
                startActivity(moduleIntent);
                break;
            //专车
            case R.id.btn_zhuanche:
                EventTracker.onEvent(context, "B0003");
                targetUrl = getIntent().getStringExtra("专车");
                if (LocationUtil.hasLocationPlaceholder(targetUrl))
                    targetUrl = LocationUtil.getLocationUrl(context, targetUrl);
                moduleIntent.putExtra("url", targetUrl);
                moduleIntent.putExtra("title", "专车");
                startActivity(moduleIntent);
                break;
            //打车
            case R.id.btn_dache:
                EventTracker.onEvent(context, "B0004");
                targetUrl = getIntent().getStringExtra("打车");
                if (LocationUtil.hasLocationPlaceholder(targetUrl))
                    targetUrl = LocationUtil.getLocationUrl(context, targetUrl);
                moduleIntent.putExtra("url", targetUrl);
                moduleIntent.putExtra("title", "打车");
                startActivity(moduleIntent);
                break;
            //火车票
            case R.id.btn_huochepiao:
                EventTracker.onEvent(context, "B0005");
                targetUrl = getIntent().getStringExtra("火车票");
                if (LocationUtil.hasLocationPlaceholder(targetUrl))
                    targetUrl = LocationUtil.getLocationUrl(context, targetUrl);
                moduleIntent.putExtra("url", targetUrl);
                moduleIntent.putExtra("title", "火车票");
                startActivity(moduleIntent);
                break;
            //代驾
            case R.id.btn_daijia:
                EventTracker.onEvent(context, "B0006");
                targetUrl = getIntent().getStringExtra("代驾");
                if (LocationUtil.hasLocationPlaceholder(targetUrl))
                    targetUrl = LocationUtil.getLocationUrl(context, targetUrl);
                moduleIntent.putExtra("url", targetUrl);
                moduleIntent.putExtra("title", "代驾");
                startActivity(moduleIntent);
                break;
            //违章
            case R.id.btn_weizhang:
                EventTracker.onEvent(context, "B0007");
                // Here the key and the title are both the full label 违章查询代办, and the caller's
                // extra must use the same name.
                targetUrl = getIntent().getStringExtra("违章查询代办");
                if (LocationUtil.hasLocationPlaceholder(targetUrl))
                    targetUrl = LocationUtil.getLocationUrl(context, targetUrl);
                moduleIntent.putExtra("url", targetUrl);
                moduleIntent.putExtra("title", "违章查询代办");
                startActivity(moduleIntent);
                break;
            // Clicks from any other view start nothing.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage_trip);
        // Must follow setContentView, since initViews looks up views in the inflated layout.
        initViews();
    }
}
