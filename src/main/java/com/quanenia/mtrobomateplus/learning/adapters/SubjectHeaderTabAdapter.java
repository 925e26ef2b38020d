/*
 * Renders one tab per subject in a RecyclerView and highlights the tab at mSelectedPos with a
 * coloured label, a bold font and a coloured indicator. The host supplies the list through setData
 * and can move the highlight with setSelectedPosition, which redraws all tabs. Tapping a tab
 * stores that subject's code and display name in preferences, records the position and then passes
 * the click to the ISubjectHeaderClickListner.
 */
package com.quanenia.mtrobomateplus.learning.adapters;

import android.content.Context;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quanenia.mtdatamodellib.valueobjects.SubjectVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.interfaces.ISubjectHeaderClickListner;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class SubjectHeaderTabAdapter extends RecyclerView.Adapter<SubjectHeaderTabAdapter.ViewHolder> {

	ArrayList<SubjectVo> mSubjectsList;
	/**
	 * Index of the highlighted tab. It starts at the first subject and is compared with each
	 * position as it is bound.
	 */
	int mSelectedPos = 0;
	/**
	 * Context used while binding. The static ViewHolder reads its own view's context in its
	 * constructor.
	 */
	Context mContext;
	ISubjectHeaderClickListner mListner;

	public SubjectHeaderTabAdapter(Context context,
			ISubjectHeaderClickListner listner) {
		super();
		mContext = context;
		mListner = listner;
	}

	/**
	 * Stores the list reference without redrawing. It must be set before the RecyclerView asks for
	 * the item count, because the field starts out null.
	 */
	public void setData(ArrayList<SubjectVo> list) {
		mSubjectsList = list;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item_course_header_tab, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Every bound tab gets the same container colour, so selection shows only through the text
		// colour, the font and the indicator.
		holder.parentView.setBackgroundColor(mContext.getResources().getColor(
				R.color.robo_cur_tab_blue_color));

		// On phone-sized screens the label uses the small system text style. Below API 23 only the
		// overload that takes a Context is available.
		if (Utility.IsScreenTypeMobile(mContext)) {
			if (Build.VERSION.SDK_INT < 23) {
				holder.mSubject.setTextAppearance(mContext,
						android.R.style.TextAppearance_Small);
			} else {
				holder.mSubject
						.setTextAppearance(android.R.style.TextAppearance_Small);
			}

		}
		// Holders are recycled, so each branch resets the text colour, font and indicator that the
		// other branch sets. Without this, a reused tab would keep a previous tab's highlight.
		if (mSelectedPos == position) {
			holder.mSubject.setTextColor(mContext.getResources().getColor(
					R.color.performance_tab_selected_color));
			holder.indicator.setBackgroundColor(mContext.getResources()
					.getColor(R.color.performance_tab_selected_color));
			Utility.applyOpenSansTypface(mContext, holder.mSubject,
					mContext.getString(R.string.opensans_bold_3));
		} else {
			holder.mSubject
					.setTextColor(mContext
							.getResources()
							.getColor(
									R.color.robo_cur_tab_non_selected_text_color));
			Utility.applyOpenSansTypface(mContext, holder.mSubject,
					mContext.getString(R.string.opensans_regular_2));
			holder.indicator
					.setBackground(null);
		}
		String subjectName;
    	// Underscores in the display name become spaces, so Social_Studies is shown as Social
    	// Studies. The unaltered name is what goes to preferences on click.
    	if (mSubjectsList.get(position).getSubjectDisplayName().contains("_")) {
    		subjectName = mSubjectsList.get(position).getSubjectDisplayName().replace(
    				"_", " ");
		} else {
			subjectName = mSubjectsList.get(position).getSubjectDisplayName();
		}
		holder.mSubject.setText(subjectName);
		holder.mSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preferences are written before the listener runs, so the newly chosen subject is
				// already stored when onTabClick is called.
				MTPreferenceUtils.putString(
						"pref_key_course_structure_subject_code",
						mSubjectsList.get(position).getSubjectCode(), mContext);
				MTPreferenceUtils.putString(
						"pref_key_course_structure_subject_display_name",
						mSubjectsList.get(position).getSubjectDisplayName(),
						mContext);
				mSelectedPos = position;
				mListner.onTabClick(v, position);
			}
		});
	}

	public void setSelectedPosition(int position) {
		mSelectedPos = position;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mSubjectsList.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		Button mSubject;
		LinearLayout parentView;
		View tvDivider;
		View indicator;

		/**
		 * Looks up the tab's views once per holder and applies the regular font at creation.
		 * Binding later swaps in the bold font for the selected tab.
		 */
		public ViewHolder(View v) {
			super(v);
			mSubject = (Button) v.findViewById(R.id.btnCourse);
			indicator = v.findViewById(R.id.indicator);
			tvDivider = v.findViewById(R.id.divider_vertical);
			parentView = (LinearLayout) v.findViewById(R.id.mainContainer);
			Utility.applyOpenSansTypface(v.getContext(), mSubject,
					v.getContext().getString(R.string.opensans_regular_2));

		}
	}
}
