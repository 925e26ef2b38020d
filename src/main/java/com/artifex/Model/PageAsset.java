package com.artifex.Model;

/**
 * One interactive asset of a book page (link, image, audio, video, page jump...), read by Gson from
 * the page's PageAssets JSON.
 */
public class PageAsset {
    private String type;
    private String url;
    private Dimensions dimension;
    private IconVO icon;
    private boolean isinline;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public Dimensions getDimension() {
        return dimension;
    }

    public void setDimension(Dimensions dimension) {
        this.dimension = dimension;
    }

    public IconVO getIcon() {
        return icon;
    }

    public void setIcon(IconVO icon) {
        this.icon = icon;
    }

    public boolean isInline() {
        return isinline;
    }
}
