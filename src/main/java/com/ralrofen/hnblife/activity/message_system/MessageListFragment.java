/*
 * User's message list with paging, single delete, bulk delete and mark-as-read, all sent through
 * one RequestSender whose replies come back to onResult. Setup runs in lifecycle order. onCreate
 * makes the sender and reads the saved token. onCreateView inflates the list and the edit bar.
 * onActivityCreated configures pull-up loading, builds the delete dialog, requests page 1 and
 * attaches the listeners, which read and write this fragment's package-visible state. Edit mode is
 * spread across normalMode, selectedIds, itemViews and MessageActivity's static title view, and
 * each delete reply resets it and reloads page 1.
 */
package com.ralrofen.hnblife.activity.message_system;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.message_system.a.MessageAdapter;
import com.ralrofen.hnblife.entity.responseBean.UserMsgListBean;
import com.ralrofen.hnblife.entity.responseBean.UserMsgListResponse;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.net.ApiRequests;
import com.ralrofen.hnblife.net.RequestSender;
import com.ralrofen.hnblife.net.ResultCallback;
import com.ralrofen.hnblife.util.SpUtil;
import com.ralrofen.hnblife.util.ToastUtil;
import com.ralrofen.hnblife.util.ValidateUtil;
import com.ralrofen.hnblife.view.ReminderDialog;

import java.util.HashMap;
import java.util.Iterator;

