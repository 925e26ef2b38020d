/*
 * Shows a five-column RecyclerView grid backed by GridAdapter, and relays selection changes and
 * the drawer's open and close events to the host activity, which onAttach casts to DrawerCallback.
 * onCreateView must run before setUp, because the drawer listener uses the adapter it creates, and
 * setUp needs the activity's view tree to find the drawer's view. A selected position maps to the
 * question list held by SessionHolder, from which the question's section id is taken.
 */
package com.quanenia.roboassessment.dynamicTest.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model3.ContentItem;
import app.resources.SessionHolder;
import exam.GridAdapter;
import ui.ChapterTestView;

/**
 * The answer panel of a timed test (DynamicTestDisplayActivity): a drawer holding the grid of
 * question numbers, coloured by answered, skipped and marked. A tapped number goes to the host
 * through DrawerCallback.onQuestionSelected; opening and closing the drawer refresh the grid and
 * are reported through onDrawerStateChanged.
 */
public class TestTemplateFragment extends Fragment implements ChapterTestView {

    public interface DrawerCallback {
        void onQuestionSelected(int position, int sectionId);

        void onDrawerStateChanged(boolean isOpen, GridAdapter adapter);
    }

    private DrawerCallback callback;
    private GridAdapter adapter;
    private DrawerLayout drawerLayout;
    private View containerView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement DrawerCallback.
        callback = (DrawerCallback) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Five question numbers per row.
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 5));
        // The fragment is handed to the adapter as its ChapterTestView, the type whose
        // onSelectionChanged below forwards a selection to the host.
        adapter = new GridAdapter(inflater.getContext(), this, true, true);
        grid.setAdapter(adapter);
        return grid;
    }

    /**
     * fragmentId is the id of this fragment's view in the host layout, drawerLayout the drawer
     * holding it.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        // containerView is the drawer child that isDrawerOpen checks; getActivity() is null if
        // setUp runs before the fragment is attached.
        this.containerView = getActivity().findViewById(fragmentId);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Every cell is redrawn on each opening, so answers given since the last opening
                // show their current state.
                adapter.notifyDataSetChanged();
                if (callback != null)
                    callback.onDrawerStateChanged(true, adapter);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing reports the state but does not refresh the grid.
                if (callback != null)
                    callback.onDrawerStateChanged(false, adapter);
            }
        });
    }

    public boolean isDrawerOpen() {
        // Returns false rather than throwing until setUp has run.
        return drawerLayout != null && containerView != null && drawerLayout.isDrawerOpen(containerView);
    }

    /**
     * Item actions are ignored in this grid.
     */
    @Override
    public void onItemAction(ContentItem item, Boolean isTest, LinearLayout layout) {
    }

    @Override
    public void onSelectionChanged(int position, int previousPosition) {
        // The position indexes SessionHolder's question list, so it must lie within that list or
        // get throws IndexOutOfBoundsException; the section id of that question is passed along
        // with it.
        if (callback != null)
            callback.onQuestionSelected(position, SessionHolder.getInstance().getQuestionList().get(position).getSectionId());
    }
}
