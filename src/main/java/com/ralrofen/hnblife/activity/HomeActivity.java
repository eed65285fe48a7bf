/*
 * Hosts three tab fragments (home, nearby, mine) in R.id.ft_home and switches between them by
 * hiding and showing, never by replacing. tabIndex names the current tab and shownFragment the
 * last switch target. Login state, token and profile fields live in SpUtil values: onResult writes
 * them, and goToPayment and the tab clicks read them. onActivityResult routes a returned intent
 * either to the payment flow, to a new scan, or to sending a scan result. Pressing back twice
 * within two seconds clears the stored session values and ends the process.
 */
package com.ralrofen.hnblife.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.homepage.payment.DealPswActivity;
import com.ralrofen.hnblife.activity.homepage.payment.PaymentActivity;
import com.ralrofen.hnblife.entity.responseBean.GetProfileRespone;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListBean;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListResponse;
import com.ralrofen.hnblife.entity.responseBean.RegisterResponse;
import com.ralrofen.hnblife.fragment.HomeFragment;
import com.ralrofen.hnblife.fragment.NearbyFragmentListener;
import com.ralrofen.hnblife.fragment.MineFragment;
import com.ralrofen.hnblife.fragment.MineFragmentListener;
import com.ralrofen.hnblife.fragment.NearbyFragment;
import com.ralrofen.hnblife.fragment.OnFragmentInteractionListener;
import com.ralrofen.hnblife.libzxing.activity.CaptureActivity;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.net.RequestSender;
import com.ralrofen.hnblife.net.ResultCallback;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.SystemBarTint;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.ReminderDialog;

import java.io.IOException;
import java.util.List;

public class HomeActivity extends FragmentActivity implements View.OnClickListener, OnFragmentInteractionListener, MineFragmentListener, NearbyFragmentListener, ResultCallback {
    Context context;
    /**
     * Member
     */
    private final String tag = "HomeActivity";
    /**
     * Created in initTabs rather than directly in onCreate, so every send has to happen after
     * initTabs has run.
     */
    private RequestSender requestManager;
    public Fragment myFragment;
    /**
     * shownFragment starts as null although home is visible, so the first switchFragment call
     * always goes ahead.
     */
    private Fragment homeFragment, nearbyFragment, shownFragment;
    /**
     * Only 0 (home), 1 (nearby) and 2 (mine) are assigned; getCurrentFragment maps the index back
     * to a fragment.
     */
    private int tabIndex = 0;// 当前Tab索引
    private ImageView homeTab, nearbyTab, myTab;
    private String token;
    /**
     * Written only by findHainanCard and read right after it in goToPayment.
     */
    private String hainanCardAccount;
    private String appSecret;

