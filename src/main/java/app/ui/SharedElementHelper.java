package app.ui;

import android.app.SharedElementCallback;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * Enter shared-element callback of the subject screens: maps the shared element names to the
 * views last handed to setSharedElements (the subject icon of the tapped subject).
 */
public class SharedElementHelper extends SharedElementCallback {
    private View[] mSharedElements = new View[0];

    public void setSharedElements(View... sharedElements) {
        mSharedElements = sharedElements;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        for (View view : mSharedElements) {
            if (view != null && view.getTransitionName() != null) {
                sharedElements.put(view.getTransitionName(), view);
            }
        }
    }
}
