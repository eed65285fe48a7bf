/*
 * Shows the user's bound bank cards and sends each tapped card to a detail screen. initData binds
 * the views, reads the stored token and calls loadCards, and the reply comes back in onResult:
 * code 33 fills the list and -2 swaps in the failure layout. cardListResponse and cardCount hold
 * the last good load and feed onItemClick, canUnbind and the add button. Detail screens are
 * started for a result, and a RESULT_OK return reloads the list with the same token.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.activity.my.cardmanager.a.CardPreviewAdapter;
import com.ralrofen.hnblife.entity.responseBean.BaseResponse;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListBean;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.util.ActivityStack;
import com.ralrofen.hnblife.util.ListViewUtil;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.LoadingDialog;

public class CardPerviewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Key under which initData registers this activity in ActivityStack.
     */
    private final String tag = "CardPerviewActivity";
    private Context context;
    ListView cardListView;
    private TextView addButton;
    private Button reloadButton;
    private LoadingDialog progressDialog;
    private RelativeLayout contentLayout;
    private RelativeLayout loadingLayout;
    /**
     * Last successful card list; null until the first code 33 reply without an error message, and
     * onItemClick and canUnbind read it.
     */
    private OnlineBankCardListResponse cardListResponse;
    /**
     * Card count of the last good load, passed to the binding screen as the cardSize extra; 0
     * before any load.
     */
    private int cardCount = 0;
    /**
     * List account number of the last tapped card, also saved to preferences as cardNum1, which
     * ChangeInAndOutActivity reads.
     */
    public String selectedAccNo;
    private String token;

    /**
     * Shows the loading dialog and posts the card list request. onResult dismisses the dialog
     * whatever code comes back, and an exception while building or sending is only printed.
     */
    private void loadCards(String token) {
        progressDialog.show();
        try {
            postMessage(ApiRequests.buildOnlineBankCardListRequest(context, token));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bankType 为 1 且有电子账号的卡多于一张时返回 true
     */
    private boolean canUnbind() {
        // Counts cards that have bankType 1 and a non-empty eaccNo. Example: three cards, two of
        // bankType 1 with eaccNo set and one of another type, give a count of 2 and so true, while
        // a single such card gives false.
        int count = 0;
        boolean canUnbind;
        for (OnlineBankCardListBean c : cardListResponse.getCards()) {
            if (c.getBankType() == 1) {
                if (!ValidateUtil.isEmpty(c.getEaccNo())) {
                    count++;
                }
            }
        }
        if (count > 1) {
            canUnbind = true;
        } else {
            canUnbind = false;
        }
        return canUnbind;
    }

    @Override
    public void onResult(ApiRequest request) {
        progressDialog.dismiss();
        switch (request.apiCode) {
            // Also records the server-off flag in preferences and shows loadingLayout in place of
            // the content, where the reload button calls loadCards again.
            case -2://连接服务器失败
                //显示失败界面
                SpUtil.putBoolean(context, "NET_CONNEXT_ERROR_SERVER_OFF", true);
                contentLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            case 33:
                //显示成功界面 连接服务器成功
                SpUtil.putBoolean(context, "NET_CONNEXT_ERROR_SERVER_OFF", false);
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                // Code 33 is handled as the card list reply, so the response is read as
                // OnlineBankCardListResponse.
                OnlineBankCardListResponse response = (OnlineBankCardListResponse) request.response;

                // A non-null error message takes priority. The list, the adapter and cardCount then
                // keep their values from the last good load.
                if (response.getErrorMessage() != null) {
                    ToastUtil.showShortToast(context, ((BaseResponse) request.response).getErrorMessage());
                } else {
                    cardListResponse = response;
                    cardCount = cardListResponse.getCards().size();
                    CardPreviewAdapter adapter = new CardPreviewAdapter(cardListResponse.getCards(), context);
                    cardListView.setAdapter(adapter);
                    // Sizes the ListView to the summed height of its rows; it has to follow
                    // setAdapter so the new rows are the ones measured.
                    ListViewUtil.setListViewHeightBasedOnChildren(cardListView);
                    // With no cards, stores "0" under cardSize and gives the add button full
                    // width, wrap-content height and 20-pixel margins; a non-empty list writes
                    // nothing to cardSize.
                    if (cardCount == 0){
                        SpUtil.putString(context, "cardSize", String.valueOf(cardCount));
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(20,20,20,20);
                        addButton.setLayoutParams(lp);
                    }
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_cardmanager_card_preview;
    }

    @Override
    public void initData() {

        // Views, listeners, token and dialog are all set up before loadCards, which needs
        // progressDialog and context.
        ActivityStack.getInstance().putActivity(tag, this);
        context = this;
        titleView.setText("银行卡绑定");
        cardListView = (ListView) findViewById(R.id.listView);
        addButton = (TextView) findViewById(R.id.btn_add);

        cardListView.setOnItemClickListener(this);
        addButton.setOnClickListener(this);
        reloadButton = (Button) findViewById(R.id.btn_reload);
        reloadButton.setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        // Read once here and reused by every reload.
        token = SpUtil.getString(context, "TOKEN");

        progressDialog = new LoadingDialog(context);

        loadCards(token);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK return reloads, whichever screen sent it; both detail screens are started
        // with request code 1.
        super.onActivityResult(requestCode, resultCode, data);
        //返回 RESULT_OK 时刷新列表
        switch (resultCode) {
            case RESULT_OK:
                loadCards(token);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent(this, CardBindingActivity.class);
                intent.putExtra("from", "CardPerviewActivity");
                intent.putExtra("cardSize", cardCount);
                startActivity(intent);
                break;
            case R.id.btn_reload:
                loadCards(token);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same card list that was given to the adapter, so rows and cards
        // line up.
        selectedAccNo = cardListResponse.getCards().get(position).getListAccNo();
        // bankType 1 cards open OneselfDetailActivity with accType, other cards open
        // OthersDetailActivity with bankName. Both get eaccNo, canUnbind and the bank name and
        // code, and are started for a result so that a change can trigger a reload.
        if (cardListResponse.getCards().get(position).getBankType() == 1) {
            Intent intent = new Intent(this, OneselfDetailActivity.class);
            SpUtil.putString(context, "cardNum1", selectedAccNo);
            intent.putExtra("accType", cardListResponse.getCards().get(position).getAccType());
            intent.putExtra("e_accno", cardListResponse.getCards().get(position).getEaccNo());
            intent.putExtra("canUnbind", canUnbind());
            intent.putExtra("in_bank_name", cardListResponse.getCards().get(position).getBankName());
            intent.putExtra("in_bank_code", cardListResponse.getCards().get(position).getBankCode());
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(this, OthersDetailActivity.class);
            SpUtil.putString(context, "cardNum1", selectedAccNo);
            intent.putExtra("bankName", cardListResponse.getCards().get(position).getBankName());
            intent.putExtra("e_accno", cardListResponse.getCards().get(position).getEaccNo());
            intent.putExtra("canUnbind", canUnbind());
            intent.putExtra("in_bank_name", cardListResponse.getCards().get(position).getBankName());
            intent.putExtra("in_bank_code", cardListResponse.getCards().get(position).getBankCode());
            startActivityForResult(intent, 1);
        }
    }
}