    /**
     * life cycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ActivityStack.getInstance().putActivity("HomeActivity", this);
        context = this;

        //设置状态栏的颜色
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            SystemBarTint tintManager = new SystemBarTint(this);
            tintManager.setStatusBarVisible(true);
            tintManager.setStatusBarColorResource(R.color.title_color);
            tintManager.setStatusBarColorResource(0);
        }
        // initTabs and initFragments must both run before the transaction below, which needs
        // homeFragment to be non-null.
        initTabs();
        initFragments();

        // Only the home fragment is added at start; the other two are added lazily, with their
        // tags, on their first switchFragment call.
        getFragmentManager().beginTransaction().add(R.id.ft_home, homeFragment, "home").commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ISNEW flag forces the mine tab once and is then cleared, so later resumes keep
        // whatever tab is current.
        if (SpUtil.getBoolean(context, "ISNEW", false)) {
            homeTab.setBackgroundResource(R.mipmap.icon_home_gray);
            nearbyTab.setBackgroundResource(R.mipmap.icon_nearby_gray);
            myTab.setBackgroundResource(R.mipmap.icon_my_green);
            switchFragment(getCurrentFragment(), myFragment, "my");
            // tabIndex is updated after switchFragment because getCurrentFragment, which supplies
            // the fragment to hide, reads the old index; onClick keeps the same order.
            tabIndex = 2;
            SpUtil.putBoolean(context, "ISNEW", false);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // requestCode is never checked. With RESULT_OK the extras decide between payment and a
            // new scan; any other result code is treated as a scan result carried in the result
            // extra.
            if (resultCode == Activity.RESULT_OK) {
                if (data.getBooleanExtra("toPayment", false)) {
                    // Reads a static list on HomeFragment; when it is still null, the payment
                    // request is silently dropped.
                    if (HomeFragment.bankCardList != null) {
                        goToPayment(HomeFragment.bankCardList);
                    }
                } else if (data.getBooleanExtra("toCaptureActivity", false)) {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    // Request code 2 is used for the scanner; its result comes back through this
                    // same method.
                    startActivityForResult(intent, 2);
                }
            } else {
                token = SpUtil.getString(context, "TOKEN");
                sendScanResult(token, data.getStringExtra("result"));
            }
            // super is reached only when data is non-null.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Neither super nor any put is called, so the bundle stays empty and no view or fragment state
     * is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void goToPayment(OnlineBankCardListResponse bankCardListResponse) {
        // Users who are not logged in are sent to LoginActivity, and no payment screen opens.
        if (SpUtil.getBoolean(context, "isLogin", false) == false) {
            Intent intent2Login = new Intent(this, LoginActivity.class);
            startActivity(intent2Login);
        } else {
            String default_number = SpUtil.getString(context, "default_card_num");
            String payment_code_state = SpUtil.getString(context, "payment_code_state");
            // A stored default of "0" or an empty one means no default card. Since onResult stores
            // the profile's card number through String.valueOf, a numeric 0 arrives here as "0".
            if (default_number.equals("0") || ValidateUtil.isEmpty(default_number)) {
                findHainanCard(bankCardListResponse);
                // hainanCardAccount is null when the list has no matching card.
                if (hainanCardAccount != null) {
                    // The literal is compared first, so a null payment_code_state opens
                    // DealPswActivity instead of throwing; only "1" leads to PaymentActivity.
                    Intent intent = new Intent(this, "1".equals(payment_code_state) ? PaymentActivity.class : DealPswActivity.class);
                    // The found account becomes the stored default, so the next call takes the
                    // else branch. Example: with a stored default of "0" and a card whose bank
                    // name contains 海南, that card's account is saved and used.
                    SpUtil.putString(context, "default_card_num", hainanCardAccount);
                    startActivity(intent);
                } else {
                    ReminderDialog reminderDialog = ReminderDialog.show(context,
                            R.style.dialog2, tag);
                    reminderDialog.show();
                    reminderDialog.getMessageView().setText("您还未绑定银行卡，不可执行此操作，请先绑定银行卡。");
                }
            } else {
                Intent intent = new Intent(this, "1".equals(payment_code_state) ? PaymentActivity.class : DealPswActivity.class);
                SpUtil.putString(context, "default_card_num", default_number);
                startActivity(intent);
            }
        }
    }


    private void sendScanResult(String token, String scanResult) {
        try {
            // Building the request can throw IOException; the user then sees the loadFailed toast
            // and nothing is sent.
            requestManager.send(ApiRequests.buildFeedbackRequest(context, token, scanResult));
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showShortToast(context, context.getString(R.string.loadFailed));
        }
    }

    private void findHainanCard(OnlineBankCardListResponse bankCardListResponse) {
        List<OnlineBankCardListBean> bankCardList = bankCardListResponse.getCards();
        // Stops at the first match. A list with no match leaves hainanCardAccount null.
        hainanCardAccount = null;
        for (int i = 0; i < bankCardList.size(); i++) {
            if (bankCardList.get(i).getBankName().contains("海南")) {
                hainanCardAccount = bankCardList.get(i).getListAccNo();
                break;
            }
        }
    }

    private void sendProfileRequest(String token) {
        try {
            //登录成功，获取用户信息
            requestManager.send(ApiRequests.buildGetProfileRequest(context, token));
        } catch (IOException e) {
            // A failure here is only printed; the profile values in SpUtil keep their previous
            // contents.
            e.printStackTrace();
        }
    }

    /**
     * init UI
     */
    private void initTabs() {
        homeTab = (ImageView) findViewById(R.id.iv_home);
        nearbyTab = (ImageView) findViewById(R.id.iv_nearby);
        requestManager = new RequestSender(this, this);
        myTab = (ImageView) findViewById(R.id.iv_my);

        homeTab.setOnClickListener(this);
        nearbyTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
    }

