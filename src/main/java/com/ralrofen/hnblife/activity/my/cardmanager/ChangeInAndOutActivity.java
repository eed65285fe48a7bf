/*
 * Hosts the transfer-in and transfer-out screens for the card number stored as cardNum1. initData
 * reads the isHnb and accType extras into static fields, then runs initToolbar, loadCards and
 * setupFragments in that order, because the tab bar and the fragment set both depend on those two
 * values. For an own-bank card a tab bar switches between the change-in fragment and one
 * change-out fragment by hiding one and showing the other. Otherwise only the change-in fragment
 * is shown. The card list reply is kept in a static field and summarised into preferences.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListBean;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.SpUtil;

/**
 * Activity for 转账
 */
public class ChangeInAndOutActivity extends BaseActivity implements View.OnClickListener, ChangeInFragmentListener, CardManagerInteractionListener, ChangeOutFragmentListener {

    private final String tag = "ChangeInAndOutActivity";

    private String cardNum;
    /**
     * Static, so it is shared by every instance and overwritten by each initData from the isHnb
     * extra, which defaults to true.
     */
    public static boolean isOwnBank;//判断是本行卡还是其他银行卡
    private String token;
    Context context;
    private Fragment changeInFragment;
    private Fragment oneselfFragment, othersFragment;
    /**
     * Static and set from the accType extra, default 1. setupFragments builds the others fragment
     * when it is 2 and the oneself fragment otherwise, while onClick tests it against 1.
     */
    static int accType;
    LinearLayout tabLayout;
    TextView changeInTab, changeOutTab;
    /**
     * Static holder for the last card list reply; null until onResult gets code 33.
     */
    public static OnlineBankCardListResponse cardListResponse;


