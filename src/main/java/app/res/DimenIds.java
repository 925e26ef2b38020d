/*
 * Holds the solution_font_size dimension id; the size itself is read through Resources.
 */
package app.res;

import com.quanenia.mtrobomateplus.R;

public final class DimenIds {
    public static final int solution_font_size = R.dimen.solution_font_size;
}
