/*
 * Shows a list of strings as payment_agreement_item rows, putting each string in the row's
 * tv_agreement view.
 */
package com.ralrofen.hnblife.activity.homepage.payment.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrofen.hnblife.R;

import java.util.List;

/**
 * One text row per agreement paragraph, in list order.
 */
public class AgreementAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference, not copied, so edits to the caller's list change what getCount and
     * getView return.
     */
    List<String> paragraphs;

    public AgreementAdapter(Context context, List<String> paragraphs) {
        this.context = context;
        this.paragraphs = paragraphs;
    }

    @Override
    public int getCount() {
        return paragraphs.size();
    }

    @Override
    public Object getItem(int position) {
        return paragraphs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled, and the text is set on every call, so a
        // reused row never keeps an old paragraph.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.payment_agreement_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_agreement)).setText(paragraphs.get(position));
        return convertView;
    }
}
