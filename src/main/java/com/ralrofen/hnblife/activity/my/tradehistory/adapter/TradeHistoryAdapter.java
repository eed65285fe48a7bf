/*
 * Feeds a list view with trade history rows, one per QueryUserTradeHistoryBean in the list given
 * to the constructor. getView inflates a row only when no recycled one is offered, caches its text
 * views in a ViewHolder stored as the view's tag, and on every call fills in the date, remark,
 * amount and a sign whose text and colour follow the entry's fund direction.
 */
package com.ralrofen.hnblife.activity.my.tradehistory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.entity.responseBean.QueryUserTradeHistoryBean;
import com.ralrofen.hnblife.util.DateUtil;

import java.util.List;

/**
 * 交易记录的适配器
 */
public class TradeHistoryAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference, so getCount and getView always read the list as it currently is.
	 */
	private List<QueryUserTradeHistoryBean> trades;
	/**
	 * Reassigned on every getView call, so it carries nothing from one row to the next.
	 */
	ViewHolder holder = null;

	public TradeHistoryAdapter(Context context, List<QueryUserTradeHistoryBean> trades) {
		this.context = context;
		this.trades = trades;
	}

	@Override
	public int getCount() {
		return trades.size();
	}

	@Override
	public Object getItem(int position) {
		return trades.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an entry's id changes when entries before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row exists, so the row is inflated and its holder
		// built once; otherwise the holder saved with setTag is read back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_trade_history_item, null);
			holder = new ViewHolder();
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_transDate);
			holder.remarkText = (TextView) convertView.findViewById(R.id.tv_Reamrk);
			holder.amountText = (TextView) convertView.findViewById(R.id.tv_tradeAmt);
			holder.signText = (TextView) convertView.findViewById(R.id.tv_fuhao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.dateText.setText(DateUtil.formatCompactDate(trades.get(position).getTransDate(), "yyyy/MM/dd"));
		holder.remarkText.setText(trades.get(position).getRemark());
		holder.amountText.setText(trades.get(position).getTradeAmt());

		// Fund direction 123 shows "＋" with sign and amount in black; 321 shows "－" with both in
		// red.
		if (trades.get(position).getFundDirection() == 123) {
			holder.signText.setText("＋");
			holder.signText.setTextColor(context.getResources().getColor(R.color.black));
			holder.amountText.setTextColor(context.getResources().getColor(R.color.black));
		} else if (trades.get(position).getFundDirection() == 321) {
			holder.signText.setText("－");
			holder.signText.setTextColor(context.getResources().getColor(R.color.red));
			holder.amountText.setTextColor(context.getResources().getColor(R.color.red));
		}
		return convertView;
	}
}
