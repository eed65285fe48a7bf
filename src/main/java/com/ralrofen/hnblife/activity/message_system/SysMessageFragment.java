/*
 * Shows the user's system messages in a pull-to-refresh list, fetched from the server one page at
 * a time. The lifecycle order matters: onCreate reads the stored token and creates the
 * RequestSender with this fragment as its callback, onCreateView finds the list view, and
 * onActivityCreated configures it, requests page 1 and installs LoadMoreListener for pull-up
 * loads. Replies arrive in onResult, which merges pages into mResponse and rebuilds the adapter.
 * mPage and mRefreshView are package-visible so the load-more helpers in this package can reach
 * them.
 */
package com.ralrofen.hnblife.activity.message_system;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.message_system.a.MessageAdapter;
import com.ralrofen.hnblife.entity.responseBean.SysMsgListResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.net.RequestSender;
import com.ralrofen.hnblife.net.ResultCallback;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface.
 * Use the {@link SysMessageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SysMessageFragment extends Fragment implements ResultCallback {
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private View mRootView;
    private RequestSender mPresenter;
    private String mToken;
    PullToRefreshListView mRefreshView;
    private ListView mListView;
    /**
     * Page of the request in flight. onResult appends the reply when this is above 1 and replaces
     * the list when it is 1.
     */
    int mPage = 1;
    /**
     * The messages shown so far. Each later page is appended to them.
     */
    private SysMsgListResponse mResponse;

    public SysMessageFragment() {
    }
    /**
     * Both strings go into the arguments bundle under "param1" and "param2", which onCreate reads
     * back. Arguments survive fragment recreation.
     */
    public static SysMessageFragment newInstance(String param1, String param2) {
        SysMessageFragment fragment = new SysMessageFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The reply comes back later through onResult. Any exception while building or sending is
     * printed and swallowed, so a failed call simply produces no reply.
     */
    void loadPage(int pageId) {
        try {
            mPresenter.send(ApiRequests.buildSysMsgListRequest(getActivity(), mToken, pageId));
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onResult(ApiRequest request) {
        // Only replies with apiCode 47 are handled; every other code is ignored.
        // A reply that comes after the fragment has left its activity (closed or recreated) has no
        // screen to fill.
        if (getActivity() == null) {
            return;
        }
        switch (request.apiCode) {
            case 47:
                SysMsgListResponse msgList = (SysMsgListResponse) request.response;
                // An empty page only shows a "no data" toast and leaves the current list as it
                // was.
                if (msgList.getMsgs().size() == 0) {
                    ToastUtil.showShortToast(getActivity(), "没有数据");
                }else {
                    // A later page is appended to the messages already shown. Page 1 replaces them.
                    if (mPage != 1 && mResponse != null) {
                        // For example, with mPage 2 and ten messages shown, a ten-message reply
                        // leaves twenty in mResponse.
                        mResponse.getMsgs().addAll(msgList.getMsgs());
                    } else {
                        mResponse = msgList;
                    }
                    // The context must be the hosting MessageActivity, since MessageAdapter casts
                    // it.
                    MessageAdapter adapter = new MessageAdapter(getActivity(),  mResponse.getMsgs(), "sysMessage");
                    mListView.setAdapter(adapter);
                }
                break;
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView = mRefreshView.getRefreshableView();
        // Only pull-up from the list end is enabled. The start-side labels are set as well, but
        // that gesture stays off in this mode.
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mRefreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        mRefreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        mRefreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        mRefreshView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        mRefreshView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        mRefreshView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");
        // Page 1 is requested before the listener is attached, so the first page loads without any
        // gesture.
        loadPage(1);
        mRefreshView.setOnRefreshListener(new LoadMoreListener(this));
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails unless the host implements OnFragmentInteractionListener. It is then
            // rethrown with a message naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
        // The token saved under "TOKEN" is read once here and sent with every page request.
        mToken = SpUtil.getString(getActivity(),"TOKEN");
        mPresenter = new RequestSender(getActivity(), this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.message_sys_list, null);
        mRefreshView = (PullToRefreshListView) mRootView.findViewById(R.id.list);
        return mRootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
