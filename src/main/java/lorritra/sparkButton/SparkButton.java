package lorritra.sparkButton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The reward-coin button of the lecture screens' header: an image button that opens the rewards
 * pop-up when tapped.
 */
public class SparkButton extends ImageView {

    public SparkButton(Context context) {
        super(context);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SparkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
