package com.artifex.Model;

/**
 * Colours of an asset's icon, kept as the colour strings of the page JSON.
 */
public class IconColor {
    private String background;
    private String foreground;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getForeground() {
        return foreground;
    }
}
