/*
 * Form for paying from the current card (argument param1) to a card picked in a dialog. Tapping
 * the receiver field builds that dialog one of two ways. When ChangeInAndOutActivity.accType is 2,
 * the cards come from a server list that arrives as code 43; otherwise they come from the cached
 * card list, filtered to accType 1. Submitting first requests a timestamp, whose code-44 reply
 * sends the transfer with the password encrypted against it; code 9 finishes the activity.
 * Context, presenter and token exist only after onActivityCreated.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.entity.responseBean.BaseResponse;
import com.ralrofen.hnblife.entity.responseBean.EAccBindCardListResponse;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListBean;
import com.ralrofen.hnblife.entity.responseBean.TimeStampResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.net.RequestSender;
import com.ralrofen.hnblife.net.ResultCallback;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.CardListDialog;
import com.ralrofen.hnblife.view.EditTextHNB;
import com.ralrofen.hnblife.view.IntentCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ChangeOutOthersFragment extends Fragment implements View.OnClickListener, ResultCallback, IntentCallback {
	private Context context;
	EditText amountInput;
	Button submitButton;
	View rootView;
	TextView receiverAccountView;
	TextView passwordView;
	/**
	 * Transaction password field; ChangeOutOthersDialogCancelListener clears it after a failed
	 * request.
	 */
	EditTextHNB dealPasswordInput;

	/**
	 * Source card of every transfer, taken from argument param1.
	 */
	private String currentCardNumber;
	private String secondParam;
	private String token;
	private String selectedBankName;
	private String selectedBankCode;
	/**
	 * intentCardNumber is the destination used in transfers. selectedCardNumber holds the same
	 * value and is passed back into the next CardListDialog.
	 */
	private String intentCardNumber;
	private String selectedCardNumber;

	RequestSender presenter;
	Dialog bankDialog;

	private ChangeOutFragmentListener listener;

	public static ChangeOutOthersFragment newInstance(String param1, String param2)
	{
		ChangeOutOthersFragment fragment = new ChangeOutOthersFragment();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		args.putString("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Reads the static ChangeInAndOutActivity.cardListResponse without a null check, so that
	 * response must be loaded before the dialog opens. Returns a new list holding only the cards
	 * whose accType is 1.
	 */
	private List<OnlineBankCardListBean> getDebitCards() {
		List<OnlineBankCardListBean> debitCards = new ArrayList<OnlineBankCardListBean>();
		List<OnlineBankCardListBean> cards = ChangeInAndOutActivity.cardListResponse.getCards();
		for (OnlineBankCardListBean c : cards)
			if (c.getAccType() == 1)
				debitCards.add(c);
		return debitCards;
	}

	/**
	 * Sends the bound-card list request, and its answer arrives as code 43.
	 */
	private void requestBindCardList(Context context,String token, String cardNumber) {
		try {
			presenter.send(ApiRequests.buildEAccBindCardListRequest(context,token,cardNumber));
		} catch (IOException e) {
			// Send failures here also show the loadFailed string, whereas ChangeInFragment only
			// prints them.
			e.printStackTrace();
			ToastUtil.showShortToast(context, context.getString(R.string.loadFailed));
		}
	}

	private void submitTransfer(Context context,String timestamp,String token,String cardNumberOut,String cardNumberIn,
			String amount, String bankName, String bankCode, String password)
	{
		try {
			presenter.send(ApiRequests.buildTransferRequest(context,timestamp,token,cardNumberOut,cardNumberIn,amount,
					bankName,bankCode,password));
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.showShortToast(context, context.getString(R.string.loadFailed));
		}
	}

	/**
	 * Checks run in order: a receiver must be chosen, then the amount must be non-empty, then it
	 * must match the pattern. With matches(), the whole string must be one to nine digits, leading
	 * zeros allowed, plus an optional two-digit fraction. So "007.50" passes, while "7.5" and
	 * "1234567890" fail.
	 */
	private boolean validateAmount(String amount)
	{
		if (!ValidateUtil.isEmpty(receiverAccountView.getText().toString()))
		{
			Pattern pattern = Pattern.compile("[0-9]{1,9}+(\\.[0-9]{2})?$");
			if(ValidateUtil.isEmpty(amount))
				ToastUtil.showShortToast(context, "请输入金额！");
			else if(!pattern.matcher(amount).matches())
				ToastUtil.showLongToast(context, "金额不符合规则（0.00）！");
			else return true;
		}
		else
			ToastUtil.showShortToast(context, "请选择银行卡！");
		return false;
	}

	/**
	 * Only obtains a timestamp; the transfer is sent from onResult when the code-44 reply arrives.
	 */
	private void requestSubmit()
	{
		try {
			presenter.send(ApiRequests.buildTimeStampRequest(context));
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShortToast(context, context.getString(R.string.loadFailed));
		}
	}

	@Override
	public void onResult(ApiRequest request) {
		BaseResponse response = (BaseResponse) request.response;

		// A null error message or exactly "交易成功！" means success; any other message opens an alert
		// whose button clears the password.
		if (response.getErrorMessage()==null || response.getErrorMessage().equals("交易成功！")) {
			switch (request.apiCode) {
			case 43:
				List<OnlineBankCardListBean> bindBanks = ((EAccBindCardListResponse) request.response).getCards();
				String cardNumber = SpUtil.getString(context, "cardNum1");
				// The server-built dialog always gets isSubCard true, and the earlier choice is
				// passed only when one exists.
				if(!ValidateUtil.isEmpty(selectedCardNumber)){
					bankDialog = new CardListDialog(context,bindBanks, cardNumber, this, true,selectedCardNumber);
				}else{
					bankDialog = new CardListDialog(context,bindBanks, cardNumber, this, true);
				}
				bankDialog.show();
				break;

			case 44:
				String timestamp = ((TimeStampResponse) request.response).getTimestamp();
				String amount = amountInput.getText().toString().trim();
				// Pads a trailing point with one zero: for "12.", the length is 3 and the point is
				// at index 2, so it becomes "12.0".
				if(amount.contains(".")&&((amount.length()-amount.indexOf("."))==1))
					amount=amount+"0";
				// Money moves from currentCardNumber to the card chosen in the dialog.
				submitTransfer(context,timestamp,token,currentCardNumber, intentCardNumber, amount,
						selectedBankName, selectedBankCode, dealPasswordInput.encryptWithPublicKey(timestamp));
				break;

			case 9:
				// The success toast is followed by finishing the host activity.
				ToastUtil.showSuccessToast(context, "转账成功！");
				getActivity().finish();
				break;
			}
		}
		else {
			new AlertDialog.Builder(context).setMessage(response.getErrorMessage())
			.setPositiveButton("确定", new ChangeOutOthersDialogCancelListener(this))
			.create().show();
		}

	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.context = getActivity();

		presenter = new RequestSender(context, this);

		// Token from shared-preferences key TOKEN, sent with both the card-list and the transfer
		// requests.
		token = SpUtil.getString(context, "TOKEN");

	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.listener = ((ChangeOutFragmentListener) activity);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_receiverAccount:
			// Nothing is offered until the stored HNBCardSize is non-zero.
			if(SpUtil.getInt(context, "HNBCardSize", 0)==0){
				ToastUtil.showShortToast(context,"请先绑定海南银行卡！");
			}else{
				// accType 2 fetches the card list from the server and shows the dialog later in
				// onResult; any other value builds the dialog at once from getDebitCards.
				if(ChangeInAndOutActivity.accType==2){
					String cardNumber = SpUtil.getString(context, "cardNum1");
					requestBindCardList(context, token,cardNumber);
				}else{
					String cardNumber = SpUtil.getString(context, "cardNum1");
					if(!ValidateUtil.isEmpty(selectedCardNumber)){
						bankDialog = new CardListDialog(context,getDebitCards(), cardNumber, this, true,selectedCardNumber);
					}else{
						bankDialog = new CardListDialog(context, getDebitCards(), cardNumber, this, true,selectedCardNumber);
					}
					bankDialog.show();
				}
			}
			break;
		case R.id.btn_submit:
			if (validateAmount(amountInput.getText().toString().trim()))
				requestSubmit();
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			this.currentCardNumber = getArguments().getString("param1");
			this.secondParam = getArguments().getString("param2");
		}
	}

	@Override
	public void onResult(Intent data) {
		if(bankDialog!=null)
			bankDialog.dismiss();
		selectedBankName = data.getStringExtra("name");
		selectedBankCode = data.getStringExtra("bankCode");
		intentCardNumber= data.getStringExtra("cardNumber");
		selectedCardNumber = data.getStringExtra("cardNumber");
		// Displays the name and the last four characters, so "6200001234" gives "(1234)"; a card
		// number shorter than four characters makes substring throw.
		receiverAccountView.setText(selectedBankName + "(" + intentCardNumber.substring(intentCardNumber.length() - 4) + ")");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.rootView = inflater.inflate(R.layout.my_cardmanager_others_changeout, container, false);

		receiverAccountView = (TextView) rootView.findViewById(R.id.tv_receiverAccount);
		receiverAccountView.setOnClickListener(this);

		passwordView = (TextView) rootView.findViewById(R.id.tv_psw);

		amountInput = (EditText) rootView.findViewById(R.id.ed_money);

		dealPasswordInput = (EditTextHNB) rootView.findViewById(R.id.ed_dealPsw);
		dealPasswordInput.setup(getActivity(), "ed_dealPsw_out", "DealPsw");

		submitButton = (Button) rootView.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		return this.rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the password field set up in onCreateView.
		dealPasswordInput.release();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
	}
}
