/*
 * Contract for picker entries: a display name plus two pinyin forms.
 */
package com.ralrofen.hnblife.view.bankselect;

/**
 * A bank the picker can show and search. Pinyin and initials are upper-case Latin.
 */
public interface BankItem {
	String getPinyin();

	String getName();

	String getInitials();
}
