/*
 * Holds three layout resource ids under their R.layout names, for inflating with LayoutInflater or
 * passing to setContentView.
 */
package app.res;

import com.quanenia.mtrobomateplus.R;

public final class LayoutIds {
    public static final int dialog_last_paper_window = R.layout.dialog_last_paper_window;
    public static final int layout_exam_tab = R.layout.layout_exam_tab;
    public static final int popup_layout_exam_info = R.layout.popup_layout_exam_info;
}
