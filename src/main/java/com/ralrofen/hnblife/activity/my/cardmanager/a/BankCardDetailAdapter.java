package com.ralrofen.hnblife.activity.my.cardmanager.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.entity.responseBean.BankCardDetailBean;
import com.ralrofen.hnblife.util.DateUtil;

import java.util.List;

/**
 * Lists a card's transaction records, one BankCardDetailBean per row.
 */
public class BankCardDetailAdapter extends BaseAdapter {

    Context context = null;
    List<BankCardDetailBean> cards;

    public BankCardDetailAdapter(Context context, List cards) {
        this.context = context;
        this.cards = cards;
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
        BankCardDetailHolder holder = null;
        // Rows are reused. Each pass must set every field, or text from an earlier record stays
        // visible.
        if (convertView == null) {
            //加载卡管理的流水item布局文件
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.my_cardmanager_detail_item, null);
            holder = new BankCardDetailHolder(this);
            //卡管理的流水item的用户控件的初始化
            holder.remark = (TextView) convertView.findViewById(R.id.tv_Reamrk);
            holder.transDate = (TextView) convertView.findViewById(R.id.tv_transDate);
            holder.otherAcc = (TextView) convertView.findViewById(R.id.tv_otherAcc);
            holder.tradeAmt = (TextView) convertView.findViewById(R.id.tv_tradeAmt);

            convertView.setTag(holder);

        } else {
            holder = (BankCardDetailHolder) convertView.getTag();
        }
        //item用户控件赋值
        if (cards.get(position).getReamrk().equals("转入") || cards.get(position).getReamrk().equals("转出")) {
            holder.remark.setText("转账");
        } else {
            holder.remark.setText(cards.get(position).getReamrk());
        }


        holder.transDate.setText(DateUtil.formatCompactDate(cards.get(position).getTransDate(), "yyyy-MM-dd"));
        // getOtherAcc is appended as-is after three masked groups.
        holder.otherAcc.setText("**** **** **** " + cards.get(position).getOtherAcc());



        // A flag of "0" shows a debit with "- " and "1" a credit with "+ ". Any other flag leaves
        // the amount text unset on this pass.
        if (cards.get(position).getDcFlag().equals("0")) {
            holder.tradeAmt.setText("- " + cards.get(position).getTradeAmt());
        } else if (cards.get(position).getDcFlag().equals("1")) {
            holder.tradeAmt.setText("+ " + cards.get(position).getTradeAmt());
        }

        return convertView;
    }

}
