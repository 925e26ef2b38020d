package com.artifex.mupdfdemo;

import android.graphics.RectF;

/**
 * Stand-in for MuPDF's LinkInfo (the MuPDF library is not available): a link area on a PDF page,
 * in page points, with the web address or the target page (-1 when it has none).
 */
public class LinkInfo {
    public final RectF rect;
    public final String uri;
    public final int pageNumber;

    public LinkInfo(RectF rect, String uri, int pageNumber) {
        this.rect = rect;
        this.uri = uri;
        this.pageNumber = pageNumber;
    }
}
