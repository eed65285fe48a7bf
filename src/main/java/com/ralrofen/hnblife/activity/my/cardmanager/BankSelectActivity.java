/*
 * Shows a searchable list of banks for the user to pick from. initData loads every bank through
 * BankRepository into a fast-scrolling list and hands item clicks to BankSelectItemClickListener.
 * It also registers the activity as the TextWatcher of the search box. Every edit of the box turns
 * the text into keyword and passes it to a new BankSearchTask, after cancelling any task that has
 * not finished. findBankNumber separately parses the bundled file2.xml with SAX and gives
 * BankListXmlHandler the bankNameAndNumber list to work on.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.BaseActivity;
import com.ralrofen.hnblife.net.ApiRequest;
import com.ralrofen.hnblife.view.LoadingDialog;
import com.ralrofen.hnblife.view.bankselect.BankAdapter;
import com.ralrofen.hnblife.view.bankselect.BankInfo;
import com.ralrofen.hnblife.view.bankselect.BankRepository;
import com.ralrofen.hnblife.view.bankselect.ContactListViewImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 银行选择
 *
 */
public class BankSelectActivity extends BaseActivity implements TextWatcher {

	List bankNameAndNumber;
	Context context = this;
	ContactListViewImpl bankListView;// 银行列表视图

	List<BankInfo> allBanks;//所有银行
	List<BankInfo> filteredBanks;//搜索到的银行
	private String keyword;//搜索关键字
	private EditText searchEdit;//搜索框
	private BankSearchTask searchTask = null;//搜索任务
	LoadingDialog progressDialog;
	Object searchLock = new Object();
	boolean searchMode = false;

    @Override
    public void onCreate(Bundle currentInstanceState) {
        super.onCreate(currentInstanceState);
    }
	
	/**
	 * Any failure, from a missing asset to malformed XML, is printed and swallowed, so the caller
	 * gets no sign that parsing stopped.
	 */
	final void findBankNumber() 
	{
		InputStream is;
		try {
			is = getAssets().open("file2.xml");
			InputSource inputSource = new InputSource(is);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = spf.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
	
			BankListXmlHandler handler = new BankListXmlHandler(this,bankNameAndNumber); 	 
			xmlReader.setContentHandler(handler);
			xmlReader.parse(inputSource);
			is.close();
		}
		catch (Exception e){
			e.printStackTrace();
		}	 
		   
	}

    @Override
    public void onResult(ApiRequest request) {

    }

    @Override
	public int getLayoutId() {
		return R.layout.citylist;
	}

	@Override
	public void initData() {
		titleView.setText("银行选择");

		// The adapter is built over allBanks, not filteredBanks, so the full list is what appears
		// when the screen opens.
		filteredBanks = new ArrayList<BankInfo>();
		allBanks = new BankRepository(context).loadBanks();
		
		BankAdapter adapter = new BankAdapter(this, R.layout.city_item, allBanks);
		bankListView = (ContactListViewImpl)findViewById(R.id.listview);
		bankListView.setFastScrollEnabled(true);
		bankListView.setAdapter(adapter);	
		bankListView.setOnItemClickListener(new BankSelectItemClickListener(this));
		searchEdit = (EditText) findViewById(R.id.input_search_query);
		searchEdit.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// The text is trimmed and upper-cased before use, so " icbc " is searched as "ICBC".
		keyword = searchEdit.getText().toString().trim().toUpperCase();
		// Only a task that is not yet FINISHED is cancelled, and cancel(true) may interrupt it; if
		// cancelling throws, the failure is only logged and the new search still starts.
		if (searchTask != null) {
			if (searchTask.getStatus() != AsyncTask.Status.FINISHED) {
				try {
					searchTask.cancel(true);
				} catch (Exception e) {
					Log.i("BankSelectActivity",
							"Fail to cancel running search task");
				}

			}
		}

		// An AsyncTask instance can be executed only once, so every text change builds a new task
		// instead of reusing the previous one.
		searchTask = new BankSearchTask(this);
		searchTask.execute(keyword);
	}
}
