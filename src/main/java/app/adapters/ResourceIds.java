/*
 * Re-exports four view ids from the generated R class as constants with the same int values.
 */
package app.adapters;

import com.quanenia.mtrobomateplus.R;

public final class ResourceIds {

    public static final int placeHolderId = R.id.place_holder;

    public static final int studentInfoTitleId = R.id.tv_title_student_info;

    public static final int closeButton = R.id.closeButton;

    public static final int privacyPolicyWebView = R.id.privacyPolicyWebView;

}
