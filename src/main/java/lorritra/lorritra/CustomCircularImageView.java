package lorritra.lorritra;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Round profile picture of the drawer header and the profile screen.
 */
public class CustomCircularImageView extends CircleImageView {

    public CustomCircularImageView(Context context) {
        super(context);
    }

    public CustomCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
