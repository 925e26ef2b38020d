package listeners;

import android.view.View;

/**
 * Told which subject tab the user tapped.
 */
public interface SubjectTabListener {
    void onSubjectTabClicked(View view, int position);

    default void onTabSelected(View view, int position) {
        onSubjectTabClicked(view, position);
    }
}
