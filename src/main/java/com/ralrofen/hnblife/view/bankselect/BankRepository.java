/*
 * Builds the sorted bank list from the key/string pairs of an XML asset. A key element's text is
 * held as the pending name, and the next string element turns it into a BankInfo. Any read or
 * parse failure is only printed; the banks found so far are still sorted and returned, so callers
 * get a partial or empty list, never an exception.
 */
package com.ralrofen.hnblife.view.bankselect;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the banks from asset file2.xml: each key is a bank name and the string after it its
 * pinyin, one syllable per word.
 */
public class BankRepository {
	private Context context;

	public BankRepository(Context context) {
		this.context = context;
	}

	public List<BankInfo> loadBanks() {
		List<BankInfo> banks = new ArrayList<BankInfo>();
		try {
			InputStream is = context.getAssets().open("file2.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			String name = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("key".equals(parser.getName())) {
					name = parser.nextText();
				} else if ("string".equals(parser.getName()) && name != null) {
					// E.g. " zhong guo " becomes ZHONGGUO with initials ZG; syllables are joined
					// without separators.
					String[] syllables = parser.nextText().trim().toUpperCase().split("\\s+");
					StringBuilder pinyin = new StringBuilder();
					StringBuilder initials = new StringBuilder();
					for (String syllable : syllables) {
						pinyin.append(syllable);
						if (syllable.length() > 0) {
							initials.append(syllable.charAt(0));
						}
					}
					banks.add(new BankInfo(name, pinyin.toString(), initials.toString()));
					// Cleared so that a string with no key before it is skipped.
					name = null;
				}
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sorting uses BankInfo's pinyin order, which BankAdapter's section headers rely on.
		Collections.sort(banks);
		return banks;
	}
}
