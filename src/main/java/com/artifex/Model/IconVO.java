package com.artifex.Model;

/**
 * The icon a page asset is shown with: its glyph text, colours and whether it takes the asset's
 * own size.
 */
public class IconVO {
    private String icontext;
    private IconColor iconcolor;
    private boolean isresizable;

    public String getIcontext() {
        return icontext;
    }

    public void setIcontext(String icontext) {
        this.icontext = icontext;
    }

    public IconColor getIconcolor() {
        return iconcolor;
    }

    public void setIconcolor(IconColor iconcolor) {
        this.iconcolor = iconcolor;
    }

    public boolean isResizable() {
        return isresizable;
    }
}
