/*
 * Draws a fixed string as a drawable in 30-pixel dark gray anti-aliased text, passing alpha and
 * any color filter to the paint.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {
    private final String text;

    private final Paint paint;

    public TextDrawable(String text) {
        this.text = text;

        this.paint = new Paint();
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(30f);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void draw(Canvas canvas) {
        // The text starts at x 0 with its baseline 6 pixels down, so most of each glyph sits above
        // the top edge and the drawable bounds play no part.
        canvas.drawText(text, 0f, 6f, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
