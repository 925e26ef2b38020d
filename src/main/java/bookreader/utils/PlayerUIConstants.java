/*
 * Holds only static final values, with no methods or state. The colour ints are ARGB values,
 * several parsed from hex strings when the class loads, so reading any parsed colour loads and
 * parses all of them.
 */
package bookreader.utils;

import android.graphics.Color;

/**
 * Colours, labels and sizes of the reader's tool icons: bookmark (BM_), pen tool (PT_), the links'
 * resource list (BD_RESOURCES_) and the link icons on a page (OS_LINK_). The labels are plain text,
 * so that they read in any font. _BGC is a background colour, _FC a text colour.
 */
public class PlayerUIConstants {
    /**
     * Matches Android's baseline density of 160 dpi, where one dp is one pixel; a size measured
     * against it scales by densityDpi / 160, so 28 at 320 dpi becomes 56 pixels.
     */
    public static final int BASE_DPI = 160;

    public static final String BM_IC_TEXT = "\u2606";
    public static final String BM_IC_ADDED_TEXT = "\u2605";
    /**
     * Color.TRANSPARENT is 0, so the unselected bookmark icon has no visible background; the
     * bookmark set has no selected colours here.
     */
    public static final int BM_IC_UNSELECTED_BGC = Color.TRANSPARENT;
    public static final float BM_IC_FONT_SIZE = 28;

    public static final String PT_DEFAULT_IC_TEXT = "Pen";
    public static final int PT_DEFAULT_IC_SELECTED_FC = Color.WHITE;
    /**
     * parseColor on a six-digit hex string gives full alpha; it runs at class load, so a malformed
     * literal would fail the first time the class is used.
     */
    public static final int PT_DEFAULT_IC_SELECTED_BGC = Color.parseColor("#1E88E5");
    public static final int PT_DEFAULT_IC_UNSELECTED_FC = Color.parseColor("#212121");
    public static final int PT_DEFAULT_IC_UNSELECTED_BGC = Color.parseColor("#EEEEEE");
    /**
     * The three colour icons share the same label text, so only their text colour tells them
     * apart, and they have no selected values.
     */
    public static final String PT_BLACK_IC_TEXT = "\u25CF";
    public static final int PT_BLACK_IC_UNSELECTED_FC = Color.BLACK;
    public static final int PT_BLACK_IC_UNSELECTED_BGC = Color.parseColor("#EEEEEE");
    public static final String PT_BLUE_IC_TEXT = "\u25CF";
    public static final int PT_BLUE_IC_UNSELECTED_FC = Color.parseColor("#1E88E5");
    public static final int PT_BLUE_IC_UNSELECTED_BGC = Color.parseColor("#EEEEEE");
    public static final String PT_YELLOW_IC_TEXT = "\u25CF";
    public static final int PT_YELLOW_IC_UNSELECTED_FC = Color.parseColor("#FBC02D");
    public static final int PT_YELLOW_IC_UNSELECTED_BGC = Color.parseColor("#EEEEEE");
    public static final String PT_DISCARD_IC_TEXT = "Clear";
    /**
     * Discard has a selected text colour but no selected background.
     */
    public static final int PT_DISCARD_IC_SELECTED_FC = Color.parseColor("#C62828");
    public static final int PT_DISCARD_IC_UNSELECTED_FC = Color.parseColor("#212121");
    public static final int PT_DISCARD_IC_UNSELECTED_BGC = Color.parseColor("#EEEEEE");
    public static final String PT_ERASER_IC_TEXT = "Eraser";
    /**
     * The eraser's selected pair uses the same values as the default pen icon's selected pair.
     */
    public static final int PT_ERASER_IC_SELECTED_FC = Color.WHITE;
    public static final int PT_ERASER_IC_SELECTED_BGC = Color.parseColor("#1E88E5");
    public static final int PT_ERASER_IC_UNSELECTED_FC = Color.parseColor("#212121");
    public static final int PT_ERASER_IC_UNSELECTED_BGC = Color.parseColor("#EEEEEE");
    /**
     * The thickness icons differ only by their label glyph; they share one text colour and one
     * background.
     */
    public static final String PT_THICKNESS_BIG_IC_TEXT = "\u25CF";
    public static final int PT_THICKNESS_BIG_IC_UNSELECTED_FC = Color.parseColor("#212121");
    public static final int PT_THICKNESS_BIG_IC_UNSELECTED_BGC = Color.parseColor("#EEEEEE");
    public static final String PT_THICKNESS_MED_IC_TEXT = "\u2022";
    public static final int PT_THICKNESS_MED_IC_UNSELECTED_FC = Color.parseColor("#212121");
    public static final int PT_THICKNESS_MED_IC_UNSELECTED_BGC = Color.parseColor("#EEEEEE");
    public static final String PT_THICKNESS_SMALL_IC_TEXT = "\u00B7";
    public static final int PT_THICKNESS_SMALL_IC_UNSELECTED_FC = Color.parseColor("#212121");
    public static final int PT_THICKNESS_SMALL_IC_UNSELECTED_BGC = Color.parseColor("#EEEEEE");

    /**
     * Resource entries carry only a label and a background, with no text colour.
     */
    public static final String BD_RESOURCES_VIDEO_IC_TEXT = "Video";
    public static final int BD_RESOURCES_VIDEO_IC_UNSELECTED_BGC = Color.parseColor("#E53935");
    public static final String BD_RESOURCES_IMAGE_IC_TEXT = "Image";
    public static final int BD_RESOURCES_IMAGE_IC_UNSELECTED_BGC = Color.parseColor("#43A047");
    public static final String BD_RESOURCES_ACTIVITY_IC_TEXT = "Activity";
    public static final int BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC = Color.parseColor("#8E24AA");
    public static final String BD_RESOURCES_WEBLINK_IC_TEXT = "Web";
    public static final int BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC = Color.parseColor("#1E88E5");
    public static final String BD_RESOURCES_AUDIO_IC_TEXT = "Audio";
    public static final int BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC = Color.parseColor("#FB8C00");
    public static final String BD_RESOURCES_JUMP_TO_BOOK_IC_TEXT = "Page";
    /**
     * This background name leaves out _IC_, unlike its neighbours, so a search by the common
     * pattern misses it.
     */
    public static final int BD_RESOURCES_JUMP_TO_BOOK_UNSELECTED_BGC = Color.parseColor("#546E7A");

    /**
     * Single-letter labels with no colours set here.
     */
    public static final String OS_LINK_IC_AUDIO_TEXT = "A";
    public static final String OS_LINK_IC_VIDEO_TEXT = "V";
    public static final String OS_LINK_IC_WEBLINK_TEXT = "W";
    public static final String OS_LINK_IC_ACTIVITY_TEXT = "Q";
    public static final String OS_LINK_IC_IMAGE_TEXT = "I";
    public static final String OS_LINK_IC_JUMP_TO_BOOK_TEXT = "P";
}
