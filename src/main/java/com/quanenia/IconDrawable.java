/*
 * Draws one text glyph in a typeface loaded from an asset font, sizing the text to the drawable's
 * bounds at each draw. Without actionBarSize, the intrinsic size stays -1, so the host's bounds
 * alone decide the size. color and actionBarSize return this so calls can be chained.
 */
package com.quanenia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Draws one glyph of an icon font (a font file among the app's assets) centred in its bounds, at
 * the size of its bounds unless actionBarSize() fixes the size of an action-bar icon.
 */
public class IconDrawable extends Drawable {
    private final Context mContext;
    private final String mGlyph;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 tells layouts the drawable has no intrinsic width or height.
     */
    private int mSize = -1;

    public IconDrawable(Context context, String glyph, String ttfFileName) {
        mContext = context;
        mGlyph = glyph;
        try {
            // If the font asset cannot be loaded, the default typeface draws the glyph instead.
            mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), ttfFileName));
        } catch (RuntimeException e) {
            mPaint.setTypeface(Typeface.DEFAULT);
        }
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sizes the icon as an action-bar icon (32dp).
     */
    public IconDrawable actionBarSize() {
        // 32dp in pixels, for example 64 at density 2.
        mSize = Math.round(32 * mContext.getResources().getDisplayMetrics().density);
        setBounds(0, 0, mSize, mSize);
        invalidateSelf();
        return this;
    }

    public IconDrawable color(int color) {
        mPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // 80% of the shorter side, for example 80 px text in 100x120 bounds.
        mPaint.setTextSize(Math.min(b.width(), b.height()) * 0.8f);
        // The ascent is negative, so this centres the glyph's height on the bounds: with ascent
        // -40 and descent 10 the baseline sits 15 px below the centre.
        float y = b.exactCenterY() - (mPaint.descent() + mPaint.ascent()) / 2;
        canvas.drawText(mGlyph, b.exactCenterX(), y, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
