/*
 * Holds one bank's display name plus the pinyin spelling and initials built by BankRepository. The
 * natural order compares pinyin strings character by character, and the picker's letter grouping
 * depends on that order.
 */
package com.ralrofen.hnblife.view.bankselect;

/**
 * A bank name with its pinyin and initials; ordered by pinyin.
 */
public class BankInfo implements BankItem, Comparable<BankInfo> {
	private String name;
	private String pinyin;
	private String initials;

	public BankInfo(String name, String pinyin, String initials) {
		this.name = name;
		this.pinyin = pinyin;
		this.initials = initials;
	}

	@Override
	public String getPinyin() {
		return pinyin;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getInitials() {
		return initials;
	}

	public String getBankName() {
		return name;
	}

	@Override
	public int compareTo(BankInfo other) {
		return pinyin.compareTo(other.pinyin);
	}
}
