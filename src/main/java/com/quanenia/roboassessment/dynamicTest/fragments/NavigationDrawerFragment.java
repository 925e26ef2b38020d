/*
 * Builds a plain list of six navigation labels from string resources and reports each tap to the
 * host activity, which onAttach casts to NavigationDrawerCallbacks. setUp must be given the drawer
 * before a tap can close it; until then a tap still reaches the callback.
 */
package com.quanenia.roboassessment.dynamicTest.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.quanenia.mtrobomateplus.R;

/**
 * The menu drawer of the assessment dashboard (DashboardActivity) on large devices: Home, Profile,
 * Share, About, Help and Settings. A tapped item closes the drawer and goes to the host with its
 * position and text.
 */
public class NavigationDrawerFragment extends Fragment {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position, String itemText);
    }

    private NavigationDrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // NavigationDrawerCallbacks, so attaching this fragment to any other activity fails here.
        callbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The array order fixes the position passed to the callback: 0 is Home, 5 is Settings.
        final String[] items = {getString(R.string.nav_home), getString(R.string.nav_profile), getString(R.string.nav_share),
                getString(R.string.nav_about), getString(R.string.nav_help), getString(R.string.nav_settings)};
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Null until setUp runs; a tap then skips the close but is still reported.
            if (drawerLayout != null)
                drawerLayout.closeDrawer(Gravity.LEFT);
            // position indexes the same array the adapter shows, so the text passed always matches
            // the tapped row.
            if (callbacks != null)
                callbacks.onNavigationDrawerItemSelected(position, items[position]);
        });
        return list;
    }

    /**
     * fragmentId is not used; only the drawer is kept.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }
}
