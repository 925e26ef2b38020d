package listeners;

import android.view.View;

/**
 * Told when a subject of the subject strip is tapped.
 */
public interface SubjectTabListener {

    void onSubjectTabClicked(View view, int position);
}
