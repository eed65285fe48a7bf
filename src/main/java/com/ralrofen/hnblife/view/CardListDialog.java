/*
 * Dialog that lists bank cards for the user to pick. Each constructor stores the card list and an
 * excluded account number, and overwrites one of two static callback fields that all instances
 * share. onCreate picks the adapter. When the title is shown, it feeds PaymentCardListAdapter from
 * filterCards and also passes cardNo if that is non-empty. Otherwise it feeds BankCardAdapter from
 * filterDebitCards.
 */
package com.ralrofen.hnblife.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.hnblife.R;
import com.ralrofen.hnblife.activity.homepage.payment.a.BankCardAdapter;
import com.ralrofen.hnblife.activity.my.cardmanager.a.PaymentCardListAdapter;
import com.ralrofen.hnblife.entity.responseBean.EAccBindCardListBean;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListBean;
import com.ralrofen.hnblife.util.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class CardListDialog extends Dialog {
	
	public static CardSelectListener selectListener;
	ListView listView;
	Context context;
	/**
	 * Declared for OnlineBankCardListBean but filled from a raw List, so it can also hold
	 * EAccBindCardListBean items, which filterCards handles.
	 */
	List<OnlineBankCardListBean> cards;
	String excludedAccNo;
	boolean showTitle = true;
	private boolean showAll = false;
	String cardNo;
	public static IntentCallback intentListener;

	public CardListDialog(Context context, List cards, String excludedAccNo, boolean showTitle,
			CardSelectListener listener) {
		super(context, R.style.Dialog);
		this.context = context;
		this.cards = cards;
		this.showTitle = showTitle;
		this.excludedAccNo = excludedAccNo;
		selectListener = listener;
	}
	
	/**
	 * showTitle keeps its default of true here and in the next constructor, so only the first
	 * constructor can lead onCreate to BankCardAdapter.
	 */
	public CardListDialog(Context context, List cards, String excludedAccNo,
			IntentCallback listener, boolean showAll) {
		super(context, R.style.Dialog);
		this.context = context;
		this.cards = cards;
		this.excludedAccNo = excludedAccNo;
		this.showAll = showAll;
		intentListener = listener;
	}
	
	public CardListDialog(Context context, List cards, String excludedAccNo,
			IntentCallback listener, boolean showAll, String cardNo) {
		super(context, R.style.Dialog);
		this.context = context;
		this.cards = cards;
		this.excludedAccNo = excludedAccNo;
		this.showAll = showAll;
		this.cardNo = cardNo;
		intentListener = listener;
	}
	
	/**
	 * The type of the first element decides the branch, so an empty list throws
	 * IndexOutOfBoundsException. Example: cards A (type 1), B (type 2) and C (type 1), with
	 * excludedAccNo set to C's number, give [A, B] when showAll is true and [A] otherwise.
	 * EAccBindCardListBean lists fill only result, so they come back empty when showAll is false.
	 */
	private List filterCards() {
		List mycard = cards;
		List result = new ArrayList();
		List debitCards = new ArrayList();
		
		if(mycard.get(0) instanceof OnlineBankCardListBean){
			for(int i = 0; i < mycard.size(); i++){
				if (!((OnlineBankCardListBean) mycard.get(i)).getListAccNo().equals(
						excludedAccNo)) {
					result.add(mycard.get(i));
					if(!showAll && ((OnlineBankCardListBean) mycard.get(i)).getBankType() == 1){
						debitCards.add(mycard.get(i));
					}
				}
			}
		}else if(mycard.get(0) instanceof EAccBindCardListBean){
			for(int i = 0; i < mycard.size(); i++){
				result.add(mycard.get(i));
			}
		}
		if(showAll){
			return result;
		}else {
			return debitCards;
		}
	}
	
	/**	获取列表中的借记卡
	 */
	private List filterDebitCards() {
		List result = new ArrayList();
		
		// Casts every element, so an EAccBindCardListBean list throws ClassCastException here.
		// excludedAccNo is not applied; it is handed to the adapter instead.
		for(int i = 0; i < cards.size(); i++){
			if(((OnlineBankCardListBean)cards.get(i)).getBankType() == 1){
				result.add(cards.get(i));
			}
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_card_list_dialog);
		listView = (ListView) findViewById(R.id.listView);

		if (showTitle) {
			((TextView) findViewById(R.id.tv_title)).setText("请选择银行卡");
			if(!ValidateUtil.isEmpty(cardNo)){
				PaymentCardListAdapter adapter = new PaymentCardListAdapter(context, filterCards(), cardNo);
				listView.setAdapter(adapter);
			}else{
				PaymentCardListAdapter adapter = new PaymentCardListAdapter(context, filterCards());
				listView.setAdapter(adapter);
			}
		} else {
			BankCardAdapter adapter = new BankCardAdapter(context, filterDebitCards(), excludedAccNo);
			listView.setAdapter(adapter);
		}
		
		setCanceledOnTouchOutside(true);
	}

}
