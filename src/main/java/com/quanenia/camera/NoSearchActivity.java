package com.quanenia.camera;

import android.app.Activity;

/**
 * Android activity class. Disable the Search key. This activity is subclassed
 * so it does not offer to search.
 * 
 */
public class NoSearchActivity extends Activity {

	@Override
	public boolean onSearchRequested() {
		// Returning false tells the framework that no search was started.
		return false;
	}
}
