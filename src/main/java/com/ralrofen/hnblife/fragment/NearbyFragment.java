/*
 * Shows fragment_nearby. Two strings are passed in its arguments, and the host activity must
 * implement NearbyFragmentListener.
 */
package com.ralrofen.hnblife.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.hnblife.R;

public class NearbyFragment extends Fragment {
	private String param1;
	private String param2;
	private NearbyFragmentListener listener;
	/**
	 * Kept public and empty because the framework recreates fragments with it and then restores
	 * the arguments Bundle.
	 */
	public NearbyFragment() {
	}

	public static NearbyFragment newInstance(String param1, String param2) {
		NearbyFragment fragment = new NearbyFragment();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		args.putString("param2", param2);
		// The values go in the arguments Bundle rather than in fields, so they survive the
		// fragment being recreated.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here with a message naming the
			// activity.
			this.listener = (NearbyFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement NearbyFragmentListener");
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

		View rootView = inflater.inflate(R.layout.fragment_nearby, container, false);

		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Released so that a detached fragment no longer holds its former activity.
		this.listener = null;
	}

}
