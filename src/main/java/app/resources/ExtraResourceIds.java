/*
 * Holds integer resource identifier constants, plus the dialog theme style id taken from the
 * generated R class.
 */
package app.resources;

import com.quanenia.mtrobomateplus.R;

public final class ExtraResourceIds {
    public static final int resExtraA = 2131951863;
    public static final int resExtraB = 2131951927;
    public static final int resExtraC = 2131951950;
    public static final int resExtraD = 2131952220;

    public static final int dialogTheme = R.style.dialog_theme;
}
