/*
 * Colour resource ids under camel-case names, sorted alphabetically by field. The fields hold ids,
 * not colour values, so a colour must be read through Resources or ContextCompat.getColor.
 */
package app.resources;

import com.quanenia.mtrobomateplus.R;

public final class ColorRes {
    public static final int accentColor = R.color.accentColor;
    public static final int backButtonText = R.color.backButtonText;
    /**
     * buttonNormal and buttonPressed map to the snake-case resources button_normal and
     * button_pressed. These are different resources from buttonNormalColor and buttonPressedColor,
     * so swapping one for the other changes the id used.
     */
    public static final int buttonNormal = R.color.button_normal;
    public static final int buttonNormalColor = R.color.buttonNormalColor;
    public static final int buttonPressed = R.color.button_pressed;
    public static final int buttonPressedColor = R.color.buttonPressedColor;
    public static final int closeIconColor = R.color.closeIconColor;
    /**
     * colorAccent and accentColor are two separate colour resources with two separate ids.
     */
    public static final int colorAccent = R.color.colorAccent;
    public static final int colorHighlight = R.color.colorHighlight;
    public static final int colorOwnText = R.color.colorOwnText;
    public static final int colorPanel = R.color.colorPanel;
    public static final int colorPrimary = R.color.colorPrimary;
    public static final int colorSecondary = R.color.colorSecondary;
    public static final int colorSelected = R.color.colorSelected;
    public static final int colorSelectedText = R.color.colorSelectedText;
    public static final int colorStatusBar = R.color.colorStatusBar;
    public static final int colorStatusD = R.color.colorStatusD;
    public static final int colorStatusSG = R.color.colorStatusSG;
    public static final int colorStatusST = R.color.colorStatusST;
    public static final int colorText = R.color.colorText;
    public static final int deleteIcon = R.color.deleteIcon;
    public static final int dialogButtonNormal = R.color.dialogButtonNormal;
    public static final int headerPressed = R.color.headerPressed;
    public static final int iconAccent = R.color.iconAccent;
    public static final int iconColor = R.color.iconColor;
    public static final int play_icon_color = R.color.play_icon_color;
    public static final int revisionButton = R.color.revisionButton;
    public static final int revisionIcon = R.color.revisionIcon;
    public static final int searchText = R.color.searchText;
    /**
     * statusBar points at status_bar, status_bar_color keeps its own name, and colorStatusBar is a
     * third resource, so these three fields are three different ids.
     */
    public static final int statusBar = R.color.status_bar;
    public static final int status_bar_color = R.color.status_bar_color;
    public static final int toggleIconColor = R.color.toggleIconColor;
}
