/*
 * Hosts a web page whose URL and title arrive as intent extras, or shows a static placeholder
 * screen when the URL is empty. When the URL contains fromlat={lat} or fromlng={lng}, the
 * placeholders are filled from the last known location or from preset coordinates before loading,
 * and GPS updates are then requested. Once the placeholders are gone, a call to updateLocationUrl
 * rebuilds the URL from the intent with the new position, reloads the page and stops updates. url
 * is the shared state: onCreate, onActivityResult and updateLocationUrl all rewrite it in place.
 * onDestroy removes the location listeners and dismisses the loading dialog.
 */
package com.ralrofen.hnblife.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.H5LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ModuleActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The current page URL; placeholders are replaced in place, so after the first substitution
     * isLocationUrl returns false.
     */
    private String url;
    List<String> history;
    private ImageButton backButton;
    Context context;
    H5LoadingDialog loadingView;
    LocationManager locationManager;
    String tag = "ModuleActivity";
    private String title;
    private WebView webView;

    /**
     * Both listeners are built with this activity; onDestroy removes them only when
     * locationManager was created.
     */
    private LocationListener locationListener = new LocationUpdateListener(this);
    GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);

    /**
     * 流向监测链接替换经纬度地址
     */
    void updateLocationUrl(Location location) {
        // 位置为 null 时使用预置经纬度
        if (location == null) {
            // With no fix, the preset coordinates fill the placeholders; on a URL without
            // placeholders, replace leaves it unchanged.
            url = url.replace("{lat}", "39.98096907577634");
            url = url.replace("{lng}", "116.30000865410719");
            Log.e(tag, url);
        } else if (isLocationUrl()) {
            String baseUrl = url;
            String lat = String.valueOf(location.getLatitude());
            String lng = String.valueOf(location.getLongitude());
            // Example: a fix at latitude 30.5 and longitude 114.3 turns
            // fromlat={lat}&fromlng={lng} into fromlat=30.5&fromlng=114.3.
            url = baseUrl.replace("{lat}", lat);
            url = url.replace("{lng}", lng);
            Log.e(tag, url);
        } else {
            // 页面已按预置或旧的经纬度加载：按这次定位重新加载一次，之后停止定位
            url = getIntent().getStringExtra("url");
            // url was just reset to the intent URL, because reaching this branch means the
            // placeholders were already filled; the recursive call takes the substitution branch
            // when that URL still contains fromlat={lat} or fromlng={lng}.
            updateLocationUrl(location);
            webView.loadUrl(url);
            // Removing the listener right after the reload means this branch reloads the page only
            // once per updates request.
            locationManager.removeUpdates(locationListener);
        }

    }

    // 判断链接是不是有{lat}等参数
    private boolean isLocationUrl() {
        // Only the full fromlat={lat} or fromlng={lng} patterns count here, while the replacements
        // change any {lat} or {lng}.
        return (url.contains("fromlat={lat}") || url.contains("fromlng={lng}"));
    }


    /**
     * 从 GPS 设置界面返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one used by both GPS settings launches in onCreate.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // 用户未开启 GPS 预置经纬度
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // startActivityForResult returns at once, so onCreate has already called
                    // loadUrl by the time this runs; this branch only rewrites the stored url.
                    url = url.replace("{lat}", "39.98096907577634");
                    url = url.replace("{lng}", "116.30000865410719");
                }
                break;

            default:
                break;
        }
    }

    // 定位条件
    private Criteria createCriteria() {
        // The criteria are used only to pick a provider for the last known location; updates are
        // requested from GPS_PROVIDER directly.
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_FINE);
        c.setSpeedRequired(false);
        c.setCostAllowed(false);//是否允许付费
        c.setBearingRequired(false);//是否返回方向
        c.setAltitudeRequired(false);//是否返回海拔
        c.setPowerRequirement(Criteria.POWER_LOW);//消耗电量等级
        return c;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        ActivityStack.getInstance().putActivity(this.tag, this);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // An empty url selects the placeholder layout instead of the web view.
        if (!ValidateUtil.isEmpty(url)) {
            setContentView(R.layout.module);
            loadingView = new H5LoadingDialog(this);
            history = new ArrayList();
            backButton = (ImageButton) findViewById(R.id.imgbtn_back);
            backButton.setOnClickListener(this);

            webView = (WebView) findViewById(R.id.webView);

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);//允许使用js
            settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许通过js打开新窗口
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(true);//缩放按钮

            settings.setSupportZoom(true);//允许缩放
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
            settings.setDomStorageEnabled(true);//开启DOM storage API功能

            // This title gets the GPS prompt whatever the URL is; a placeholder URL then reaches
            // the same GPS check again below.
            if (title.equals("酒店")) {
                ToastUtil.showShortToast(context, "酒店栏目需要获取您的位置信息！");
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            }

            if (isLocationUrl()) {
                // 位置服务
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // 没开启 GPS
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    ToastUtil.showShortToast(context, "请开启GPS导航...");

                    // 跳转 GPS 设置界面
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }
                // With true, getBestProvider considers only enabled providers, and a null result
                // skips getLastKnownLocation, so the preset coordinates are used.
                String provider = locationManager.getBestProvider(createCriteria(), true);
                Location lastKnownLocation = provider == null ? null : locationManager.getLastKnownLocation(provider);
                updateLocationUrl(lastKnownLocation);


                locationManager.addGpsStatusListener(gpsStatusListener);
                // 位置提供者，最小间隔时间(毫秒)，最小距离(米)，位置监听器
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
            }

            // On the location path url is already substituted by now, so the page loads with
            // either the last known or the preset position.
            webView.loadUrl(url);
            webView.setWebViewClient(new ModuleWebViewClient(ModuleActivity.this));
        } else {
            setContentView(R.layout.service_score_temp);
            ((TextView) findViewById(R.id.img)).setBackgroundResource(R.drawable.jflogo);
            TextView text = (TextView) findViewById(R.id.text);
            // Titles are matched by substring in this order and the first match sets the text; a
            // title that matches none leaves the text as the layout has it.
            if (title.contains("打车")) {
                text.setText("生活服务平台  打车出行");
            } else if (title.contains("专车")) {
                text.setText("生活服务平台  专车出行");
            } else if (title.contains("租车")) {
                text.setText("生活服务平台  租车出行");
            } else if (title.contains("理财")) {
                text.setText("生活服务平台  理财栏目");
            } else if (title.contains("外卖")) {
                text.setText("生活服务平台  外卖栏目");
            } else if (title.contains("生活服务")) {
                text.setText("生活服务平台  生活服务");
            } else if (title.contains("金融服务")) {
                text.setText("生活服务平台  金融服务");
            }
            ((TextView) findViewById(R.id.btn_back)).setOnClickListener(new ModuleFinishClickListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 移除监听器
        if (locationManager != null) {
            // locationManager is created only on the hotel-title or placeholder-URL path, hence
            // the null check.
            locationManager.removeUpdates(locationListener);
            locationManager.removeGpsStatusListener(gpsStatusListener);
        }
        if (loadingView != null) {
            loadingView.dismiss();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the web view history first; when there is none, the activity finishes and
            // the key event is still passed to super.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
