package com.quanenia.lorritra;

import app.util.PrefUtils;

/**
 * The older name under which callers reach {@link PrefUtils}.
 */
public class MTPreferenceUtils extends PrefUtils {
}
