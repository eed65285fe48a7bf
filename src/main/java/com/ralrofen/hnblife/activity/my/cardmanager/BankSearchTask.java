/*
 * Filters the activity's bank list against a query off the UI thread, then swaps the list view's
 * adapter. doInBackground hands the first parameter to searchBanks, which collects matches into
 * found. onPostExecute then runs showSearchResults on the UI thread, which under searchLock
 * publishes found as filteredBanks and sets searchMode. BankSelectItemClickListener reads those
 * two fields to map a tapped position back to a bank, so they change together with the adapter.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.os.AsyncTask;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.view.bankselect.BankAdapter;
import com.ralrofen.hnblife.view.bankselect.BankInfo;
import com.ralrofen.hnblife.view.bankselect.BankItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BankSearchTask extends AsyncTask
{
	final BankSelectActivity activity;
	// Filled in the background and handed to the activity on the UI thread in showSearchResults.
	private final List<BankInfo> found = new ArrayList<BankInfo>();
	private boolean searching;

	BankSearchTask(BankSelectActivity bankSelectActivity)
	{
		this.activity = bankSelectActivity;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return searchBanks((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		showSearchResults((String) result);
	}

	protected String searchBanks(String... queries){
		// A new list per search, so the list the shown adapter reads is never changed here.
		String query = queries[0];
		// An empty query leaves found empty and searchMode false, which puts the full list back in
		// the view.
		this.searching = (query.length() > 0);
		if (this.searching){
			Iterator iter =  this.activity.allBanks.iterator();
			BankInfo bankinfo;
			while(iter.hasNext()){
				bankinfo = (BankInfo)iter.next();
				BankItem bankItem = bankinfo;
				
				// The query is used as given against upper-cased pinyin and initials, so for those
				// two it only matches in upper case: initials "ABC" match "AB" but not "ab". The
				// name is compared without any case change.
				boolean matchesPinyin = bankItem.getPinyin().toUpperCase().indexOf(query) > -1;
				boolean matchesName = bankItem.getName().indexOf(query) > -1;
				boolean matchesInitials = bankItem.getInitials().toUpperCase().indexOf(query) > -1;
				if ((matchesPinyin) || (matchesName) || (matchesInitials)){
					this.found.add(bankinfo);
				}
			}
		}
		return null;
	} 

	protected void showSearchResults(String result){
		synchronized (this.activity.searchLock) {
			this.activity.filteredBanks = this.found;
			this.activity.searchMode = this.searching;
			if (this.activity.searchMode) {
				BankAdapter searchAdapter = new BankAdapter(this.activity.context, R.layout.city_item, this.activity.filteredBanks);
				searchAdapter.setSearchMode(true);
				this.activity.bankListView.setInSearchMode(true);
				this.activity.bankListView.setAdapter(searchAdapter);
			} else {
				BankAdapter bankFullAdapter = new BankAdapter(this.activity.context, R.layout.city_item, this.activity.allBanks);
				bankFullAdapter.setSearchMode(false);
				this.activity.bankListView.setInSearchMode(false);
				this.activity.bankListView.setAdapter(bankFullAdapter);
			}
		}
	}
}
