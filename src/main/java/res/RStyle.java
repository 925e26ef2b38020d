/*
 * Style ids from R: dialogTheme and dialog_theme share the dialog_theme style, while the two timer
 * names point at separate styles.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class RStyle {
    public static final int dialogTheme = R.style.dialog_theme;
    public static final int dialog_theme = R.style.dialog_theme;
    public static final int filter_dialog_theme = R.style.filter_dialog_theme;
    public static final int timerTextAppearance = R.style.timerTextAppearance;
    public static final int timer_text_appearance = R.style.timer_text_appearance;
}
