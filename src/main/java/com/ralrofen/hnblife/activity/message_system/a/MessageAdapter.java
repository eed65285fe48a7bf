/*
 * Binds either user messages or system messages to list rows, chosen by the type string given at
 * construction. Only the list matching that type is set, so getCount and getItem read whichever
 * one is non-null. For user messages, each row also wires a check box into the selection state of
 * the MessageListFragment found in the host activity. The row view is recorded in that fragment as
 * well.
 */
package com.ralrofen.hnblife.activity.message_system.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.message_system.MessageActivity;
import com.ralrofen.hnblife.activity.message_system.MessageListFragment;
import com.ralrofen.hnblife.entity.responseBean.SysMsgListBean;
import com.ralrofen.hnblife.entity.responseBean.UserMsgListBean;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    List<UserMsgListBean> myMessages;
    private List<SysMsgListBean>  sysMessages;
    private  String type;
    MessageListFragment fragment;
    /**
     * Type must be "myMessage" or "sysMessage". Any other value leaves both lists null and the
     * adapter empty. The context must be a MessageActivity, or the cast at the end throws.
     */
    public MessageAdapter(Context context,List messages,String type) {
        this.context=context;
        this.type=type;
        // the given list holds either user messages or system messages, depending on type
        if (type.equals("myMessage")) {
            this.myMessages=messages;
        } else if (type.equals("sysMessage")) {
            this.sysMessages=messages;
        }
        fragment =  (MessageListFragment) ((MessageActivity) context).getFragmentManager().findFragmentByTag("myFragment");
    }
    @Override
    public int getCount() {
        if (sysMessages!=null) {
            return sysMessages.size();
        } else if (myMessages != null) {
            return myMessages.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (myMessages!=null) {
            return myMessages.get(position);
        } else if (sysMessages != null) {
            return sysMessages.get(position);
        } else {
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row without reusing convertView. "myMessage" uses
        // message_item2 and every other type uses message_item.
        View view;

            if (type.equals("myMessage")) {
                view= LayoutInflater.from(context).inflate(R.layout.message_item2, null);
            }else {
                view= LayoutInflater.from(context).inflate(R.layout.message_item, null);
            }
            TextView time=(TextView)view.findViewById(R.id.time);
            TextView content=(TextView)view.findViewById(R.id.content);
            TextView typeDesc=(TextView)view.findViewById(R.id.typeDesc);

            if (type.equals("sysMessage")) {
                time.setText(sysMessages.get(position).getTime());
                content.setText(sysMessages.get(position).getContent());
                typeDesc.setText(sysMessages.get(position).getTypeDesc());
            } else if (type.equals("myMessage")) {
                time.setText(myMessages.get(position).getTime());
                content.setText(myMessages.get(position).getContent());
                typeDesc.setText(myMessages.get(position).getTypeDesc());
                // The unread marker is shown only when readFlg is 0. Otherwise it keeps the
                // visibility set in the layout.
                if (myMessages.get(position).getReadFlg() == 0) {
                    view.findViewById(R.id.readFlg).setVisibility(View.VISIBLE);
                }
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
                // Check boxes are hidden while the fragment is in normal mode and shown otherwise.
                checkBox.setVisibility(fragment.isNormalMode() ? View.GONE : View.VISIBLE);
                // The checked state is restored before the listener is attached, so restoring it
                // on this freshly inflated row leaves the selection map untouched.
                checkBox.setChecked(fragment.getSelectedIds().containsKey(myMessages.get(position).getId()));
                checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, position));
                fragment.getItemViews().put(position, view);
            }
        return view;
    }

}
