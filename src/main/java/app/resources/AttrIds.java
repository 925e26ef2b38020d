/*
 * Holds the id of the animation resource attr_id under the name attrId.
 */
package app.resources;

import com.quanenia.mtrobomateplus.R;

public final class AttrIds {
    public static final int attrId = R.anim.attr_id;
}
