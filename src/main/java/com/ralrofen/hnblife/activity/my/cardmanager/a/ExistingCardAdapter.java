/*
 * Lists the user's LocalBankAccountListBean accounts as selectable cards, each with a masked
 * number, a checkbox and a background image. Checked flags are kept in the static checkedStates
 * map keyed by position. ExistingCardCheckListener updates that map on each tap, and getView reads
 * it when binding. Because the map is static, every caller sees the map of the most recently
 * constructed adapter.
 */
package com.ralrofen.hnblife.activity.my.cardmanager.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.entity.responseBean.LocalBankAccountListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ExistingCardAdapter extends BaseAdapter {

    List<LocalBankAccountListBean> bankAccounts;
    Context context = null;

    /**
     * Maps position to checked flag; it is shared by all instances and replaced by each
     * constructor.
     */
    static HashMap<Integer, Boolean> checkedStates = null;

    public ExistingCardAdapter(Context context, List bankAccounts) {
        this.bankAccounts = bankAccounts;
        this.context = context;
        // A new map is created and every position is set to false, so building an adapter clears
        // any earlier selection.
        checkedStates = new HashMap<Integer, Boolean>();
        initCheckedStates();

    }

    private String formatAccNo(String accNo) {
        accNo.substring(accNo.length() - 4);
        return accNo;
    }

    public static HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public static void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
        ExistingCardAdapter.checkedStates = checkedStates;
    }

    private void initCheckedStates() {
        for (int i = 0; i < bankAccounts.size(); i++) {
            getCheckedStates().put(i, false);
        }
    }

    @Override
    public int getCount() {
        return bankAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return bankAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_cardmanager_existing_card_list_item, null);
            holder = new ExistingCardHolder(this);
            holder.bgView = (TextView) convertView.findViewById(R.id.tv_bg);
            holder.cardNumber = (TextView) convertView.findViewById(R.id.tv_card_number);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.btn_check);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.linear);

            convertView.setTag(holder);
        } else {
            holder = (ExistingCardHolder) convertView.getTag();
        }

        // A background is picked at random from the five images on every bind, so the same row can
        // change its image when it is redrawn.
        holder.bgView.setBackgroundResource(backgrounds[new Random().nextInt(5)]);
        String cardNo = formatAccNo(bankAccounts.get(position).getAccNo());
        // Only the last four characters are shown; a number shorter than four characters throws.
        String subAcc = cardNo.substring(cardNo.length() - 4);

        holder.cardNumber.setText("**** **** **** " + subAcc);

//        点击事件

        holder.checkBox.setChecked(checkedStates.get(position));
        // A fresh listener bound to this position replaces the one a recycled row carried, so taps
        // always update the entry for the row now shown.
        holder.checkBox.setOnClickListener(new ExistingCardCheckListener(this, position));

        return convertView;
    }

    /**
     * Reassigned on every getView call; between calls it points at the holder of the last row
     * bound.
     */
    public ExistingCardHolder holder;

    /**
     * Indexed by new Random().nextInt(5), which returns 0 to 4 and so matches these five entries.
     */
    int[] backgrounds = {R.mipmap.bg_1, R.mipmap.bg_2, R.mipmap.bg_3, R.mipmap.bg_4, R.mipmap.bg_5};


}
