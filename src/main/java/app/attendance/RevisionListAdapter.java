/*
 * Fills a dynamic grid with revision entries. It reuses one cell holder per inflated view through
 * the view's tag, the same way the download list does. bind shows a download status indicator, a
 * menu glyph, a thumbnail loaded through the listener, the revision name and a details line.
 * clickEnabled is fixed when the adapter is created. When it is true, a card tap goes to
 * onItemClick whatever the download status, and the menu glyph opens the options popup. When it is
 * false, both views are made non-clickable.
 */
package app.attendance;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.quanenia.mtrobomateplus.R;

import app.util.AppUtils;

import java.util.ArrayList;

import app.model3.RevisionEntry;

import listeners.RevisionItemListener;

import com.quanenia.dynamicGrid.BaseDynamicGridAdapter;

public class RevisionListAdapter extends BaseDynamicGridAdapter {

    ArrayList<RevisionEntry> items;
    RevisionItemListener listener;
    int layoutId;
    Context context;
    /**
     * Set once in the constructor, so every cell of one adapter takes the same branch in bind.
     */
    boolean clickEnabled;

    public RevisionListAdapter(Context context, ArrayList<RevisionEntry> list, int layoutId, RevisionItemListener listener, boolean clickEnabled) {
        super(context,list,layoutId);
        this.context = context;
        this.layoutId = layoutId;
        this.items = list;
        this.listener = listener;
        this.clickEnabled = clickEnabled;
    }

    @Override
    public View getView(int position,View view,ViewGroup
    parent)
    {
        RevisionViewHolder holder;

        if(view==null){
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_revision_list,null);
            holder = new RevisionViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (RevisionViewHolder) view.getTag();
        }
        // items must not be null, because size() is called on it directly. For an empty list or a
        // position past its end, the view is returned without binding.
        if(items.size()>0 && position<items.size()){
            holder.bind(items.get(position));
        }
        return view;
    }

    /**
     * An inner class, so bind can reach the adapter's context, listener and clickEnabled.
     */
    private class RevisionViewHolder {

        private TextView titleText;
        private ImageView image;
        private CardView mMainContainer;
        private TextView txtDuration;
        private TextView txtOfflineIndicatotIcon;
        private TextView txtMenuIcon;

        private RevisionViewHolder(View v)
        {
            titleText = (TextView) v.findViewById(R.id.item_title);
            txtDuration = (TextView) v.findViewById(R.id.item_duration);
            image = (ImageView) v.findViewById(R.id.item_img);
            mMainContainer = (CardView) v.findViewById(R.id.revision_card);
            txtMenuIcon = (TextView) v.findViewById(R.id.txt_revision_menu);
            txtOfflineIndicatotIcon = (TextView) v.findViewById(R.id.txt_revision_offline_indicator);
        }

        void bind(final RevisionEntry entry)
        {
            AppUtils.styleTextView(context, txtMenuIcon, "\u012f", Color.BLACK, 0, -1);
            // Status 1 and 2 each get their own glyph and color through styleTextView.
            if (entry.getVidDownloadStatus() == 1)//Pending
            {
                txtOfflineIndicatotIcon.setVisibility(View.VISIBLE);
                AppUtils.styleTextView(context, txtOfflineIndicatotIcon, "\u01A3", context.getResources().getColor(R.color.video_download_resume_color), 0, -1);

            }
            else if(entry.getVidDownloadStatus() == 2)//Done
            {
                txtOfflineIndicatotIcon.setVisibility(View.VISIBLE);
                AppUtils.styleTextView(context, txtOfflineIndicatotIcon, "\u01A0", context.getResources().getColor(R.color.video_download_compeleted_color), 0, -1);

            }
            else
            {
                txtOfflineIndicatotIcon.setVisibility(View.GONE);
            }

            AppUtils.styleTextView(context, txtMenuIcon, "\u012f", Color.BLACK, 0, -1);

            // The listener loads the thumbnail into the given ImageView from the entry's path.
            listener.loadThumbnail(image, entry.getThumbPath());
            titleText.setText(entry.getRevisionName());
            // For example, "Duration", "12", "min" and "Size", "40", "MB" with an empty access
            // count give "Duration: 12 min | Size: 40 MB | " followed by the view-count label
            // formatted with "0".
            txtDuration.setText(entry.getDimension2() + ": "+entry.getDimension2Value()+" "+entry.getDimension2Unit()+" | "
                    +entry.getDimension3()+": "+entry.getDimension3Value()+" "+ entry.getDimension3Unit()+" | " +
                    String.format(context.getResources().getString(R.string.video_view_count_label),TextUtils.isEmpty(entry.getAccessCount()) ? "0" : entry.getAccessCount()));

            if (clickEnabled) {
                mMainContainer.setClickable(true);
                txtMenuIcon.setClickable(true);
                mMainContainer.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Unlike the download list, the tap is passed on whatever the
                                // entry's download status is.
                                listener.onItemClick(entry);
                            }
                        }
                );

                txtMenuIcon.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.showOptionsPopup(txtMenuIcon, entry);
                            }
                        }
                );
            } else {
                // With clicks disabled, no listeners are attached, and both views stop handling
                // taps.
                mMainContainer.setClickable(false);
                txtMenuIcon.setClickable(false);
            }
        }
    }
}
