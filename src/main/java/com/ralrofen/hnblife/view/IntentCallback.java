/*
 * Callback that hands a result Intent back to whoever registered it.
 */
package com.ralrofen.hnblife.view;

import android.content.Intent;

public interface IntentCallback{
	void onResult(Intent data);
}
