package callbacks;

import android.view.View;

/**
 * A click listener whose subclasses answer a tap in onClicked.
 */
public abstract class ClickCallback implements View.OnClickListener {

    public abstract void onClicked(View v);

    @Override
    public void onClick(View v) {
        onClicked(v);
    }
}
