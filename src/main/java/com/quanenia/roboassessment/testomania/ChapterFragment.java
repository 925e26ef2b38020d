/*
 * Shows one subject's chapters as a selectable single-column list and starts test generation for
 * the chapters chosen. The hosting activity pushes chapters in through setChapters, possibly
 * before this fragment's view exists, so the list is kept in a field and handed to a fresh adapter
 * when the view is bound. Each tap or long press toggles a chapter in the adapter's selection, and
 * the continue button is then enabled only while at least one chapter is selected. Continue
 * converts that selection to ChapterVo objects and passes them to GeneratingTestActivity.
 */
package com.quanenia.roboassessment.testomania;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model3.ChapterInfo;
import app.util.AppUtils;

import java.util.ArrayList;

import res.ColorIds;
import res.IdRes;
import res.LayoutIds;
import res.RString;

import adapter.ChapterListAdapter;
import adapter.ChapterSelectionListener;
import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtrobomateplus.testomania.GeneratingTestActivity;

public class ChapterFragment extends Fragment implements android.view.View.OnClickListener, ChapterSelectionListener {

    TextView titleView;
    Button actionButton;

    /**
     * chapters keeps the last list given to setChapters, so a view created later can still show
     * it.
     */
    ArrayList<ChapterInfo> selectedChapters, chapters;

    RecyclerView chapterRecycler;
    ChapterListAdapter chapterAdapter;

    private void bindViews(View view) {

        selectedChapters = new ArrayList<>();

        titleView = (TextView) view.findViewById(IdRes.tv_title);
        actionButton = (Button) view.findViewById(IdRes.btn_continue);

        chapterRecycler = (RecyclerView) view.findViewById(IdRes.rv_chapters);
        // A span count of 1 lays the chapters out as a single column.
        chapterRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        AppUtils.setSelectorBackground(getActivity(),actionButton, 0,
                ColorIds.theme_primary,
                ColorIds.theme_secondary,
                ColorIds.theme_accent,
                ColorIds.theme_accent);

        // The button starts disabled at half opacity; the check below enables it only if the new
        // adapter already reports a selection.
        actionButton.setEnabled(false);
        actionButton.setAlpha(0.5f);

        // Replaces any adapter that setChapters created before the view existed. The stored
        // chapters are passed on, but a selection held by that earlier adapter is not.
        chapterAdapter = new ChapterListAdapter(getActivity(), this);

        chapterAdapter.setChapters(chapters);

        chapterRecycler.setAdapter(chapterAdapter);

        if (chapterAdapter.selectedChapters.size() <= 0) {
            actionButton.setEnabled(false);
            actionButton.setAlpha(0.5f);
        } else {
            actionButton.setEnabled(true);
            actionButton.setAlpha(1f);
        }
    }

    private void applyLabels() {
        AppUtils.setFont(getActivity(),titleView, getString(RString.font_regular));
        AppUtils.setFont(getActivity(),actionButton, getString(RString.font_regular));
    }

    private void bindListeners() {
        actionButton.setOnClickListener(this);
    }

    /**
     * Toggles the chapter at position in the adapter, then sets the button from the selection
     * size. For example, unselecting the only chosen chapter leaves size 0, so the button is
     * disabled at 0.5 alpha; selecting one gives size 1 and full opacity.
     */
    private void updateButtonState(int position){
        chapterAdapter.toggleSelection(position);

        if (chapterAdapter.selectedChapters.size() <= 0) {
            actionButton.setEnabled(false);
            actionButton.setAlpha(0.5f);
        } else {
            actionButton.setEnabled(true);
            actionButton.setAlpha(1f);
        }
    }

    @Override
    public void onChapterSelected(int position) {
        updateButtonState(position);
    }

    /**
     * Handled the same way as a tap; returns true to report the long press as handled.
     */
    @Override
    public boolean onChapterLongPressed(int position) {
        updateButtonState(position);
        return true;
    }

    /**
     * Can run before onViewCreated when the activity's chapter load finishes for a page whose view
     * is not built yet. In that case an adapter is created here, and the button is updated only
     * once it exists.
     */
    public void setChapters(ArrayList<ChapterInfo> chapters) {
        this.chapters = chapters;
        if (chapterAdapter == null) {
            chapterAdapter = new ChapterListAdapter(getActivity(), this);
        }

        chapterAdapter.setChapters(this.chapters);
        chapterAdapter.notifyDataSetChanged();

        if (actionButton != null) {
            actionButton.setEnabled(false);
            actionButton.setAlpha(0.5f);

            if (chapterAdapter.selectedChapters.size() <= 0) {
                actionButton.setEnabled(false);
                actionButton.setAlpha(0.5f);
            } else {
                actionButton.setEnabled(true);
                actionButton.setAlpha(1f);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            // The selection is read from the adapter, which is the list that updateButtonState
            // toggles.
            if (chapterAdapter.selectedChapters.size() > 0) {
                Intent startTest = new Intent(getActivity(), GeneratingTestActivity.class);
                // GeneratingTestActivity and the screens after it read the list as ChapterVo.
                ArrayList<ChapterVo> selectedChapterVos = new ArrayList<>();
                for (ChapterInfo chapter : chapterAdapter.selectedChapters) {
                    ChapterVo chapterVo = new ChapterVo();
                    chapterVo.setChapterCode(chapter.getChapterCode());
                    chapterVo.setChapterName(chapter.getChapterName());
                    chapterVo.setChapterDisplayName(chapter.getChapterDisplayName());
                    selectedChapterVos.add(chapterVo);
                }
                // The list goes in through the Serializable overload of putExtra, so each
                // ChapterVo has to be serializable for the extra to be written.
                startTest.putExtra("SelectedChapterList", selectedChapterVos);
                startActivity(startTest);
            } else {
                // Reached only when continue is clicked with an empty selection; the user is asked
                // to pick chapters instead.
                AppUtils.showToast(getActivity(), "Please select chapter(s) to continue.", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(LayoutIds.testomania_fragment_chapters, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first because applyLabels and bindListeners use the fields that
        // bindViews assigns.
        bindViews(view);
        applyLabels();
        bindListeners();
    }
}
