/*
 * Color resource ids from the app's R class under camelCase names, so widgets can look up colors
 * by a constant; a renamed or removed color makes this class fail to compile.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class ColorRes {
    public static final int actionButtonNormal = R.color.actionButtonNormal;
    public static final int actionButtonStroke = R.color.actionButtonStroke;
    public static final int boardSelected = R.color.boardSelected;
    /**
     * buttonNormal stands for the underscored button_normal resource, while buttonNormalColor is a
     * separate entry, so search the resources by the underscored name.
     */
    public static final int buttonNormal = R.color.button_normal;
    public static final int buttonNormalColor = R.color.buttonNormalColor;
    /**
     * The same split holds here: button_pressed and buttonPressedColor are two different colors.
     */
    public static final int buttonPressed = R.color.button_pressed;
    public static final int buttonPressedColor = R.color.buttonPressedColor;
    public static final int buttonSecondary = R.color.buttonSecondary;
    public static final int buttonTextColor = R.color.buttonTextColor;
    public static final int colorPrimary = R.color.colorPrimary;
    public static final int couponActionNormal = R.color.couponActionNormal;
    public static final int couponActionPressed = R.color.couponActionPressed;
    public static final int downloadTextColor = R.color.downloadTextColor;
    public static final int productBorder = R.color.productBorder;
    public static final int productHighlight = R.color.productHighlight;
    public static final int productPressed = R.color.productPressed;
    public static final int shelfButtonNormal = R.color.shelfButtonNormal;
    public static final int shelfButtonPressed = R.color.shelfButtonPressed;
    public static final int shelfHeaderIcon = R.color.shelfHeaderIcon;
    /**
     * statusBar reads the status_bar resource, so the Java name is not the one to search for.
     */
    public static final int statusBar = R.color.status_bar;
}
