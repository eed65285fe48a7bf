/*
 * Shows a coupon screen with three tabs (unused, used and stale), each backed by its own fragment
 * in the R.id.fragment container. onCreate builds or recovers the three fragments and adds the
 * unused one. After that, each tab button click recolors the buttons, moves the indicator view and
 * calls switchFragment to hide the old fragment and add or show the new one. Fragments are hidden
 * rather than replaced, so a tab keeps its view and state when the user returns to it. tabIndex
 * records the visible tab, and getCurrentFragment reads it to find the fragment to hide.
 */
package com.ralrofen.hnblife.activity.my.coupon;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.fragment.UsedCouponListener;
import com.ralrofen.hnblife.fragment.CouponListener;
import com.ralrofen.hnblife.fragment.CouponUnusedFragment;
import com.ralrofen.hnblife.fragment.StaleCouponListener;
import com.ralrofen.hnblife.fragment.StaleCouponFragment;
import com.ralrofen.hnblife.fragment.UsedCouponFragment;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.util.ActivityStack;

public class CouponActivity extends BaseActivity implements View.OnClickListener, UsedCouponListener, CouponListener, StaleCouponListener {
    private Context context;
    private String TAG = "CouponActivity";
    /**
     * currentFragment is set only in switchFragment, so it stays null until the first tab change
     * even though the unused tab is already showing.
     */
    private Fragment usedFragment, unusedFragment, staleFragment, currentFragment;
    private Button unusedButton, usedButton, staleButton;
    private View unusedView, usedView, staleView;
    /**
     * Index of the visible tab: 0 unused, 1 used, 2 stale. It starts at 0 to match the fragment
     * added in onCreate.
     */
    private int tabIndex = 0;

    private void initFragments() {
        // After a recreation the fragment manager has restored the tabs already added, so those
        // are taken back by their tags.
        usedFragment = getFragmentManager().findFragmentByTag("used");
        unusedFragment = getFragmentManager().findFragmentByTag("unused");
        staleFragment = getFragmentManager().findFragmentByTag("stale");
        // A tab that is missing from the manager is created fresh. The tags looked up above must
        // match the tags passed to add in onCreate and switchFragment, or a restored fragment is
        // not found and a second instance gets added.
        if (usedFragment == null)
            usedFragment = UsedCouponFragment.newInstance(null, null);
        if (unusedFragment == null)
            unusedFragment = CouponUnusedFragment.newInstance(null, null);
        if (staleFragment == null)
            staleFragment = StaleCouponFragment.newInstance(null, null);
    }

    /**
     * Hides from and brings in to in one committed transaction, and does nothing when to is
     * already the recorded current fragment.
     */
    public void switchFragment(Fragment from, Fragment to, String tag) {
        //当前显示fragment
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            //设置自定义动画
            fragmentTransaction.setCustomAnimations(
                    R.animator.slide_left_in,
                    R.animator.slide_left_out,
                    R.animator.slide_right_in, R.animator.slide_right_out);
            // Example: switching from unused to used the first time hides the unused fragment and
            // adds the used one under tag "used"; a later return to used finds it already added
            // and only shows it.
            if (!to.isAdded()) {    // 先判断是否被add过
                fragmentTransaction.hide(from).add(R.id.fragment, to, tag).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                fragmentTransaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }


    /**
     * This activity sends no request itself, so the callback has nothing to handle.
     */
    @Override
    public void onResult(ApiRequest apiRequest) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_coupon;
    }

    @Override
    public void initData() {
        context = this;
        staleView = findViewById(R.id.view_stale);
        unusedView = findViewById(R.id.view_unused);
        usedView = findViewById(R.id.view_used);
        staleButton = (Button) findViewById(R.id.btn_stale);
        staleButton.setOnClickListener(this);
        usedButton = (Button) findViewById(R.id.btn_used);
        usedButton.setOnClickListener(this);
        unusedButton = (Button) findViewById(R.id.btn_unused);
        unusedButton.setOnClickListener(this);
    }

    /**
     * Maps tabIndex to its fragment (0 unused, 1 used, 2 stale); any other value gives null. It
     * must be called before tabIndex changes, because its result is the tab being left.
     */
    public Fragment getCurrentFragment() {
        Fragment from = null;
        switch (tabIndex) {
            case 0:
                from = unusedFragment;
                break;
            case 1:
                from = usedFragment;
                break;
            case 2:
                from = staleFragment;
                break;
        }
        return from;
    }

    @Override
    public void onClick(View v) {
        // Each branch is skipped when its tab is already showing, so a repeated click starts no
        // transaction. Otherwise the chosen button turns green and its indicator becomes visible,
        // while the others turn black and invisible.
        switch (v.getId()) {
            case R.id.btn_unused:
                if (tabIndex != 0) {
                    unusedButton.setTextColor(getResources().getColor(R.color.green));
                    usedButton.setTextColor(getResources().getColor(R.color.black));
                    staleButton.setTextColor(getResources().getColor(R.color.black));
                    unusedView.setVisibility(View.VISIBLE);
                    usedView.setVisibility(View.INVISIBLE);
                    staleView.setVisibility(View.INVISIBLE);
                    // tabIndex is updated only after the switch, because getCurrentFragment must still
                    // see the old tab in order to hide it.
                    switchFragment(getCurrentFragment(), unusedFragment, "unused");
                    tabIndex = 0;
                }
                break;
            case R.id.btn_used:
                if (tabIndex != 1) {
                    unusedButton.setTextColor(getResources().getColor(R.color.black));
                    usedButton.setTextColor(getResources().getColor(R.color.green));
                    staleButton.setTextColor(getResources().getColor(R.color.black));
                    unusedView.setVisibility(View.INVISIBLE);
                    usedView.setVisibility(View.VISIBLE);
                    staleView.setVisibility(View.INVISIBLE);
                    switchFragment(getCurrentFragment(), usedFragment, "used");
                    tabIndex = 1;
                }
                break;
            case R.id.btn_stale:
                if (tabIndex != 2) {
                    unusedButton.setTextColor(getResources().getColor(R.color.black));
                    usedButton.setTextColor(getResources().getColor(R.color.black));
                    staleButton.setTextColor(getResources().getColor(R.color.green));
                    unusedView.setVisibility(View.INVISIBLE);
                    usedView.setVisibility(View.INVISIBLE);
                    staleView.setVisibility(View.VISIBLE);
                    switchFragment(getCurrentFragment(), staleFragment, "stale");
                    tabIndex = 2;
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("卡劵");
        ActivityStack.getInstance().putActivity(TAG, this);
        // initFragments must run first so that the isAdded check below sees a restored unused
        // fragment. After a recreation that fragment is already added, and adding it again is
        // skipped.
        initFragments();
        // 添加显示第一个fragment
        if (!unusedFragment.isAdded())
            getFragmentManager().beginTransaction().
                    add(R.id.fragment, unusedFragment, "unused")
                    .commit();
    }
}
