/*
 * Backs the payment card dialog list with either online bank cards or bound cards, chosen once at
 * construction from the type of the first item. At most one of onlineCards and bindCards is set,
 * and getCount, getItem and getView branch on whichever is non-null. Each row shows the bank name
 * with the last four digits of the card and checks the radio whose number equals selectedAccNo. It
 * also attaches a select listener that reports the card through CardListDialog's callback.
 */
package com.ralrofen.hnblife.activity.my.cardmanager.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.entity.responseBean.EAccBindCardListBean;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListBean;
import com.ralrofen.hnblife.util.ValidateUtil;

import java.util.List;

public class PaymentCardListAdapter extends BaseAdapter {
    PaymentCardHolder holder = null;
    Context context = null;
    List<OnlineBankCardListBean> onlineCards = null;
    List<EAccBindCardListBean> bindCards = null;

    /**
     * Card number to pre-select; the two-argument constructor leaves it null, which skips the
     * checked-state update in getView.
     */
    String selectedAccNo;

    /**
     * items must be non-empty because its first element decides the type; if that element is
     * neither bean type, both lists stay null and the adapter reports zero rows.
     */
    public PaymentCardListAdapter(Context context, List items) {
        if (items.get(0) instanceof OnlineBankCardListBean) {
            this.onlineCards = items;
        } else if (items.get(0) instanceof EAccBindCardListBean) {
            bindCards = items;
        }
        this.context = context;
    }

    public PaymentCardListAdapter(Context context, List items, String selectedAccNo) {
        if (items.get(0) instanceof OnlineBankCardListBean) {
            this.onlineCards = items;
        } else if (items.get(0) instanceof EAccBindCardListBean) {
            bindCards = items;
        }
        this.context = context;
        this.selectedAccNo = selectedAccNo;
    }

    @Override
    public int getCount() {
        if (onlineCards != null) {
            return onlineCards.size();
        } else if (bindCards != null) {
            return bindCards.size();
        }
        // Reached only when the first item matched neither bean type.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (onlineCards != null) {
            return onlineCards.get(position);
        } else if (bindCards != null) {
            return bindCards.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.payment_card_list_dialog_item, null);
            holder = new PaymentCardHolder(this);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.radio = (RadioButton) convertView.findViewById(R.id.btn_checked);
            convertView.setTag(holder);
        } else {
            holder = (PaymentCardHolder) convertView.getTag();
        }

        if (onlineCards != null) {
            String cardNumber = onlineCards.get(position).getListAccNo();
            String name = onlineCards.get(position).getBankName();
            String code = onlineCards.get(position).getBankCode();

            // Shows the bank name followed by the last four characters in full-width brackets, so
            // a number ending in 4321 gives name + "（4321）"; a number shorter than four characters
            // throws.
            holder.name.setText(name + "（" + cardNumber.substring(cardNumber.length() - 4) + "）");

            // When selectedAccNo is empty the radio is not touched, so a recycled row keeps
            // whatever state it had.
            if (!ValidateUtil.isEmpty(selectedAccNo)) {
                if (cardNumber.equals(selectedAccNo)) {
                    holder.radio.setChecked(true);
                } else {
                    holder.radio.setChecked(false);
                }
            }

//            卡片选择监听
            holder.radio.setOnClickListener(new OnlineCardSelectListener(this, name, cardNumber, code));
        } else if (bindCards != null) {
            // Bound cards take their number from getBindAccNo instead of getListAccNo; apart from
            // that and the listener type, this branch mirrors the online one.
            String cardNumber = bindCards.get(position).getBindAccNo();
            String name = bindCards.get(position).getBankName();
            String code = bindCards.get(position).getBankCode();

            holder.name.setText(name + "（" + cardNumber.substring(cardNumber.length() - 4) + "）");

            if (!ValidateUtil.isEmpty(selectedAccNo)) {
                if (cardNumber.equals(selectedAccNo)) {
                    holder.radio.setChecked(true);
                } else {
                    holder.radio.setChecked(false);
                }
            }
//            卡片选择监听
            holder.radio.setOnClickListener(new BindCardSelectListener(this, name, cardNumber, code));
        }

        return convertView;
    }

}