    /**
     * init Fragments
     */
    private void initFragments() {
        homeFragment = HomeFragment.newInstance(null, null);
        nearbyFragment = NearbyFragment.newInstance(null, null);
        myFragment = MineFragment.newInstance(null, null);
    }

    /**
     * Switch the fragment
     */
    public void switchFragment(Fragment from, Fragment to, String tag) {
        // Switching to the fragment already shown is a no-op. The previous fragment is hidden on
        // both paths.
        if (shownFragment != to) {
            shownFragment = to;
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The first visit adds the fragment under its tag, and later visits only show it.
            // Example: home to nearby adds nearby; nearby back to home just shows home.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.ft_home, to, tag).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    public Fragment getCurrentFragment() {
        Fragment currentFragment = null;
        switch (tabIndex) {
            case 0: {
                currentFragment = homeFragment;
                break;
            }
            case 1: {
                currentFragment = nearbyFragment;
                break;
            }
            case 2: {
                currentFragment = myFragment;
                break;
            }
        }
        // Returns null for any index other than 0, 1 or 2.
        return currentFragment;
    }

    /**
     * Starts at 0, so the first back press is always far more than 2000 ms later and only shows
     * the toast.
     */
    private long lastBackPressTime = 0;// 上次按后退键时间,用于检测是否双击后退键

    public void exitApp() {
        // Example: a press at time t shows the toast; a second press at t+1500 exits, while one at
        // t+2500 shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast toast = Toast.makeText(context, "再按一次退出", Toast.LENGTH_SHORT);
            toast.show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // The two branches are exclusive, since isRemember is not changed in between. The
            // remember branch keeps Loginpsw and phone but clears work; the other branch clears
            // Loginpsw and phone but leaves work.
            if (SpUtil.getBoolean(context, "isRemember", false)) {
                SpUtil.putString(context, "TOKEN", "");
                SpUtil.putString(context, "APPSECRET", "");
                SpUtil.putBoolean(context, "isLogin", false);
                SpUtil.putString(context, "name", "");
                SpUtil.putString(context, "identity_number", "");
                SpUtil.putString(context, "payment_code_state", "");
                SpUtil.putString(context, "default_card_num", "");
                SpUtil.putString(context, "p2_state", "");
                SpUtil.putString(context, "default_phone", "");
                SpUtil.putString(context, "ELogin_id", "");
                SpUtil.putString(context, "register_phone", "");
                SpUtil.putString(context, "work", "");
            }
            if (!SpUtil.getBoolean(context, "isRemember", false)) {
                SpUtil.putString(context, "TOKEN", "");
                SpUtil.putString(context, "APPSECRET", "");
                SpUtil.putBoolean(context, "isLogin", false);
                SpUtil.putString(context, "Loginpsw", "");
                SpUtil.putString(context, "phone", "");
                SpUtil.putString(context, "name", "");
                SpUtil.putString(context, "identity_number", "");
                SpUtil.putString(context, "payment_code_state", "");
                SpUtil.putString(context, "default_card_num", "");
                SpUtil.putString(context, "p2_state", "");
                SpUtil.putString(context, "default_phone", "");
                SpUtil.putString(context, "ELogin_id", "");
                SpUtil.putString(context, "register_phone", "");
            }
            this.finish();
            // finish alone would only close this screen; System.exit(0) ends the whole process
            // right after.
            System.exit(0);
        }
    }
    /**
     * Click Listener
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home: {
                if (tabIndex != 0) {
                    homeTab.setBackgroundResource(R.mipmap.icon_home_green);
                    nearbyTab.setBackgroundResource(R.mipmap.icon_nearby_gray);
                    myTab.setBackgroundResource(R.mipmap.icon_my_gray);
                    switchFragment(getCurrentFragment(), homeFragment, "home");
                    tabIndex = 0;
                }
                break;
            }
            case R.id.iv_nearby: {
                if (tabIndex != 1) {
                    homeTab.setBackgroundResource(R.mipmap.icon_home_gray);
                    nearbyTab.setBackgroundResource(R.mipmap.icon_nearby_green);
                    myTab.setBackgroundResource(R.mipmap.icon_my_gray);
                    switchFragment(getCurrentFragment(), nearbyFragment, "nearby");
                    tabIndex = 1;
                }
                break;
            }
            case R.id.iv_my: {
                if (tabIndex != 2) {
                    // Without a login the tab stays where it is and LoginActivity opens instead.
                    if (!SpUtil.getBoolean(context, "isLogin", false)) {
                        Intent intent2Login = new Intent(this, LoginActivity.class);
                        startActivity(intent2Login);
                        break;
                    }
                    if (SpUtil.getBoolean(context, "isLogin", false)) {
                        homeTab.setBackgroundResource(R.mipmap.icon_home_gray);
                        nearbyTab.setBackgroundResource(R.mipmap.icon_nearby_gray);
                        myTab.setBackgroundResource(R.mipmap.icon_my_green);
                        switchFragment(getCurrentFragment(), myFragment, "my");
                        tabIndex = 2;
                    }
                    break;
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for any key; back routes to exitApp and every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
        }
        return false;
    }

    /*
   * 网络请求数据
   */
    @Override
    public void onResult(ApiRequest request) {

        switch (request.apiCode) {
            //登录成功，获取用户信息
            case 21: {
                SpUtil.putBoolean(context, "isLogin", true);
                // A non-null phoneView means the mine fragment's views exist, so they are only
                // updated once the fragment has been shown.
                if (((MineFragment) myFragment).phoneView != null) {
                    ((MineFragment) myFragment).phoneView.setText(SpUtil.getString(context, "phone"));
                    ((MineFragment) myFragment).logoutView.setVisibility(View.VISIBLE);
                }
                RegisterResponse registerResponse = (RegisterResponse) request.response;
                SpUtil.putString(context, "TOKEN", registerResponse.getToken());
                SpUtil.putString(context, "APPSECRET", registerResponse.getAppsecret());
                // isJump defaults to true, so the profile is fetched only when the flag has been
                // stored as false.
                if (!SpUtil.getBoolean(context, "isJump", true)) {
                    sendProfileRequest(SpUtil.getString(context, "TOKEN"));

                }
                break;
            }
            case 7: {

                GetProfileRespone profileRespone = (GetProfileRespone) request.response;
                SpUtil.putString(context, "name", profileRespone.getName());
                SpUtil.putString(context, "identity_number", profileRespone.getIdentityNumber());
                // These numeric fields become strings, which goToPayment later compares against
                // "1" and "0".
                SpUtil.putString(context, "payment_code_state", String.valueOf(profileRespone.getPayment_code_state()));
                SpUtil.putString(context, "default_card_num", String.valueOf(profileRespone.getDefault_card_number()));
                SpUtil.putString(context, "p2_state", String.valueOf(profileRespone.getP2_state()));
                SpUtil.putString(context, "default_phone", profileRespone.getDefault_phone());
                SpUtil.putString(context, "work", profileRespone.getCareer());
                break;
            }
            // Any apiCode other than 21, 7 and 18 is ignored.
            case 18: {
                ToastUtil.showSuccessToast(context, "扫码成功！");
                break;
            }
        }
    }

}
