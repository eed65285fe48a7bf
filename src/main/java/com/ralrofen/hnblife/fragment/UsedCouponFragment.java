/*
 * Shows my_fragment_coupon_used. It receives two strings through its arguments Bundle and needs a
 * host that implements UsedCouponListener.
 */
package com.ralrofen.hnblife.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.hnblife.R;

public class UsedCouponFragment extends Fragment {
	private String param1;
	private String param2;
	private UsedCouponListener listener;
	/**
	 * Must stay public with no arguments because the framework instantiates the fragment itself
	 * when recreating it.
	 */
	public UsedCouponFragment() {
	}

	public static UsedCouponFragment newInstance(String param1, String param2) {
		UsedCouponFragment fragment = new UsedCouponFragment();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		args.putString("param2", param2);
		// Because they are stored as arguments, param1 and param2 are handed back in onCreate even
		// after the fragment is rebuilt.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Throws, naming the activity in the message, if the host lacks UsedCouponListener.
			this.listener = (UsedCouponListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement UsedCouponListener");
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.param1 = getArguments().getString("param1");
			this.param2 = getArguments().getString("param2");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.my_fragment_coupon_used, container, false);

		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Nulling the field keeps the fragment from retaining its former activity.
		this.listener = null;
	}

}
