/*
 * Lists bank cards as radio-button rows. getView inflates or recycles a row, labels it with the
 * last four characters of the account number, checks the row whose account number equals
 * selectedAccNo, and gives its radio button a CardCheckListener for that position. The adapter
 * never changes selectedAccNo itself: a tap is only passed on through the listener.
 */
package com.ralrofen.hnblife.activity.homepage.payment.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListBean;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
    List<OnlineBankCardListBean> cards;
    String selectedAccNo;
    Context context;
    /**
     * Holder of the row bound most recently. getView reassigns it on every call.
     */
    CardViewHolder viewHolder = null;

    public BankCardAdapter(Context context, List cards, String selectedAccNo) {
        this.cards = cards;
        this.context = context;
        this.selectedAccNo = selectedAccNo;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.payment_card_list_dialog_item, null);
            viewHolder = new CardViewHolder(this);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.checkBox = (RadioButton) convertView.findViewById(R.id.btn_checked);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CardViewHolder) convertView.getTag();
        }

        String accNo = cards.get(position).getListAccNo();
        // Each account number needs at least four characters, or substring throws. For example,
        // 1234567890 is shown as 示例卡（7890）.
        viewHolder.nameView.setText("示例卡（" + accNo.substring(accNo.length() - 4) + "）");

        // Set on every bind, because a recycled row may now show a different position.
        viewHolder.checkBox.setOnClickListener(new CardCheckListener(this, position));
        // Both branches are needed, because a recycled row keeps the checked state of the card it
        // showed before.
        if (cards.get(position).getListAccNo().equals(selectedAccNo))
            viewHolder.checkBox.setChecked(true);
        else
            viewHolder.checkBox.setChecked(false);

        return convertView;
    }
}
