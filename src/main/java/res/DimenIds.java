/*
 * Dimension resource ids from R, mixing snake_case and camelCase names; each constant keeps its
 * resource's own name, so the Java name is the one to search in the dimension resources.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class DimenIds {
    public static final int clear_top_padding = R.dimen.clear_top_padding;
    public static final int closeTextSize = R.dimen.closeTextSize;
    public static final int close_icon_size = R.dimen.close_icon_size;
    public static final int dialogTitleTextSize = R.dimen.dialogTitleTextSize;
    public static final int largeTextSize = R.dimen.largeTextSize;
    public static final int popupWidth = R.dimen.popupWidth;
    public static final int productItemHeight = R.dimen.productItemHeight;
    public static final int question_font_size = R.dimen.question_font_size;
    public static final int smallTextSize = R.dimen.smallTextSize;
    public static final int solutionFontSize = R.dimen.solutionFontSize;
    public static final int textSize = R.dimen.textSize;
}
