package listener;

import android.view.View;

/**
 * Told when a product of the product strip is tapped.
 */
public interface CategoryClickListener {

    void onItemClick(View view, int position);
}
