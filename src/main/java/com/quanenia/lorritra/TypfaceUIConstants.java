/*
 * Holds compile-time constants for the icon font and its colors. Each String is one character that
 * shows a glyph when drawn in the icon typeface, as VNotesDialog does by passing RATING_STAR and a
 * color to Utility.applyRoboTypface. Several icons come as a trio of glyph, text color and
 * background color that are applied together. Every field is static final and set from a literal
 * or an android.graphics.Color constant, so javac copies the values into each class that reads
 * them, and changing one means recompiling those callers too.
 */
package com.quanenia.lorritra;

import android.graphics.Color;

public class TypfaceUIConstants {

    /**
     * CORRECT_ANSWER and WEBLINK_ICON hold the same character and so draw the same glyph; to
     * change one of them, edit only that field.
     */
    public static final String CORRECT_ANSWER = "Ð";
    public static final String WEBLINK_ICON = "Ð";
    public static final String RUPEES_ICON = "Z";
    public static final String FULL_SCREEN_ICON = ")";
    public static final String NORMAL_SCREEN_ICON = "(";

    public static final String PLAY_ICON = "L";
    public static final String PAUS_ICON = "k";
    /**
     * A backslash-u escape and a literal non-ASCII character both give a single char. Literals
     * like those above come out right only if the source is compiled in the encoding it was saved
     * in, while escapes read the same under any encoding.
     */
    public static final String SD_CARD_ICON = "\u0109";
    public static final String OFFLINE_ICON = "v";
    public static final String ONLINE_ICON = "§";

    public static final String INFO_ICON = "\u0169";
    public static final String CALL_NOW_ICON = "\u0148";
    /**
     * An ARGB int: the leading ff byte makes the color fully opaque, and the next three bytes are
     * red, green and blue.
     */
    public static final int NO_INTERNET_TEXTCOLOR = 0xff919fb4;
    public static final String NO_INTERNET_ICON_TEXT = "\u014b";

    public static final String POWERED_BY_QUANENIA = "P";
    public static final String QUANENIA_LOGO = "R";
    public static final String EMPTY_IMAGE = "ß";
    public static final String DUMMY_PIC_USERPROFILE = "q";

    /**
     * The Java escape makes this a one-character string holding a single backslash.
     */
    public static final String ASSESSMENT_PEN = "\\";
    public static final String ASSESSMENT_SUBMIT = "Ö";
    public static final String ASSESSMENT_CAPTURE = "\u00E0";
    public static final String ASSESSMENT_UPLOAD = "ý";

    public static final String SETTING_ICON_TEXT = "\u00e2";
    /**
     * The SETTING and EDIT trios use black text and the trios from ADMINSETTING to MSTORE use
     * white text. All of them use a transparent background, so only the glyph shows.
     */
    public static final int SETTING_ICON_TEXTCOLOR = Color.BLACK;
    public static final int SETTING_ICON_BG_COLOR = Color.TRANSPARENT;

    public static final String EDIT_ICON_TEXT = "e";
    public static final int EDIT_ICON_TEXTCOLOR = Color.BLACK;
    public static final int EDIT_ICON_BG_COLOR = Color.TRANSPARENT;

    public static final String MySCHEDULE_ICON_TEXT = "d";
    public static final String CALENDER_ICON_TEXT = "\u00f0";

    public static final String SEARCH_ICON = "s";


    public static final String VIDEO_ICON = "j";
    public static final String PDF_ICON = "þ";

    public static final String ADMINSETTING_ICON_TEXT = "\u00e3";
    public static final int ADMINSETTING_ICON_TEXTCOLOR = Color.WHITE;
    public static final int ADMINSETTING_ICON_BG_COLOR = Color.TRANSPARENT;

    public static final String GROUPS_ICON_TEXT = "g";
    public static final int GROUPS_ICON_TEXTCOLOR = Color.WHITE;
    public static final int GROUPS_ICON_BG_COLOR = Color.TRANSPARENT;

    public static final String DYNAMIC_TEST_ICON_TEXT = "A";
    public static final int DYNAMIC_TEST_ICON_TEXTCOLOR = Color.WHITE;
    public static final int DYNAMIC_TEST_ICON_BG_COLOR = Color.TRANSPARENT;

    public static final String INITIALIZE_ICON_TEXT = "\u00e5";
    public static final int INITIALIZE_ICON_TEXTCOLOR = Color.WHITE;
    public static final int INITIALIZE_ICON_BG_COLOR = Color.TRANSPARENT;

    public static final String MIGRATE_ICON_TEXT = "\u00e4";
    public static final int MIGRATE_ICON_TEXTCOLOR = Color.WHITE;
    public static final int MIGRATE_ICON_BG_COLOR = Color.TRANSPARENT;

    public static final String MY_BAG_ICON_TEXT = "b";
    public static final int MY_BAG_ICON_TEXTCOLOR = Color.WHITE;
    public static final int MY_BAG_ICON_BG_COLOR = Color.TRANSPARENT;

    public static final String UNLOCK_ICON_TEXT = "u";
    public static final int UNLOCK_ICON_TEXTCOLOR = Color.WHITE;
    public static final int UNLOCK_ICON_BG_COLOR = Color.TRANSPARENT;

    public static final String PERFORMANCE_ICON_TEXT = "p";
    public static final int PERFORMANCE_ICON_TEXTCOLOR = Color.WHITE;
    public static final int PERFORMANCE_ICON_BG_COLOR = Color.TRANSPARENT;

