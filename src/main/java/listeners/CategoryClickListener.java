package listeners;

import android.view.View;

/**
 * Told when a course category row is tapped.
 */
public interface CategoryClickListener {

    void onCategoryClick(View v, int position);
}
