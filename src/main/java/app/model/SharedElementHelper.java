/*
 * Gathers the shared views for an activity transition: the window's status bar background when
 * asked for, then the navigation bar background, then any caller pairs, all returned as one array
 * in that order. Each window view is paired with its own transition name, and a view the decor
 * view lacks is dropped.
 */
package app.model;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedElementHelper {

    /**
     * Skips null so a missing bar leaves no gap in the list; the pair takes whatever transition
     * name the view has, even null.
     */
    private static void addTransitionPair(View view, List<Pair> sharedPairs) {
        if (view == null) {
            return;
        }

        Pair<View, String> pair = new Pair<>(
                view,
                view.getTransitionName()
        );
        sharedPairs.add(pair);
    }

    public static Pair<View, String>[] getSharedElements(@NonNull Activity activity, boolean includeStatusBar, Pair ... pairs) {
        View decorView = activity.getWindow().getDecorView();
        View statusBar = includeStatusBar
                ? decorView.findViewById(android.R.id.statusBarBackground)
                : null;
        View navigationBar = decorView.findViewById(android.R.id.navigationBarBackground);

        List<Pair> sharedPairs = new ArrayList<>(3);
        addTransitionPair(statusBar, sharedPairs);
        addTransitionPair(navigationBar, sharedPairs);
        if (pairs != null) {
            // A call with one null argument arrives as a one-element array holding null, and that
            // case adds nothing, while null elements among several pairs are kept.
            if (!(pairs.length == 1 && pairs[0] == null)) {
                sharedPairs.addAll(Arrays.asList(pairs));
            }
        }
        return sharedPairs.toArray(new Pair[sharedPairs.size()]);
    }


}
