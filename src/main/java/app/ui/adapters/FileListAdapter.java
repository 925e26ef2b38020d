/*
 * Shows a list of message attachments as rows, each with a type glyph, the file name taken from
 * its path, its size and an action button. setItems supplies the list and redraws.
 * onBindViewHolder then picks a path for each row and checks whether that path exists as a file on
 * the device. When it does, the adapter marks the attachment downloaded, and clicks go to the
 * ItemRenderer's onItemChanged. The Context is held in a static field shared by every instance.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ItemRenderer;
import app.model3.MessageAttachment;
import app.resources.ColorRes;
import app.resources.LayoutRes;
import app.resources.ViewIds;
import org.apache.commons.lang3.StringUtils;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    /**
     * Held by reference from setItems, not copied. It stays null until setItems runs, and
     * getItemCount then reports 0, so no row is bound.
     */
    private ArrayList<MessageAttachment> mList;
    int selectedIndex = -1;
    ItemRenderer listener;
    String label;
    /**
     * Static, so every FileListAdapter shares it, and each new adapter replaces the value used by
     * all of them.
     */
    static Context appContext;

    public FileListAdapter(Context context, ItemRenderer listener, String label) {
        appContext = context;
        this.listener = listener;
        this.label = label;
    }

    // Provide a reference to the views for each data item.
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        TextView iconView;
        TextView nameView;
        TextView sizeView;
        TextView actionView;

        public FileViewHolder(View v) {
            super(v);

            iconView = v.findViewById(ViewIds.fileIcon);
            nameView = v.findViewById(ViewIds.fileName);
            sizeView = v.findViewById(ViewIds.fileSize);
            actionView = v.findViewById(ViewIds.fileAction);

            this.itemView = v;

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.layoutFileItem, parent, false);

        FileViewHolder vh = new FileViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(FileViewHolder holder, final int position) {
        // text starts empty, and icon is assigned on every branch below before it is used.
        String icon, text = "";

        // Mobile agents get a fixed 12sp name and size. Otherwise only the name takes the medium
        // platform text appearance, and the size keeps its layout styling.
        if (AppUtils.isMobileUserAgent(appContext)) {
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            holder.nameView.setTextAppearance(appContext, android.R.style.TextAppearance_Medium);
        }

        // A non-empty local path wins over the server URL, so a downloaded attachment is named and
        // checked from its copy on the device.
        String localPath = mList.get(position).getLocalPath();
        String serverPath;
        if (!TextUtils.isEmpty(localPath)) {
            serverPath = mList.get(position).getLocalPath();
        } else {
            serverPath = mList.get(position).getServerUrl();
        }

        int lastSlashIndex;
        // The name is the text after the last slash. For example, /sdcard/docs/report.pdf has its
        // last slash at index 12, giving report.pdf. With no slash, or with a null or empty path,
        // the name is not set and the fallback glyph is used.
        if (serverPath != null && serverPath.length() > 0) {
            lastSlashIndex = serverPath.lastIndexOf("/");
            if (lastSlashIndex != -1) {
                text = serverPath.substring(lastSlashIndex + 1, serverPath.length());
                holder.nameView.setText(text);

                // Extension tests are substring matches checked in this order, so the first
                // matching group picks the glyph. A name matching none gets the same fallback
                // glyph as a missing path.
                if (StringUtils.contains(text, ".pdf")) {
                    icon = "\u00fe";
                } else if (StringUtils.contains(text, ".jpg") || StringUtils.contains(text, ".jpeg") || StringUtils.contains(text, ".png") || StringUtils.contains(text, ".bmp")) {
                    icon = "\u01a1";
                } else if (StringUtils.contains(text, ".doc") || StringUtils.contains(text, ".docx")) {
                    icon = "\u01ba";
                } else if (StringUtils.contains(text, ".mp4") || StringUtils.contains(text, ".mov")) {
                    icon = "j";
                } else {
                    icon = "\u017a";
                }
            } else {
                icon = "\u017a";
            }
        } else {
            icon = "\u017a";
        }


        holder.sizeView.setText(mList.get(position).getSize());

        // All eight radii are zero, so the row gets square corners with a 1-unit accent outline
        // and a transparent fill.
        float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        holder.itemView.setBackground(AppUtils.createRoundedDrawable(Color.TRANSPARENT,
                cornerRadii, 1, appContext.getResources().getColor(ColorRes.colorAccent)));

        //already exists?
        final File downloadFile = new File(serverPath == null ? "" : serverPath);
        // An existing file marks the model item downloaded, shows the 8 glyph on a non-clickable
        // action view and makes a tap on the whole row report the item.
        if (downloadFile.exists()) {
            mList.get(position).setDownloaded(true);
            AppUtils.styleTextView(appContext, holder.actionView,
                    "8", appContext.getResources().getColor(ColorRes.colorAccent), 0, -1.0F);
            holder.actionView.setClickable(false);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemChanged(position, mList.get(position));
                }
            });

        } else {
            // Clearing the row listener matters because holders are recycled. Without it, a row
            // bound earlier for a downloaded file would keep reporting taps.
            holder.itemView.setOnClickListener(null);
            holder.actionView.setClickable(true);
            AppUtils.styleTextView(appContext, holder.actionView,
                    "D", appContext.getResources().getColor(ColorRes.colorAccent), 0, -1.0F);
        }

        holder.actionView.setBackground(AppUtils.createOvalDrawable(Color.TRANSPARENT,
                appContext.getResources().getColor(ColorRes.colorAccent), 1));
        AppUtils.styleTextView(appContext, holder.iconView,
                icon, Color.WHITE, 0, -1.0F);

        // Reports the item at this position to onItemChanged in both download states.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemChanged(position, mList.get(position));
            }
        });

    }

    /**
     * Keeps the caller's list rather than a copy, so later edits to it show up on the next rebind.
     * notifyDataSetChanged redraws every row.
     */
    public void setItems(ArrayList<MessageAttachment> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }

}
