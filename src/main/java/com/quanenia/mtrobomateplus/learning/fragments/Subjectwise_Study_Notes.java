/*
 * Lists the study notes and the question sets of the subject currently chosen in the course
 * structure, each in its own vertical RecyclerView section. The subject code comes from a stored
 * preference. Both lists are read from the product's course database in onActivityCreated, after
 * onCreateView has bound the views. A section with no items is hidden together with its container,
 * so only non-empty sections appear. Both sections use the same adapter class and differ only in
 * their data.
 */
package com.quanenia.mtrobomateplus.learning.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.learning.adapters.StudyNotesAdapter;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class Subjectwise_Study_Notes extends Fragment {
    TextView mStudyIcon, mTvStudyNotes;
    TextView mQuestionIcon, mTvQuestion;
    RecyclerView recycler_studyNotes, recycler_QuestionPaper;
    LinearLayout mQuestionSetContainer, mStudyNotesContainer;
    StudyNotesAdapter mStudyAdapter;
    StudyNotesAdapter mQuestionAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subjectwise_study_notes, container, false);
        Initialization(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The course database name is resolved from the activity context, and both queries below
        // use it.
        String dbName = Utility.getProductDatabaseName(getActivity());

        // If the preference is unset, the subject code falls back to an empty string, which is
        // passed to the query as is.
        ArrayList<ProductContentDetailVo> arrStudy = DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).getSubjectWiseNotes(MTPreferenceUtils.getString("pref_key_course_structure_subject_code", "", getActivity()));
        // Null and empty results are treated alike. For example, with zero notes the RecyclerView
        // and StudyNotesContainer are both set to GONE and no adapter is created.
        if (arrStudy != null && arrStudy.size() > 0) {
            // Each list gets its own layout manager, because a LayoutManager can be attached to
            // only one RecyclerView at a time.
            LinearLayoutManager layoutManager_study = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mStudyAdapter = new StudyNotesAdapter(getActivity());
            mStudyAdapter.setData(arrStudy);
            recycler_studyNotes.setLayoutManager(layoutManager_study);
            recycler_studyNotes.setAdapter(mStudyAdapter);
        } else {
            recycler_studyNotes.setVisibility(View.GONE);
            mStudyNotesContainer.setVisibility(View.GONE);
        }
        // Reads the same preference key again, so both sections refer to the same subject.
        ArrayList<ProductContentDetailVo> arrQuestionSet = DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).getSubjectWiseQuestionSets(MTPreferenceUtils.getString("pref_key_course_structure_subject_code", "", getActivity()));
        if (arrQuestionSet != null && arrQuestionSet.size() > 0) {
            LinearLayoutManager layoutManager_Question = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mQuestionAdapter = new StudyNotesAdapter(getActivity());
            mQuestionAdapter.setData(arrQuestionSet);
            recycler_QuestionPaper.setLayoutManager(layoutManager_Question);
            recycler_QuestionPaper.setAdapter(mQuestionAdapter);
        } else {
            // Hiding the container as well as the list removes the whole question-set section, not
            // just its rows.
            recycler_QuestionPaper.setVisibility(View.GONE);
            mQuestionSetContainer.setVisibility(View.GONE);
        }


    }


    private void Initialization(View v) {
        mStudyIcon = (TextView) v.findViewById(R.id.txtIconStudyNotes);
        mQuestionIcon = (TextView) v.findViewById(R.id.txtIconQuestionPaper);
        mTvStudyNotes = (TextView) v.findViewById(R.id.txtStudyNotes);
        mTvQuestion = (TextView) v.findViewById(R.id.txtQuestionPaper);
        recycler_studyNotes = (RecyclerView) v.findViewById(R.id.recyclerView_StudyNotes);
        recycler_QuestionPaper = (RecyclerView) v.findViewById(R.id.recyclerView_QuestionPaper);
        mQuestionSetContainer = (LinearLayout) v.findViewById(R.id.QuestionSetContainer);
        mStudyNotesContainer = (LinearLayout) v.findViewById(R.id.StudyNotesContainer);
        // Both icon views get the same glyph string, the title text color and a transparent
        // background through the Roboto helper, with -1.0F passed as the final argument.
        Utility.applyRoboTypface(getActivity(), mStudyIcon, "\u00f0", getResources().getColor(R.color.title_text_color), Color.TRANSPARENT, -1.0F);
        Utility.applyRoboTypface(getActivity(), mQuestionIcon, "\u00f0", getResources().getColor(R.color.title_text_color), Color.TRANSPARENT, -1.0F);
        // The two section labels use the same OpenSans regular face as the text views in the other
        // performance tabs.
        Utility.applyOpenSansTypface(getActivity(), mTvStudyNotes, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mTvQuestion, getString(R.string.opensans_regular_2));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