public class MessageListFragment extends Fragment implements View.OnClickListener,
        ResultCallback {
    public HashMap<Integer, View> getItemViews() {
        return itemViews;
    }

    PullToRefreshListView refreshList;
    LinearLayout editBar;
    /**
     * Messages shown so far: page 1 replaces them and later pages are appended. List positions
     * here are one below the ListView's, which counts the refresh header.
     */
    UserMsgListResponse msgResponse;
    ReminderDialog deleteDialog;
    private LinearLayout emptyLayout;
    private FragmentListener listener;
    private String firstArg;
    private String secondArg;
    private RequestSender requester;
    private String token;
    private View rootView;
    private ListView listView;
    private Button deleteButton;
    private Button selectAllButton;
    /**
     * Last page requested. LoadMoreTask increments it before sending, and a delete reply resets it
     * to 1.
     */
    int page = 1;
    /**
     * Each message id is mapped to itself, so selecting the same id twice does no harm.
     */
    private HashMap<String, String> selectedIds = new HashMap<>();
    /**
     * Row views keyed by list position, cleared whenever a new adapter is set. The select-all and
     * edit-toggle loops read keys 0 to size-1, so entries must sit under consecutive positions
     * starting at 0.
     */
    HashMap<Integer, View> itemViews = new HashMap<>();
    /**
     * True outside edit mode. EditToggleListener flips it, and a delete reply sets it back to
     * true.
     */
    boolean normalMode = true;
    /**
     * Which action the 全选 button performs next: select all when true, clear when false.
     */
    private boolean selectAllNext = true;

    /**
     * Both strings go into the arguments bundle, so they survive recreation and are read back in
     * onCreate.
     */
    public static MessageListFragment newInstance(String param1, String param2) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    void loadPage(int page) {
        // Needs requester and token from onCreate. Any exception while building or sending is
        // printed and dropped, so the caller gets no signal.
        try {
            requester.send(ApiRequests.buildUserMsgListRequest(getActivity(), token, page));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void deleteMessages(String ids) {
        try {
            // ids is either a single id from the long-press dialog or a comma-joined list from
            // joinSelectedIds.
            requester.send(ApiRequests.buildDeleteIdsRequest(getActivity(), token, ids));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the single-id request from buildReadMessageRequest. ItemClickListener calls it for an
     * unread message.
     */
    final void markAsRead(String id) {
        try {
            requester.send(ApiRequests.buildReadMessageRequest(getActivity(), token, id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Comma-separated ids of the selected messages, or null when none are selected
    private String joinSelectedIds() {
        // Example: keys 12 and 7 build "12,7," and removing the last character gives "12,7". The
        // order follows HashMap iteration, not selection order.
        StringBuffer msgids = new StringBuffer();
        for (Iterator iterator = selectedIds.keySet().iterator(); iterator
                .hasNext(); )
            msgids.append(iterator.next().toString()
                    + ",");

        String ids_str = null;
        // Any key adds at least two characters, so a length above 1 means something was selected.
        if (msgids.length() > 1) {
            msgids.delete(msgids.length() - 1, msgids.length());
            ids_str = msgids.toString();
        }
        return ids_str;
    }

    public HashMap<String, String> getSelectedIds() {
        return selectedIds;
    }

    public boolean isNormalMode() {
        return normalMode;
    }

    @Override
    public void onResult(ApiRequest request) {
        // 46 carries a UserMsgListResponse. 49 reports a delete and reloads page 1. 50 only shows
        // a toast.
        // A reply that comes after the fragment has left its activity (closed or recreated) has no
        // screen to fill.
        if (getActivity() == null) {
            return;
        }
        switch (request.apiCode) {
            case 46:
                UserMsgListResponse newResponse = (UserMsgListResponse) request.response;
                // An empty later page leaves the list as it is. An empty first page swaps the list
                // for the empty layout and hides the edit toggle, then still installs an adapter
                // over the empty list.
                if (newResponse.getMsgs().size() == 0) {
                    if (page != 1) {
                        ToastUtil.showShortToast(getActivity(), "没有数据");
                        return;
                    }
                    if (page == 1) {
                        MessageActivity.titleView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        refreshList.setVisibility(View.GONE);
                    }
                }
                // A later page is appended to the messages already shown. Page 1 replaces them.
                if (page != 1 && msgResponse != null) {
                    msgResponse.getMsgs().addAll(newResponse.getMsgs());
                } else {
                    msgResponse = newResponse;
                }
                // The old row views belong to the replaced adapter, so the cache starts empty
                // again.
                itemViews.clear();
                MessageAdapter adapter = new MessageAdapter(getActivity(),
                        msgResponse.getMsgs(), "myMessage");
                listView.setAdapter(adapter);
                break;
            case 50:
                ToastUtil.showShortToast(getActivity(), "已标记为已读！");
                break;
            case 49:
                // Closes the dialog when the delete came through the long-press path.
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                ToastUtil.showShortToast(getActivity(), "删除成功！");
                editBar.setVisibility(View.GONE);
                MessageActivity.titleView.setText("编辑");
                // Leaves edit mode and starts again from page 1, so the list reflects the
                // deletion.
                page = 1;
                normalMode = true;
                selectedIds.clear();
                loadPage(1);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One dialog is built in each onActivityCreated and reused by every long press.
        deleteDialog = ReminderDialog.show(getActivity(),
                R.style.dialog2, "MyMessageFragment");
        // The inner ListView: item clicks and the adapter go to it, and refresh callbacks go to
        // the wrapper.
        listView = refreshList.getRefreshableView();
        // Only pulling up from the end is enabled, so the header labels set below take effect only
        // if the mode later allows pulling from the start.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshList.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉加载...");
        refreshList.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载...");
        refreshList.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("松开加载更多...");
        refreshList.getLoadingLayoutProxy(true,
                false).setPullLabel("下拉刷新...");
        refreshList.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel("正在刷新...");
        refreshList.getLoadingLayoutProxy(true, false)
                .setReleaseLabel("松开刷新...");
        // The first page request goes out before the listeners are attached, and its reply arrives
        // later in onResult.
        loadPage(1);
        refreshList
                .setOnRefreshListener(new PullRefreshListener(this));
        listView
                .setOnItemLongClickListener(new ItemLongClickListener(this));
        listView
                .setOnItemClickListener(new ItemClickListener(this));
        // titleView must already be set by MessageActivity.initViews at this point.
        MessageActivity.titleView
                .setOnClickListener(new EditToggleListener(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement FragmentListener, or attaching throws a ClassCastException
            // that names the activity.
            listener = (FragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all:
                // Checks or clears every cached row checkbox and every message id, so rows not drawn
                // yet are checked when drawn, then switches the button label between 取消 and 全选.
                if (selectAllNext) {
                    for (int i = 0; i < itemViews.size(); i++) {
                        CheckBox cb = (CheckBox) itemViews.get(i).findViewById(R.id.check);
                        cb.setChecked(true);
                    }
                    // Skipped until the first list reply arrives.
                    if (msgResponse != null)
                        for (UserMsgListBean msg : msgResponse.getMsgs())
                            selectedIds.put(msg.getId(), msg.getId());

                    selectAllNext = false;
                    selectAllButton.setText("取消");
                } else {
                    for (int i = 0; i < itemViews.size(); i++) {
                        CheckBox cb = (CheckBox) itemViews.get(i).findViewById(R.id.check);
                        cb.setChecked(false);
                    }
                    selectedIds.clear();
                    selectAllNext = true;
                    selectAllButton.setText("全选");
                }
                break;
            case R.id.delete:
                // Sends one delete request that covers every selected id. With nothing selected,
                // the user is prompted instead.
                String ids_str = joinSelectedIds();
                if (!ValidateUtil.isEmpty(ids_str)) {
                    deleteMessages(ids_str);
                } else
                    ToastUtil.showShortToast(getActivity(), "请选择要删除的消息！");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments()
                    .getString("param2");
        }
        // Passing this makes every reply arrive in onResult. getActivity is non-null here because
        // onAttach has already run.
        requester = new RequestSender(getActivity(), this);
        // Token saved under TOKEN by SpUtil and sent with every request.
        token = SpUtil.getString(getActivity(), "TOKEN");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("操作");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.message_user_list, null);
        refreshList = (PullToRefreshListView) rootView
                .findViewById(R.id.list);

        editBar = (LinearLayout) rootView.findViewById(R.id.relative);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_no);

        deleteButton = (Button) rootView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);

        selectAllButton = (Button) rootView.findViewById(R.id.all);
        selectAllButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The toggle belongs to this list, so it is hidden while the fragment is paused and shown
        // again in onResume.
        MessageActivity.titleView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageActivity.titleView.setVisibility(View.VISIBLE);
        if (msgResponse != null) {
            // Matches onResult: an empty first page keeps the toggle hidden.
            if (msgResponse.getMsgs().size() == 0 && page == 1) {
                MessageActivity.titleView.setVisibility(View.GONE);
            }
        }
    }
}
