/*
 * Fills a dynamic grid with saved video entries. The list and layout id are also handed to
 * BaseDynamicGridAdapter. getView inflates a cell and its holder only when no view is passed in;
 * otherwise it takes the holder from the view's tag. bind shows a download status indicator, a
 * menu glyph, the thumbnail (loaded through the listener), the title and a details line. Tapping
 * the card reaches the listener only for entries whose status is 2. Tapping the menu glyph always
 * asks the listener for an options popup.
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

import app.model3.SavedVideoEntry;

import listeners.DownloadRevisionListener;

import com.quanenia.dynamicGrid.BaseDynamicGridAdapter;

public class DownloadRevisionListAdapter extends BaseDynamicGridAdapter {

    ArrayList<SavedVideoEntry> items;
    DownloadRevisionListener listener;
    int layoutId;
    Context context;

    public DownloadRevisionListAdapter(Context context, ArrayList<SavedVideoEntry> list, int layoutId, DownloadRevisionListener listener) {
        super(context,list,layoutId);
        this.context = context;
        this.layoutId = layoutId;
        this.items = list;
        this.listener = listener;
    }

    @Override
    public View getView(int position,View view,ViewGroup
    parent)
    {
        DownloadRevisionViewHolder holder;

        // The holder is created once per inflated view and kept in its tag, so recycled views skip
        // the findViewById lookups.
        if(view==null){
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_revision_list,null);
            holder = new DownloadRevisionViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (DownloadRevisionViewHolder) view.getTag();
        }
        // When the list is null or empty, or the position is past its end, the view is returned
        // without binding.
        if(items!=null && items.size()>0 && position<items.size()){
            holder.bind(items.get(position));
        }
        return view;
    }

    /**
     * An inner (non-static) class, so bind can use the adapter's context and listener.
     */
    private class DownloadRevisionViewHolder {

        private TextView titleText;
        private ImageView image;
        private CardView mMainContainer;
        private TextView txtDuration;
        private TextView txtOfflineIndicator;
        private TextView txtMenuIcon;

        private DownloadRevisionViewHolder(View v)
        {
            titleText = (TextView) v.findViewById(R.id.item_title);
            txtDuration = (TextView) v.findViewById(R.id.item_duration);
            image = (ImageView) v.findViewById(R.id.item_img);
            mMainContainer = (CardView) v.findViewById(R.id.revision_card);
            txtMenuIcon = (TextView) v.findViewById(R.id.txt_revision_menu);
            txtOfflineIndicator = (TextView) v.findViewById(R.id.txt_revision_offline_indicator);
        }

        void bind(final SavedVideoEntry entry)
        {
            // Each known status gets its own glyph and color through styleTextView.
            if (entry.getVidDownloadStatus() == 1)//Pending
            {
                txtOfflineIndicator.setVisibility(View.VISIBLE);
                AppUtils.styleTextView(context, txtOfflineIndicator, "\u01A3", context.getResources().getColor(R.color.video_download_resume_color), 0, -1);

            }
            else if(entry.getVidDownloadStatus() == 2)//Done
            {
                txtOfflineIndicator.setVisibility(View.VISIBLE);
                AppUtils.styleTextView(context, txtOfflineIndicator, "\u01A0", context.getResources().getColor(R.color.video_download_compeleted_color), 0, -1);

            }
            else
            {
                txtOfflineIndicator.setVisibility(View.GONE);
            }

            AppUtils.styleTextView(context, txtMenuIcon, "\u012f", Color.BLACK, 0, -1);

            // Thumbnail loading is left to the listener, which gets the ImageView and the stored
            // path.
            listener.loadThumbnail(image, entry.getThumbPath());
            titleText.setText(entry.getSavedVideoName());
            // For example, dimension2 "Duration" with "12" and "min", dimension3 "Size" with "40"
            // and "MB", and an empty access count give "Duration: 12 min | Size: 40 MB | "
            // followed by the view-count label formatted with "0".
            txtDuration.setText(entry.getDimension2() + ": "+entry.getDimension2Value()+" "+entry.getDimension2Unit()+" | "
                    +entry.getDimension3()+": "+entry.getDimension3Value()+" "+ entry.getDimension3Unit()+" | " +
                    String.format(context.getResources().getString(R.string.video_view_count_label),TextUtils.isEmpty(entry.getAccessCount()) ? "0" : entry.getAccessCount()));


            mMainContainer.setClickable(true);
            txtMenuIcon.setClickable(true);
            // Listeners are replaced on every bind, so a recycled card always acts on the entry
            // bound to it last.
            mMainContainer.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The status is checked when the tap happens, so cards that are not
                            // finished ignore taps.
                            if(entry.getVidDownloadStatus() == 2){
                                listener.onVideoSelected(entry);
                            }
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

        }
    }
}
