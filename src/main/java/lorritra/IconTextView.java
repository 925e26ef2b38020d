/*
 * Text view that runs every text through IconFont.toIconText and takes its font from the iconFont
 * string resource when inflated; setIconTypeFace swaps the font later.
 */
package lorritra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.resources.ResourceIds;

import xg.IconFont;

public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconFont();
    }

    private void applyIconFont() {
        // Layout-editor previews skip the font and set the current text again, so it still goes
        // through the override.
        if (!isInEditMode()) {
            IconFont.setFont(getResources().getString(ResourceIds.iconFont), this);
        } else {
            setText(getText());
        }
    }

    public void setIconTypeFace(final String fontName){
        IconFont.setFont(fontName,this);
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        super.setText(IconFont.toIconText(text), type);
    }
}
