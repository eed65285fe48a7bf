/*
 * Supplies the paged card preview list: each OnlineBankCardListBean becomes a row with the bank
 * name, a masked account number and a background that CardBackground picks from the bank name and
 * account type. Row views are cached in a CardPreviewHolder stored in the view tag.
 */
package com.ralrofen.hnblife.activity.my.cardmanager.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListBean;
import com.ralrofen.hnblife.util.CardBackground;

import java.util.List;

public class CardPreviewAdapter extends BaseAdapter {

    Context context = null;
    List<OnlineBankCardListBean> cards;

    public CardPreviewAdapter(List<OnlineBankCardListBean> cards, Context context) {
        this.cards = cards;
        this.context = context;
    }

    /**
     * Keeps the last four characters after a fixed masked prefix, so "12345678" becomes "****
     * ****  ****  5678"; an account number shorter than four characters throws
     * StringIndexOutOfBoundsException.
     */
    private String maskAccNo(String accNo) {
        return "****  ****  ****  " + accNo.substring(accNo.length() - 4);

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
//    卡片翻页预览列表
    public View getView(int position, View convertView, ViewGroup parent) {
        CardPreviewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_cardmanager_card_preview_item, null);
            holder = new CardPreviewHolder(this);
            holder.bankName = (TextView) convertView.findViewById(R.id.bank);
            holder.cardNum = (TextView) convertView.findViewById(R.id.cardNum);
            convertView.setTag(holder);
        } else {
            holder = (CardPreviewHolder) convertView.getTag();
        }

        holder.bankName.setText(cards.get(position).getBankName());
        holder.cardNum.setText(maskAccNo(cards.get(position).getListAccNo()));
        // The background is applied on every bind, not only on inflation, so a recycled row takes
        // on the current card's look.
        CardBackground.setCardBackgroundForType(convertView, cards.get(position).getBankName(), cards.get(position).getAccType());



        return convertView;
    }

}
