/*
 * Binds each answer-sheet item of the base grid adapter to a reused or newly inflated cell. Its
 * name goes in the title, and Glide loads its image from the stored path.
 */
package com.quanenia.mtrobomateplus.learning.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quanenia.dynamicGrid.BaseDynamicGridAdapter;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtrobomateplus.R;

import java.util.ArrayList;

/**
 * Grid of a subjective test's answer-sheet images in AnswerUploadGridActivity, which the student
 * reorders by dragging before the sheets are uploaded.
 */
public class DynamicGridAdapter extends BaseDynamicGridAdapter {

    public DynamicGridAdapter(Context context, ArrayList<SubjectiveAnswersheetVo> items, int columnCount) {
        super(context, items, columnCount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are reused, so everything below is set on every bind to keep a reused cell free of
        // leftover data.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_dynamic_grid_subj_ans, parent, false);
        SubjectiveAnswersheetVo vo = (SubjectiveAnswersheetVo) getItem(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(vo.getAnswersheetImageName());
        // With no disk caching, Glide stores no copy of these files on disk.
        if (!TextUtils.isEmpty(vo.getAnswersheetImagePath()))
            Glide.with(getContext()).load(vo.getAnswersheetImagePath())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into((ImageView) convertView.findViewById(R.id.item_img));
        else {
            // With no path, any pending load into a reused cell is cancelled and its image
            // cleared, otherwise the previous sheet's picture could appear.
            Glide.with(getContext()).clear((ImageView) convertView.findViewById(R.id.item_img));
            ((ImageView) convertView.findViewById(R.id.item_img)).setImageDrawable(null);
        }
        return convertView;
    }
}
