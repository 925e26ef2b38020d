/*
 * Lists answer-sheet images with their names, and changes what a tap does according to an
 * edit-mode flag. Each row loads its image with Glide and reports long presses to the
 * ISubjectiveAnswerSheetClick listener. A tap either reports to the listener, when
 * setEditMode(true) was called, or opens SubjectiveAnswerViewActivity as a preview. The static
 * ViewHolder applies its typeface through the static mContext that the constructor sets, so an
 * adapter must be constructed before any holder is created.
 */
package com.quanenia.mtrobomateplus.learning.adapters;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.interfaces.ISubjectiveAnswerSheetClick;
import com.quanenia.mtrobomateplus.learning.subjectiveanswer.SubjectiveAnswerViewActivity;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class SubAnswersheetAdapter extends RecyclerView.Adapter<SubAnswersheetAdapter.ViewHolder> {

    ArrayList<SubjectiveAnswersheetVo> mList;
    /**
     * Static so that the static ViewHolder can reach it, and each new adapter replaces the value
     * for all holders.
     */
    public static Context mContext;
    private boolean mIsEditMode = false;
    ISubjectiveAnswerSheetClick mListner;


    public SubAnswersheetAdapter(Context context, ISubjectiveAnswerSheetClick listner) {
        mContext = context;
        mListner = listner;
    }

    public void setData(ArrayList<SubjectiveAnswersheetVo> list)
    {
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.list_item_subjective_answersheet, parent, false);
        ViewHolder view = new ViewHolder(v);
        return view;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.getDisplayName().setText(mList.get(position).getAnswersheetImageName());

        // An empty or null path clears any pending Glide load and the drawable, so a recycled
        // holder does not keep showing the previous row's image.
        if(!TextUtils.isEmpty(mList.get(position).getAnswersheetImagePath()))
        {

            Glide.with(mContext).load(mList.get(position).getAnswersheetImagePath())
                    .centerCrop()
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.getImageView());
        }
        else
        {
            Glide.with(mContext).clear(holder.getImageView());
            holder.getImageView().setImageDrawable(null);
        }

        holder.getContainer().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The sequence number is turned into a String by concatenation. Returning true
                // consumes the long press, so the click listener does not also fire.
                mListner.onLongClick(mList.get(position).getSheetSequenceNo()+"",mList.get(position).getAnswersheetImageName());
                return true;
            }
        });

        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mIsEditMode is read at tap time, so setEditMode takes effect on the next tap
                // without a rebind.
                if(mIsEditMode)
                {
                    mListner.onClick(mList.get(position).getSheetSequenceNo()+"",mList.get(position).getAnswersheetImageName());
                }else{
                    // The preview launch passes the test code, the test type code and this row's
                    // position, with annotations turned off.
                    Intent i = new Intent(mContext, SubjectiveAnswerViewActivity.class);
                    i.putExtra("TestName", "Preview");
                    i.putExtra("TestCode", mList.get(position).getTestCode());
                    i.putExtra("testTypeCode",mList.get(position).getTestTypeCode());
                    i.putExtra("position", position);
                    i.putExtra("showAnnotation",false);
                    mContext.startActivity(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView mDisplayName;
        ImageView imageView;
        LinearLayout mContainer;



        public ViewHolder(View itemView) {
            super(itemView);

            mDisplayName = (TextView) itemView.findViewById(R.id.txtSubAnsName);
            imageView = (ImageView) itemView.findViewById(R.id.imgSubAns);
            mContainer = (LinearLayout) itemView.findViewById(R.id.subj_list_answersheet_container);
            Utility.applyOpenSansTypface(mContext, mDisplayName, mContext.getString(R.string.opensans_regular_2));

        }


        private TextView getDisplayName() {
            return mDisplayName;
        }

        private ImageView getImageView() {
            return imageView;
        }

        private LinearLayout getContainer() {
            return mContainer;
        }

    }
    /**
     * Changes only the flag and redraws no rows.
     */
    public void setEditMode(boolean isEditMode)
    {
        mIsEditMode = isEditMode;
    }
}
