/*
 * SAX handler that reads key/integer pairs: each key element's text becomes the current name, and
 * an integer element whose preceding key equals element 0 of the supplied list has its text
 * appended to that list. After appending, it dismisses the activity's progress dialog.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressWarnings("rawtypes")
class BankListXmlHandler extends DefaultHandler {
	final BankSelectActivity activity;
	private List bankNameAndNumber;
	private String name;
	private String text;

	public BankListXmlHandler(
			BankSelectActivity bankSelectActivity,
			List list)
	{
		this.activity = bankSelectActivity;
		this.bankNameAndNumber = list;
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		super.characters(ch, start, length);
		// Replaces rather than appends, so text holds only the latest chunk the parser reported.
		this.text = new String(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		super.endElement(uri, localName, qName);
		// Matching uses qName: the parser is not namespace-aware, so localName is empty.
		if ("key".equals(qName)){
			this.name = this.text;
		}
		else if ("integer".equals(qName) && name.equals(bankNameAndNumber.get(0))){
			this.bankNameAndNumber.add(this.text);
			activity.progressDialog.dismiss();
		}

	}

}
