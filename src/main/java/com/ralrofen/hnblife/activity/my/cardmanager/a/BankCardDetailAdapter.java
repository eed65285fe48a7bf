/*
 * Adapts a list of BankCardDetailBean records to rows of the card-management transaction layout,
 * reusing each row's views through a BankCardDetailHolder kept in the view tag. Each row shows a
 * remark, a date formatted as yyyy-MM-dd, a masked counter account and a signed amount.
 */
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

public class BankCardDetailAdapter extends BaseAdapter {

    Context context = null;
    List<BankCardDetailBean> logs;

    /**
     * The raw List is stored without a check; its elements must be BankCardDetailBean, or getView
     * fails with a cast error.
     */
    public BankCardDetailAdapter(Context context, List logs) {
        this.context = context;
        this.logs = logs;
    }


    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public Object getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankCardDetailHolder holder = null;
        // Views are looked up only when a row is first inflated; recycled rows get their holder
        // back from the tag.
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
        if (logs.get(position).getReamrk().equals("转入") || logs.get(position).getReamrk().equals("转出")) {
            holder.remark.setText("转账");
        } else {
            holder.remark.setText(logs.get(position).getReamrk());
        }


        holder.transDate.setText(DateUtil.formatCompactDate(logs.get(position).getTransDate(), "yyyy-MM-dd"));
        // otherAcc is appended after a fixed prefix of three masked groups.
        holder.otherAcc.setText("**** **** **** " + logs.get(position).getOtherAcc());



        // dcFlag "0" prefixes a minus and "1" a plus, so "0" with amount 20.00 shows "- 20.00";
        // any other flag leaves the text that a recycled row had before.
        if (logs.get(position).getDcFlag().equals("0")) {
            holder.tradeAmt.setText("- " + logs.get(position).getTradeAmt());
        } else if (logs.get(position).getDcFlag().equals("1")) {
            holder.tradeAmt.setText("+ " + logs.get(position).getTradeAmt());
        }

        return convertView;
    }

}
