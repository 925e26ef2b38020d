/*
 * Background drawable ids: answered, flagged and wrong each in a plain and a selected form, and
 * unanswered only in its selected form.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class DrawableIds {
    public static final int bg_answered = R.drawable.bg_answered;
    public static final int bg_answered_selected = R.drawable.bg_answered_selected;
    public static final int bg_flagged = R.drawable.bg_flagged;
    public static final int bg_flagged_selected = R.drawable.bg_flagged_selected;
    public static final int bg_unanswered_selected = R.drawable.bg_unanswered_selected;
    public static final int bg_wrong = R.drawable.bg_wrong;
    public static final int bg_wrong_selected = R.drawable.bg_wrong_selected;
}
