/*
 * Form for moving money between the current card and a bound card chosen in a dialog. The current
 * card number arrives as argument param1 and the views are wired in onCreateView. Context,
 * RequestSender and token are set only in onActivityCreated, so clicks depend on that lifecycle
 * order. Submitting takes two requests: after local checks a timestamp request goes out, and its
 * code-44 reply supplies the timestamp used in the transfer request and for password encryption.
 * Code 9 ends the flow. The static ChangeInAndOutActivity.isOwnBank picks the transfer direction
 * and the hints.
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

public class ChangeInFragment extends Fragment implements View.OnClickListener, ResultCallback,IntentCallback {
	private EditText amountInput;
	private Button submitButton;
	private TextView receiverAccountView;
	/**
	 * The card picker, kept so onResult(Intent) can dismiss it once a card is chosen.
	 */
	Dialog bankDialog;

	/**
	 * Card number from argument param1; it is one end of every transfer.
	 */
	private String currentCardNumber;
	private String secondParam;
	/**
	 * cardNumber and selectedCardNumber both receive the chosen card; selectedCardNumber is passed
	 * back into the next CardListDialog when non-empty.
	 */
	private String selectedCardNumber;
	private String cardNumber;
	private String bankName;
	private String bankCode;
	/**
	 * Read from shared-preferences key TOKEN in onActivityCreated and sent with each transfer.
	 */
	private String token;

	EditTextHNB passwordInput;

	private Context context;
	/**
	 * Created in onActivityCreated with this fragment as its ResultCallback.
	 */
	RequestSender presenter;
	private View rootView;	
	private ChangeInFragmentListener listener;

	public static ChangeInFragment newInstance(String param1, String param2)
	{
		ChangeInFragment fragment = new ChangeInFragment();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		args.putString("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * First step of a submit: it only fetches a timestamp, and the transfer itself is sent from
	 * onResult when code 44 arrives. Send failures are only printed.
	 */
	private void requestSubmit()
	{
		try {
			presenter.send(ApiRequests.buildTimeStampRequest(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void submitTransfer(Context context,String timestamp,String token,String cardNumberout,String cardNumberin,
			String amount, String bankName, String bankCode, String password)
	{
		try {
			presenter.send(ApiRequests.buildTransferRequest(context,timestamp,
					token,cardNumberout,cardNumberin,amount, bankName,bankCode, password));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks run in order and the first failure shows its toast: empty amount, then no card
	 * chosen, then format. The pattern allows one digit, or up to nine digits without a leading
	 * zero, optionally followed by exactly two decimals. So "0.50" and "123" pass, while "05",
	 * "12.5" and ten-digit amounts fail.
	 */
	private boolean validateAmount(String amount)
	{
		if (ValidateUtil.isEmpty(amount))
			ToastUtil.showShortToast(context, "请输入交易金额！");
		else if (receiverAccountView.getText().length() == 0)
			ToastUtil.showShortToast(context, "请选择银行卡！");
		else if (!amount.matches("^(([0-9]|([1-9][0-9]{0,8}))((\\.[0-9]{2})?))$"))
			ToastUtil.showLongToast(context, "金额不符合规则（0.00）！");
		else return true;
		return false;
	}

	@Override
	public void onResult(Intent data) {
		if(bankDialog!=null)
			bankDialog.dismiss();
		bankName = data.getStringExtra("name");
		bankCode = data.getStringExtra("bankCode");
		cardNumber = data.getStringExtra("cardNumber");
		// Shows the bank name plus the last four characters, so "1234567890" gives "(7890)"; a
		// card number shorter than four characters makes substring throw.
		receiverAccountView.setText(bankName+ "(" + cardNumber.substring(cardNumber.length() - 4) + ")");
		selectedCardNumber = data.getStringExtra("cardNumber");
	}

	@Override
	public void onResult(ApiRequest request) {
		BaseResponse response = (BaseResponse) request.response;

		// A null error message or the exact text "交易成功！" counts as success; any other message is
		// shown in an alert whose button clears the password field.
		if (response.getErrorMessage()==null || response.getErrorMessage().equals("交易成功！")) {
			switch (request.apiCode) {
			case 44:
				// Code-44 replies are cast to TimeStampResponse. The timestamp goes into the
				// request and is also passed to encryptWithPublicKey for the password.
				String timestamp = ((TimeStampResponse) request.response).getTimestamp();

				String amount = amountInput.getText().toString().trim();

				// In non-isOwnBank mode, money moves from currentCardNumber to the chosen card. In the other
				// mode the direction is reversed, and bank name and code come from the host intent
				// instead of the selection.
				if(!ChangeInAndOutActivity.isOwnBank){
					submitTransfer(context,timestamp,token, currentCardNumber,cardNumber,amount,bankName,bankCode,passwordInput.encryptWithPublicKey(timestamp));
				}else{
					bankName = getActivity().getIntent().getStringExtra("in_bank_name");
					bankCode  = getActivity().getIntent().getStringExtra("in_bank_code");
					submitTransfer(context,timestamp,token, cardNumber, currentCardNumber, amount, bankName, bankCode, passwordInput.encryptWithPublicKey(timestamp));
				}

				break;

			case 9:
				ToastUtil.showSuccessToast(context, "转账成功！");
				// Success closes the host activity, not just this fragment.
				getActivity().finish();
				break;
			}
		} else {
			new AlertDialog.Builder(context).setMessage(response.getErrorMessage())
			.setPositiveButton("确定", new ChangeInDialogCancelListener(this))
			.create().show();
		}

	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.context = getActivity();

		// Built once context is set, since the sender and the preference lookup below both need
		// the host activity.
		presenter = new RequestSender(context, this);

		token =SpUtil.getString(context, "TOKEN");
	}

	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			this.listener = ((ChangeInFragmentListener)activity);
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_receiverAccount:
			// No cards are offered until HNBCardSize is non-zero and the card list (33) is in.
			if(SpUtil.getInt(context, "HNBCardSize", 0)==0){
				ToastUtil.showShortToast(context,"请先绑定海南银行卡！");
			}else if(ChangeInAndOutActivity.cardListResponse != null){
				String cardNumber1 = SpUtil.getString(context, "cardNum1");
				boolean isSubCard = ChangeInAndOutActivity.isOwnBank;
				// A previous selection, when there is one, goes to the dialog as an extra
				// argument.
				if(!ValidateUtil.isEmpty(selectedCardNumber)){
					bankDialog = new CardListDialog(context, ChangeInAndOutActivity.cardListResponse.getCards(), cardNumber1, this, isSubCard,selectedCardNumber);
				}else{
					bankDialog = new CardListDialog(context, ChangeInAndOutActivity.cardListResponse.getCards(), cardNumber1, this, isSubCard);
				}
				bankDialog.show();
			}
			break;
		case R.id.btn_submit:
			// Only a form that passes validation starts the two-step submit.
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

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		this.rootView = inflater.inflate(R.layout.my_cardmanager_changein, container, false);

		passwordInput = (EditTextHNB) rootView.findViewById(R.id.ed_dealPsw);
		passwordInput.setup(getActivity(), "ed_dealPsw_in", "DealPsw");
		amountInput = (EditText)rootView.findViewById(R.id.ed_money);
		TextView tvCardNumber = (TextView) rootView.findViewById(R.id.tv_cardNum);
		receiverAccountView = (TextView) rootView.findViewById(R.id.tv_receiverAccount);
		receiverAccountView.setOnClickListener(this);
		submitButton = (Button) rootView.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		// Outside isOwnBank mode the label above the card field is also changed; in isOwnBank mode
		// it keeps the layout's text.
		if(!ChangeInAndOutActivity.isOwnBank){
			receiverAccountView.setHint("请选择已绑定的本行卡");
			tvCardNumber.setText("收款帐号");
		}else{
			receiverAccountView.setHint("请选择已绑定的银行卡");
		}
		return this.rootView;
	}

	public void onDestroy()
	{
		super.onDestroy();
		this.passwordInput.release();
	}

	public void onDetach()
	{
		super.onDetach();
		this.listener = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The hint is re-applied on pause according to isOwnBank, matching onCreateView.
		if(!ChangeInAndOutActivity.isOwnBank){
			receiverAccountView.setHint("请选择已绑定的本行卡");
		}else{
			receiverAccountView.setHint("请选择已绑定的银行卡");
		}
	}
}