    public static final int MSTORE_ICON_TEXTCOLOR = Color.WHITE;
    public static final int MSTORE_ICON_BG_COLOR = Color.TRANSPARENT;
    public static final String MSTORE_ICON_TEXT = "\u015D";

    public static final int SNO_INTERNET_BG_COLOR = Color.TRANSPARENT;


    /**
     * ASSESSMENT_REARRANGE and ICON_REARRANGE hold the same character and can be swapped without
     * changing what is drawn.
     */
    public static final String ASSESSMENT_REARRANGE = "\u0142";

    public static final String ICON_REARRANGE = "\u0142";

    public static final String RADIO_BUTTON_UP_ICON = "õ";
    public static final String RADIO_BUTTON_DOWN_ICON = "ô";

    public static final String ABOUT_ROBOMATE_ICON = "ÿ";

    public static final String BACK_BUTTON_ICON = "<";
    public static final String NEXT_BUTTON_ICON = ">";
    public static final String CLOSE_BUTTON_ICON = "x";

    public static final String SHARE_ICON = "@";
    public static final String COURSE_CHANGE_ICON = "\u0194";
    public static final String SYNC_ICON = "S";

    public static final String DOWN_ARROW_TEXT = "G";
    public static final String UP_ARROW_TEXT = "H";
    public static final String ARROW_BACK_BUTTON = "~";

    public static final String MATHS_ICON = "Ā";
    public static final String CHEMISTRY_ICON = "\u010C";
    public static final String PHYSICS_ICON = "\u01A4";
    public static final String BIOLOGY_ICON = "\u0181";

    public static final String PERFORMANCE_FILTER_ICON = "ñ";
    public static final String FRENCH_ICON = "f";

    public static final String AV_ICON = "Q";

    /**
     * The five TESTO level glyphs are not at evenly spaced code points, so a level's glyph cannot
     * be computed from LEVEL_ONE; pick the field by name.
     */
    public static final String TESTO_STAR = "\u016F";
    public static final String TESTO_LEVEL_ONE = "Ì";
    public static final String TESTO_LEVEL_TWO = "Í";
    public static final String TESTO_LEVEL_THREE = "\u0113";
    public static final String TESTO_LEVEL_FOUR = "\u0114";
    public static final String TESTO_LEVEL_FIVE = "\u013C";
    public static final String TESTO_FLAG_LEFT = "İ";
    public static final String TESTO_FLAG_RIGHT = "ı";
    public static final String TESTO_STAR_CUP = "\u0170";
    public static final String TESTO_GENERATE_TEST = "\u013D";
    public static final String TESTO_CHALLENGE_ICON = "\u0157";

    public static final String LOCK_ICON_TEXT = "l";

    /**
     * INAPP_SOLN_ICON and SOLUTION_ICON share one character. INAPP_VIDEO_ICON and
     * INAPP_DYTEST_ICON repeat the characters of VIDEO_ICON and DYNAMIC_TEST_ICON_TEXT, so each
     * pair draws the same glyph.
     */
    public static final String INAPP_SOLN_ICON = "Š";
    public static final String SOLUTION_ICON = "Š";
    public static final String INAPP_VIDEO_ICON = "j";
    public static final String INAPP_DYTEST_ICON = "A";
    public static final String INAPP_EOC_ICON = "ś";
    public static final String INAPP_EOL_ICON = "\u0162";
    public static final String INAPP_EOM_ICON = "\u015F";


    public static final String YOU_ICON = "Y";

    public static final String NOTES_QUESTIONPAPER_ICON = "ü";

    public static final String RENEW_ICON = "\u0156";
    public static final String MY_REFERALS_ICON = "\u0159";

    public static final String NOTIFICATION_ICON = "i";

    public static final String WIFI_ERROR_ICON = "W";

    public static final String RATING_STAR = "\u0103";

    /**
     * Each rating level has a selected and a non-selected glyph. Their code points follow no
     * single order: VERYGOOD's selected char is below its non-selected one, while GOOD's is above.
     * Always use the named field.
     */
    public static final String RATING_DIDNTHELPME_NONSELECTED = "\u011D";
    public static final String RATING_DIDNTHELPME_SELECTED = "\u011E";
    public static final String RATING_CANBEBETTER_NONSELECTED = "\u011F";
    public static final String RATING_CANBEBETTER_SELECTED = "\u0122";
    public static final String RATING_GOOD_NONSELECTED = "\u0127";
    public static final String RATING_GOOD_SELECTED = "\u012D";
    public static final String RATING_VERYGOOD_SELECTED = "\u012B";
    public static final String RATING_VERYGOOD_NONSELECTED = "\u012C";
    public static final String RATING_IAMLOVINGIT_NONSELECTED = "\u0129";
    public static final String RATING_IAMLOVINGIT_SELECTED = "\u0128";

    public static final String BROWSE_COURSE_ICON = "\u0111";

    /**
     * Plain ASCII letters and digits become glyphs only in a view set to the icon typeface; in an
     * ordinary font they show as the characters themselves.
     */
    public static final String ICON_TICK_MARK = "8";
    public static final String ICON_DOWNLOAD = "D";
    public static final String ICON_UPLOAD = "U";
    public static final String ICON_DROPDOWN = "¿";
}
