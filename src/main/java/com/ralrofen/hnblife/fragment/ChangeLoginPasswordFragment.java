/*
 * Lets the user change the login password in two server round trips. Tapping commit checks the
 * three fields locally; if they pass, it asks the server for a timestamp. When that result (code
 * 44) reaches onResult, the old and new passwords are encrypted with the timestamp and sent along
 * with the stored token. A result with code 3 counts as success: a toast is shown and the host
 * activity is finished. The RequestSender built in onCreate delivers both results back through
 * this fragment's onResult.
 */
package com.ralrofen.hnblife.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.entity.responseBean.TimeStampResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.net.RequestSender;
import com.ralrofen.hnblife.net.ResultCallback;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.view.EditTextHNB;

import java.io.IOException;

public class ChangeLoginPasswordFragment extends Fragment implements View.OnClickListener, ResultCallback {

	private String param1;
	private String param2;
	private ChangePasswordListener listener;
	private Button commitButton;
	protected RequestSender presenter;
	private EditTextHNB newPsw, confirmPsw,oldPsw;
	private Context context;
	private String token;
	private View rootView;

	public ChangeLoginPasswordFragment() {
	}

	public static ChangeLoginPasswordFragment newInstance(String param1, String param2) {
		ChangeLoginPasswordFragment fragment = new ChangeLoginPasswordFragment();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		args.putString("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement ChangePasswordListener, or attaching throws
			// ClassCastException.
			this.listener = (ChangePasswordListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_conmit:

			// Only a full pass of checkPasswords starts the network flow; on failure the toasts
			// are the only feedback.
			if(checkPasswords()){
				//如果检测通过，
				requestTimestamp();
			}
			break;
		default:
			//nothing to do
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		presenter = new RequestSender(getActivity(), this);
		if (getArguments() != null) {
			this.param1 = getArguments().getString("param1");
			this.param2 = getArguments().getString("param2");
		}
		// Read once here and reused when the new password is submitted.
		token = SpUtil.getString(context, "TOKEN");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.my_fragment_change_login_psd, container, false);
		confirmPsw = (EditTextHNB) rootView.findViewById(R.id.ed_conformPsw);
		newPsw = (EditTextHNB) rootView.findViewById(R.id.ed_newPsw);
		oldPsw = (EditTextHNB) rootView.findViewById(R.id.ed_quondamPsw);

		newPsw.setup(context, "ed_newPsw1", "loginPsw");
		oldPsw.setup(context, "ed_quondamPsw1", "loginPsw");
		confirmPsw.setup(context, "ed_conformPsw1", "loginPsw");

		commitButton = (Button) rootView.findViewById(R.id.btn_conmit);
		commitButton.setOnClickListener(this);

		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onResult(ApiRequest request) {
		switch (request.apiCode) {
		case 44://获取时间戳请求的结果
		{
			// Relies on the response for code 44 being a TimeStampResponse. Each field encrypts
			// with the same timestamp, and the confirmation field is never sent.
			TimeStampResponse response = (TimeStampResponse) request.response;
			String timestamp = response.getTimestamp();
			String oldPW = oldPsw.encryptWithPublicKey(timestamp);
			String newPW = newPsw.encryptWithPublicKey(timestamp);
			submitNewPassword(timestamp, token, oldPW, newPW);
			break;
		}
		case 3://提交后的结果
		{
			ToastUtil.showSuccessToast(context, "修改成功！");
			getActivity().finish();
			break;
		}
		default:break;
		}
		
	}

	/**
	 * 提交修改
	 */
	private void submitNewPassword(String timestamp, String token, String oldPW, String newPW) {
		// Only IOException is caught here; it is logged and reported with the generic load-failed
		// toast.
		try {
			presenter.send(ApiRequests.buildChangeLoginPasswordRequest(context, timestamp, token, oldPW, newPW));
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.showShortToast(context, context.getString(R.string.loadFailed));
		}
	}

	/**
	 * 检测密码的正确性
	 * @return 是否通过
	 */
	private boolean checkPasswords() {
		// All three field checks run even after one fails, so several toasts can appear at once.
		// Once any check fails, success stays false.
		boolean success = true;
		// Hashes are read up front and compared only for equality, so the comparisons below need
		// no plain text.
		String quondamPW = oldPsw.getHash();//获取原密码的哈希
		String msg = "";
		String newPW = newPsw.getHash();
		String confirmPW = confirmPsw.getHash();

		//旧密码检测
		msg = oldPsw.getValidationMessage(3);
		if (!msg.equals("ok")) {
			success = false;
			ToastUtil.showShortToast(context, msg);
		}
		//新密码的确认密码的检测
		msg = confirmPsw.getValidationMessage(3);
		if (!msg.equals("ok")) {
			success = false;
			ToastUtil.showShortToast(context, msg);
		}
		//新密码的检测
		msg = newPsw.getValidationMessage(3);
		if (!msg.equals("ok")) {
			success = false;
			ToastUtil.showShortToast(context, msg);
		}
		//新密码和旧密码，新密码和确认密码的比较
		if (quondamPW.equals(newPW)) {
			success = false;
			ToastUtil.showShortToast(context, "新密码不能与原密码一样！");
		} else if (!newPW.equals(confirmPW)) {
			success = false;
			ToastUtil.showShortToast(context, "两次输入不一致！");
		}
		return success;
	}

	private void requestTimestamp() {
		try {
			presenter.send(ApiRequests.buildTimeStampRequest(context));
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShortToast(context, context.getString(R.string.loadFailed));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// All three fields are released together here, at the end of the fragment's life.
		oldPsw.release();
		newPsw.release();
		confirmPsw.release();
	}
}
