/*
 * Text view that sets its typeface on inflation from TypefaceCache, keyed by the font name held in
 * the openSansBold string resource.
 */
package lorritra;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.resources.ResourceIds;

import app.util.TypefaceCache;

public class OpenSansBoldTextView extends AppCompatTextView {
    public OpenSansBoldTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setTypeface(TypefaceCache.getTypeface(context,context.getString(ResourceIds.openSansBold)));
    }
}
