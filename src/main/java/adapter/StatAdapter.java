/*
 * Fills a popup list of StatInfo rows in a RecyclerView, each with an icon, a header and two
 * labelled counts. setItems must supply the list before rows are bound, because onBindViewHolder
 * reads it directly, while getItemCount returns 0 for null. On every bind, both counts run up from
 * 90% of their value, with the running animator kept in each TextView's tag. Each row then slides
 * up after a delay that grows with its position.
 */
package adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import app.util.AppUtils;

import java.util.ArrayList;

import app.model3.StatInfo;

public class StatAdapter extends RecyclerView.Adapter<StatAdapter.StatViewHolder> {

    /*
    * Adapter for the stats popup list.*/
    ArrayList<StatInfo> items;
    /**
     * Milliseconds added per position to the slide-up start offset, so position 3 starts 750 ms
     * after position 0.
     */
    int staggerDelay = 250;
    Context context;

    public StatAdapter(Context context) {
        this.context = context;
    }
    /*
    * This Class is  for view holder of Adapter.*/
    public static class StatViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvIcon;
        private TextView mTvHeader;
        private TextView mTvParameter1;
        private TextView mTvValue1;
        private TextView mTvParameter2;
        private TextView mTvValue2;
        private View mDivider;
        private LinearLayout mMainContainer;

        public StatViewHolder(final View itemView) {
            super(itemView);
            mTvIcon = (TextView) itemView.findViewById(R.id.statIcon);
            mTvHeader = (TextView) itemView.findViewById(R.id.tv_header);
            mTvParameter1 = (TextView) itemView.findViewById(R.id.tv_parameter1);
            mTvValue1 = (TextView) itemView.findViewById(R.id.tv_value1);
            mTvParameter2 = (TextView) itemView.findViewById(R.id.tv_parameter2);
            mTvValue2 = (TextView) itemView.findViewById(R.id.tv_value2);
            mDivider = itemView.findViewById(R.id.stat_divider);
            mMainContainer = (LinearLayout) itemView.findViewById(R.id.stat_list_item_container);
        }
    }

    @Override
    public StatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stat_popup_item, parent, false);
        StatViewHolder bookShelfViewHolder = new StatViewHolder(view);
        return bookShelfViewHolder;
    }

    @Override
    public void onBindViewHolder(StatViewHolder holder, final int position) {
        // Headers are checked in order. A header containing "Users" gets the first icon even if it
        // also contains "Lectures", a header containing neither gets "A", and only a header with
        // "Lectures" and no "Users" gets "j".
        if(items.get(position).getStatHeader().contains("Users")){
            AppUtils.styleTextView(context, holder.mTvIcon, "Ů", Color.BLACK, Color.TRANSPARENT, -1);

        }else if(!items.get(position).getStatHeader().contains("Lectures")){
            AppUtils.styleTextView(context, holder.mTvIcon, "A", Color.BLACK, Color.TRANSPARENT, -1);
        }else{
            AppUtils.styleTextView(context, holder.mTvIcon, "j", Color.BLACK, Color.TRANSPARENT, -1);
        }

        holder.mTvHeader.setText(items.get(position).getStatHeader());
        holder.mTvParameter1.setText(items.get(position).getParameter1());
        // The final value is shown at once, then overwritten by animateCount, which restarts the
        // count from 90% of it.
        holder.mTvValue1.setText(String.valueOf(items.get(position).getValue1()));
        animateCount(holder.mTvValue1,items.get(position).getValue1(),"");
        holder.mTvParameter2.setText(items.get(position).getParameter2());
        holder.mTvValue2.setText(String.valueOf(items.get(position).getValue2()));
        animateCount(holder.mTvValue2,items.get(position).getValue2(),"");
        // Set in both branches because a recycled holder keeps the divider visibility of the row
        // it last showed.
        if(position==items.size()-1){
            holder.mDivider.setVisibility(View.GONE);
        }else{
            holder.mDivider.setVisibility(View.VISIBLE);
        }
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.slide_up_800);
        animation.setStartOffset(staggerDelay*position);
        holder.mMainContainer.startAnimation(animation);
    }
    /**
     * Counts the text from (int)(max*0.9) up to max over 5 seconds and appends alphabet to each
     * value. For max 200 it shows 180 to 200, and for max 5 it starts at 4. The animator is stored
     * in the view's tag, so rebinding a recycled view cancels the old one first rather than
     * letting two animators write into the same TextView.
     */
    private void animateCount(final TextView view, int max,final String alphabet){
        if (view.getTag() instanceof ValueAnimator) {
            ((ValueAnimator) view.getTag()).cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt((int)(max*0.9f), max);
        view.setTag(animator);
        animator.setDuration(5000l);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                view.setText(animation.getAnimatedValue().toString()+alphabet);
            }
        });
        animator.start();
    }
    /**
     * Stores the list by reference; binding and getItemCount both read it directly.
     */
    public void setItems(ArrayList<StatInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }
}
