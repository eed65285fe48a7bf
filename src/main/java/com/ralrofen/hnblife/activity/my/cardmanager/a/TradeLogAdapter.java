/*
 * Shows a card's QueryCardTradeLogBean entries as expandable rows: a summary line plus a details
 * section that is visible only for selectedPosition. Taps on a row's container are forwarded
 * through TradeLogClickListener to the RowClickListener supplied at construction. The adapter
 * itself never changes selectedPosition. Row views are cached in a TradeLogHolder stored in the
 * view tag.
 */
package com.ralrofen.hnblife.activity.my.cardmanager.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.entity.responseBean.QueryCardTradeLogBean;
import com.ralrofen.hnblife.listener.RowClickListener;
import com.ralrofen.hnblife.util.DateUtil;

import java.util.List;

public class TradeLogAdapter extends BaseAdapter {

    Context context = null;
    List<QueryCardTradeLogBean> logs = null;
    RowClickListener callback;
    /**
     * Index of the one row whose details section is shown; a value outside 0 to size-1 leaves
     * every details section hidden.
     */
    int selectedPosition;


    public TradeLogAdapter(Context context, List logs, RowClickListener callback, int selectedPosition) {
        this.context = context;
        this.logs = logs;
        this.callback = callback;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Folds both transfer directions into the single label "转账"; other remarks pass through
     * unchanged, and a null remark throws.
     */
    private String toTransferRemark(String remark) {
        if (remark.equals("转入") || remark.equals("转出")) {
            remark = "转账";
        }
        return remark;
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
//    流水列表适配
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_cardmanager_oneself_detail2_item, null);
            holder = new TradeLogHolder(this);
            holder.otherAcc = (TextView) convertView.findViewById(R.id.tv_otherAcc);
            holder.transDate = (TextView) convertView.findViewById(R.id.tv_transDate);
            holder.remark = (TextView) convertView.findViewById(R.id.tv_Reamrk);
            holder.tradeAmt = (TextView) convertView.findViewById(R.id.tv_tradeAmt);
            holder.remark2 = (TextView) convertView.findViewById(R.id.tv_Reamrk2);
            holder.transDate2 = (TextView) convertView.findViewById(R.id.tv_transDate2);
            holder.tradeAmt2 = (TextView) convertView.findViewById(R.id.tv_tradeAmt2);
            holder.container = (LinearLayout) convertView.findViewById(R.id.linear);
            holder.details = (LinearLayout) convertView.findViewById(R.id.details);
            convertView.setTag(holder);
        } else {
            holder = (TradeLogHolder) convertView.getTag();
        }


        holder.otherAcc.setText("**** **** **** " + logs.get(position).getOtherAcc());


        holder.transDate.setText(DateUtil.formatCompactDate(logs.get(position).getTransDate(), "yyyy-MM-dd"));


        holder.remark.setText(logs.get(position).getRemark());
        // Set without a sign first, then overwritten below for dcFlag "0" or "1"; any other flag
        // leaves it unsigned.
        holder.tradeAmt.setText(logs.get(position).getTradeAmt());
//      下面是详情标题赋值
        holder.remark2.setText(toTransferRemark(logs.get(position).getRemark()));
        // Formats as yyyy/MM/dd and drops the first five characters, the year and its slash,
        // leaving MM/dd.
        holder.transDate2.setText(DateUtil.formatCompactDate(logs.get(position).getTransDate(), "yyyy/MM/dd").substring(5));
        if (logs.get(position).getDcFlag().equals("0")) {
            holder.tradeAmt2.setText("- " + logs.get(position).getTradeAmt());
            // The summary amount has no space after the sign while the detail amount does, e.g.
            // "-20.00" against "- 20.00".
            holder.tradeAmt.setText("-" + logs.get(position).getTradeAmt());

        } else if (logs.get(position).getDcFlag().equals("1")) {
            holder.tradeAmt2.setText("+ " + logs.get(position).getTradeAmt());
            holder.tradeAmt.setText("+" + logs.get(position).getTradeAmt());
        }


        // Visibility is set both ways on every bind, so a recycled row never carries over an
        // expanded section.
        if (selectedPosition == position) {
            holder.details.setVisibility(View.VISIBLE);
        } else {
            holder.details.setVisibility(View.GONE);
        }
        // Every row inflates the same layout, so this id is the same for all rows; only position
        // tells them apart.
        final int id = holder.container.getId();
        // Passes the row, the position and the container's view id to the row click callback.
        holder.container.setOnClickListener(new TradeLogClickListener(this, convertView, position, id));
        return convertView;
    }

    /**
     * Reassigned by each getView call; between calls it refers to the last row bound.
     */
    TradeLogHolder holder = null;


}
