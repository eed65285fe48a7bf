/*
 * Turns a tapped row into an activity result carrying the bank's name and number. The position is
 * looked up in filteredBanks or allBanks according to searchMode, matching the adapter
 * BankSearchTask installed. The name goes into a fresh bankNameAndNumber list at index 0,
 * findBankNumber runs, and index 1 is read as the number. Result code 1 is then set and the
 * activity finishes.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrofen.hnblife.view.LoadingDialog;
import com.ralrofen.hnblife.view.bankselect.BankInfo;

import java.util.ArrayList;
import java.util.List;

class BankSelectItemClickListener implements AdapterView.OnItemClickListener {
	final BankSelectActivity activity;

	BankSelectItemClickListener(BankSelectActivity bankSelectActivity) {
		this.activity = bankSelectActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		List banks = this.activity.searchMode ? this.activity.filteredBanks : this.activity.allBanks;
		Intent intent = new Intent();
		String name = ((BankInfo) banks.get(position)).getBankName();
		activity.bankNameAndNumber = new ArrayList();
		activity.bankNameAndNumber.add(name);
		intent.putExtra("bankname", name);
		activity.progressDialog = new LoadingDialog(activity.context);
		activity.progressDialog.show();
		activity.findBankNumber();
		// Reads index 1, so a second entry must already be in bankNameAndNumber by this point.
		intent.putExtra("banknum",  activity.bankNameAndNumber.get(1).toString());
		activity.setResult(1, intent);
		this.activity.finish();
	}
}
