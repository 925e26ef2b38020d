package listeners;

import android.view.View;

/**
 * Tap on a course category in the category list.
 */
public interface CategoryClickListener {
    void onCategoryClick(View view, int position);
}
