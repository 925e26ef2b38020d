/*
 * Adapts a list of CourseLessonPlanDetailsListItem to rows of an AdapterView and fills six text
 * fields per row from one item. Rows are inflated from the layout id given to the constructor and
 * are reused through a ViewHolder kept in the row's tag.
 */
package com.quanenia.mtrobomateplus.learning.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class CourseLessonPlanDetailsAdaptor extends ArrayAdapter<CourseLessonPlanDetailsListItem> {
    private Context mContext;
    private int layoutResourceId;
    /**
     * Holds the same list passed to the ArrayAdapter superclass, so positions index it
     * consistently with the superclass count.
     */
    private ArrayList<CourseLessonPlanDetailsListItem> data = new ArrayList<CourseLessonPlanDetailsListItem>();

    public CourseLessonPlanDetailsAdaptor(Context context, int layoutResourceId, ArrayList<CourseLessonPlanDetailsListItem> objects) {
        super(context, layoutResourceId, objects);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.data = objects;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder = null;
        // A null row means there is nothing to recycle, so the row is inflated and its views are
        // cached in a holder. Otherwise the cached holder is reused and the lookups are skipped.
        if (row == null) {
            // The context is cast to Activity to get its inflater, so this adapter must be built
            // with an Activity context.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);
            holder.txtSubTitle = (TextView) row.findViewById(R.id.txtVolume);
            holder.txtSubject = (TextView) row.findViewById(R.id.txtSubject);
            holder.txtTeacher = (TextView) row.findViewById(R.id.txtTeacher);
            holder.txtLocation = (TextView) row.findViewById(R.id.txtLocation);
            holder.txtTime = (TextView) row.findViewById(R.id.txtTime);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Every field is rewritten on each call because a reused row still shows the previous
        // item's text.
        CourseLessonPlanDetailsListItem item = data.get(position);
        holder.txtTitle.setText(item.getTitle());
        holder.txtSubTitle.setText(item.getSubTitle());
        holder.txtSubject.setText(item.getSubject());
        holder.txtTeacher.setText(item.getTeacher());
        holder.txtLocation.setText(item.getLocation());
        holder.txtTime.setText(item.getTime());

        // Fonts are reapplied on every call, including for reused rows.
        Utility.applyOpenSansTypface(mContext, holder.txtTitle, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.txtSubTitle, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.txtSubject, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.txtTeacher, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.txtLocation, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.txtTime, mContext.getString(R.string.opensans_regular_2));

        return row;
    }

    /**
     * Caches the row's six text views. txtSubTitle is bound to the txtVolume view.
     */
    static class ViewHolder {
        public TextView txtTitle;
        public TextView txtSubTitle;
        public TextView txtSubject;
        public TextView txtTeacher;
        public TextView txtLocation;
        public TextView txtTime;
    }
}