    /**
     * Posts the card list request, and the reply reaches onResult; unlike the card list screen, no
     * loading dialog is shown.
     */
    private void loadCards(String token) {
        try {
            postMessage(ApiRequests.buildOnlineBankCardListRequest(context, token));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        // Other-bank cards get a plain title and no tabs. Own-bank cards get the tab bar, with the
        // transfer-in tab styled as selected to match the fragment that setupFragments shows
        // first.
        if (!isOwnBank) {
            titleView.setText("转账");
            titleView.setVisibility(View.VISIBLE);
        } else {
            //显示布局中的转入/转出切换栏
            tabLayout = (LinearLayout) findViewById(R.id.linear);
            tabLayout.setVisibility(View.VISIBLE);
            changeInTab = (TextView) findViewById(R.id.btn_tradePsw);
            changeOutTab = (TextView) findViewById(R.id.btn_loginPsw);
            changeInTab.setText("转入");
            changeInTab.setOnClickListener(this);
            changeOutTab.setText("转出");
            changeOutTab.setOnClickListener(this);

            //默认转入页面
            changeInTab.setBackgroundResource(R.mipmap.you_checked);
            changeInTab.setTextColor(getResources().getColor(R.color.green));
            changeOutTab.setBackgroundResource(R.mipmap.zuo_unchecked);
            changeOutTab.setTextColor(getResources().getColor(R.color.white));

        }
    }

    private void setupFragments() {
        if (!isOwnBank) {
            changeInFragment = ChangeInFragment.newInstance(cardNum, null);
            getFragmentManager().beginTransaction().add(R.id.fg_container, changeInFragment, "changeIn").commit();
        } else {
            changeInFragment = ChangeInFragment.newInstance(cardNum, null);

            //初始化时显示转入Fragment
            getFragmentManager().beginTransaction().add(R.id.fg_container, changeInFragment, "changeIn").commit();

            //作为单独分析处理 accType
            if (accType != 2) {
                // The change-out fragment is added now and hidden in a second transaction, so
                // onClick finds it already added and only has to show it. The other change-out
                // field stays null.
                oneselfFragment = ChangeOutOneselfFragment.newInstance(cardNum, null);
                othersFragment = null;
                getFragmentManager().beginTransaction().add(R.id.fg_container, oneselfFragment, "Oneself").commit();
                getFragmentManager().beginTransaction().hide(oneselfFragment).commit();

            } else {
               othersFragment=ChangeOutOthersFragment.newInstance(cardNum,null);
                oneselfFragment=null;
                getFragmentManager().beginTransaction().add(R.id.fg_container,othersFragment,"Others").commit();
                getFragmentManager().beginTransaction().hide(othersFragment).commit();

           }
        }
    }

    /**
     * Counts cards whose bank name exactly equals the fixed name string. Example: two cards with
     * that name and one with another name give 2.
     */
    private int countOwnBankCards() {
        int count = 0;
        for (OnlineBankCardListBean card : cardListResponse.getCards()) {
            if (card.getBankName().equals("海南银行")) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onResult(ApiRequest request) {
        switch (request.apiCode) {
            case 33:
                cardListResponse = (OnlineBankCardListResponse) request.response;
                // The count is stored as HNBCardSize; this reply changes no view.
                SpUtil.putInt(context, "HNBCardSize", countOwnBankCards());
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_activity_change_in_and_out;
    }

    @Override
    public void initData() {
        context = this;
        // The default title is hidden; initToolbar shows it again only for other-bank cards.
        titleView.setVisibility(View.GONE);
        isOwnBank = getIntent().getBooleanExtra("isHnb", true);
        // cardNum1 is the account number CardPerviewActivity saves when a card is tapped; every
        // fragment built here receives it as its first argument.
        cardNum = SpUtil.getString(context, "cardNum1");
        token = SpUtil.getString(context, "TOKEN");

        accType = getIntent().getIntExtra("accType", 1);
        initToolbar();
        loadCards(token);
        setupFragments();
    }

    @Override
    public void onClick(View v) {
        // One transaction per click, committed in whichever branch runs.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        switch (v.getId()) {
            // accType 1 pairs with oneselfFragment and any other value with othersFragment. Each
            // branch hides the change-in fragment and, in the same commit, adds the change-out
            // fragment if it is absent or else just shows it.
            case R.id.btn_loginPsw:
                //转出
                changeOutTab.setBackgroundResource(R.mipmap.zuo_checked);
                changeOutTab.setTextColor(getResources().getColor(R.color.green));
                changeInTab.setBackgroundResource(R.mipmap.you_unchecked);
                changeInTab.setTextColor(getResources().getColor(R.color.white));
                //作为单独分析处理 accType
                if (accType==1) {
                    if (!oneselfFragment.isAdded ()){
                        ft.hide(changeInFragment).add(R.id.fg_container,oneselfFragment,"Oneself").commit();

                    }else {
                        ft.hide(changeInFragment).show(oneselfFragment).commit();
                    }
                }else{
                    if (!othersFragment.isAdded ()) {
                        ft.hide(changeInFragment).add (R.id.fg_container, othersFragment, "Others").commit ();
                    }else {
                        ft.hide(changeInFragment).show(othersFragment).commit();
                    }
                }

                break;
            // Mirror of the transfer-out case: hides the current change-out fragment and shows the
            // change-in fragment, or adds it if it is absent.
            case R.id.btn_tradePsw:
                //转入
                changeInTab.setBackgroundResource(R.mipmap.you_checked);
                changeInTab.setTextColor(getResources().getColor(R.color.green));
                changeOutTab.setBackgroundResource(R.mipmap.zuo_unchecked);
                changeOutTab.setTextColor(getResources().getColor(R.color.white));
                //作为单独分析处理 accType
                if (accType==1) {
                    if (!changeInFragment.isAdded ()){
                        ft.hide(oneselfFragment).add(R.id.fg_container,changeInFragment,"changeIn").commit();

                    }else {
                        ft.hide(oneselfFragment).show(changeInFragment).commit();
                    }
                }else{
                    if (!changeInFragment.isAdded ()) {
                        ft.hide(othersFragment).add (R.id.fg_container,changeInFragment,"changeIn").commit ();
                    }else {
                        ft.hide(othersFragment).show (changeInFragment).commit();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under tag in ActivityStack on creation.
        ActivityStack.getInstance().putActivity(tag, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //有意不调用 super，不保存 Fragment 状态
    }
}
