/*
 * Renders a message thread as chat bubbles, each with content, a formatted date and a strip of
 * attachment tiles. onBindViewHolder aligns and colors each bubble by whether the message's user
 * id matches the current user code. It then rebuilds the attachment strip by inflating one
 * file-item view per attachment. Tiles use the same naming, glyph choice and existence check as
 * FileListAdapter. A tap on a tile reports that attachment to the ItemRenderer's onItemChanged.
 * setItems keeps the caller's list by reference and redraws, and the Context is a static field
 * shared by all instances.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ItemRenderer;
import app.model3.UserMessage;
import app.resources.ColorRes;
import app.resources.DimenResources;
import app.resources.DrawableResources;
import app.resources.LayoutRes;
import app.resources.ViewIds;
import org.apache.commons.lang3.StringUtils;
import app.util.AppUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThreadAdapter extends RecyclerView.Adapter<ThreadAdapter.ThreadViewHolder> {
    private CopyOnWriteArrayList<UserMessage> mList;
    int selectedPosition = 0;
    ItemRenderer listener;
    static Context appContext;

    public ThreadAdapter(Context context, ItemRenderer listener) {
        appContext = context;
        this.listener = listener;
    }

    // Provide a reference to the views for each data item.
    public static class ThreadViewHolder extends RecyclerView.ViewHolder {

        TextView subjectView;
        TextView dateView;
        LinearLayout attachmentsContainer;
        RelativeLayout backgroundView;
        LinearLayout rowView;


        public ThreadViewHolder(View v) {
            super(v);

            subjectView = v.findViewById(ViewIds.threadContent);
            dateView = v.findViewById(ViewIds.threadDate);
            attachmentsContainer = v.findViewById(ViewIds.attachmentsContainer);
            backgroundView = v.findViewById(ViewIds.bubbleBackground);
            rowView = v.findViewById(ViewIds.threadRow);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ThreadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.layoutThreadItem, parent, false);

        ThreadViewHolder vh = new ThreadViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ThreadViewHolder holder, final int position) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date dateValue;
        String output;

        // The current user's code is compared with the message's user id, ignoring case. A match
        // puts the bubble on the right with the own-text color and bubble drawable; anything else
        // goes on the left with the default text color.
        if (AppUtils.getUserCode(appContext).equalsIgnoreCase(
                mList.get(position).getMessageUserId())) {
            holder.rowView.setGravity(Gravity.RIGHT);
            holder.subjectView.setTextColor(appContext.getResources().getColor(ColorRes.colorOwnText));
            holder.dateView.setTextColor(appContext.getResources().getColor(ColorRes.colorOwnText));
            holder.backgroundView.setBackground(appContext.getResources().getDrawable(DrawableResources.drawableBubbleMine));
        } else {
            holder.rowView.setGravity(Gravity.LEFT);
            holder.subjectView.setTextColor(appContext.getResources().getColor(ColorRes.colorText));
            holder.dateView.setTextColor(appContext.getResources().getColor(ColorRes.colorText));
            holder.backgroundView.setBackground(appContext.getResources().getDrawable(DrawableResources.drawableBubbleOther));
        }

        // Padding is applied after setBackground because a background drawable with its own
        // padding replaces the view's padding. Setting it afterwards gives both bubble styles the
        // same inset.
        holder.backgroundView.setPadding(
                (int) appContext.getResources().getDimension(DimenResources.dimenPadding),
                (int) appContext.getResources().getDimension(DimenResources.dimenPadding),
                (int) appContext.getResources().getDimension(DimenResources.dimenPadding),
                (int) appContext.getResources().getDimension(DimenResources.dimenPadding));

        holder.subjectView.setText(mList.get(position).getContent());

        // Same input format as the message list. The output puts the 12-hour time before the date,
        // separated by " | ". On a ParseException the date is left blank.
        try {
            dateValue = timeFormat.parse(mList.get(position).getDate());
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa | dd MMM yyyy");
            output = dateFormat.format(dateValue);
            holder.dateView.setText(output);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.dateView.setText("");
        }

        // A null or empty attachment list hides the strip. Otherwise the strip is emptied before
        // it is refilled.
        if (mList.get(position).getAttachmentList() != null &&
                mList.get(position).getAttachmentList().size() > 0) {
            holder.attachmentsContainer.setVisibility(View.VISIBLE);
            // Holders are recycled, so without this clear, tiles from an earlier message would
            // stay and the new ones would be appended after them.
            holder.attachmentsContainer.removeAllViews();

            for (int countIndex = 0; countIndex < mList.get(position).getAttachmentList().size(); countIndex++) {
                LayoutInflater vi = (LayoutInflater) appContext.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the layout root's own layout parameters are dropped.
                // Width and margins are therefore set explicitly below.
                View view = vi.inflate(LayoutRes.layoutFileItem, null);

                TextView iconView = view.findViewById(ViewIds.fileIcon);
                TextView nameView = view.findViewById(ViewIds.fileName);
                TextView sizeView = view.findViewById(ViewIds.fileSize);
                // As in the list adapter, mobile agents get 12sp name and size text, and other
                // agents get the medium appearance for the name only.
                if (AppUtils.isMobileUserAgent(appContext)) {
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else {
                    nameView.setTextAppearance(appContext, android.R.style.TextAppearance_Medium);
                }
                TextView actionView = view.findViewById(ViewIds.fileAction);

                String icon, text = "";
                String localPath = mList.get(position).getAttachmentList().get(countIndex).getLocalPath();
                String serverPath;
                // The local path is preferred over the server URL whenever it is non-empty. The
                // chosen value drives the name, the glyph and the existence check.
                if (!TextUtils.isEmpty(localPath)) {
                    serverPath = mList.get(position).getAttachmentList().get(countIndex).getLocalPath();
                } else {
                    serverPath = mList.get(position).getAttachmentList().get(countIndex).getServerUrl();
                }

                int lastSlashIndex;
                // The name is the text after the last slash, so /files/a/clip.mov gives clip.mov
                // and the mp4/mov group's glyph. No slash, or a null or empty path, leaves the
                // name unset and uses the fallback glyph.
                if (serverPath != null && serverPath.length() > 0) {
                    lastSlashIndex = serverPath.lastIndexOf("/");
                    if (lastSlashIndex != -1) {
                        text = serverPath.substring(lastSlashIndex + 1, serverPath.length());
                        nameView.setText(text);

                        if (StringUtils.contains(text, ".pdf")) {
                            icon = "\u00fe";
                        } else if (StringUtils.contains(text, ".jpg") || StringUtils.contains(text, ".jpeg") ||
                                StringUtils.contains(text, ".png") || StringUtils.contains(text, ".bmp")) {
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

                sizeView.setText(mList.get(position).getAttachmentList().get(countIndex).getSize());

                float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
                view.setBackground(AppUtils.createRoundedDrawable(Color.TRANSPARENT,
                        cornerRadii, 1, appContext.getResources().getColor(ColorRes.colorAccent)));

                //already exists?
                final File downloadFile = new File(serverPath != null ? serverPath : "");
                // A per-iteration copy of countIndex for the click listeners. An anonymous class
                // can only capture effectively final locals, and countIndex changes on each pass.
                int index = countIndex;
                // An existing file marks that attachment downloaded in the model, shows the 8
                // glyph on a non-clickable action and lets a tap on the whole tile report it. Each
                // tile is newly inflated, so no earlier tile listener needs clearing.
                if (downloadFile.exists()) {
                    mList.get(position).getAttachmentList().get(countIndex).setDownloaded(true);
                    AppUtils.styleTextView(appContext, actionView,
                            "8", appContext.getResources().getColor(ColorRes.colorAccent), 0, -1.0F);
                    actionView.setClickable(false);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemChanged(position, mList.get(position).getAttachmentList().get(index));
                        }
                    });

                } else {
                    actionView.setClickable(true);
                    AppUtils.styleTextView(appContext, actionView,
                            "D", appContext.getResources().getColor(ColorRes.colorAccent), 0, -1.0F);
                }

                actionView.setBackground(AppUtils.createOvalDrawable(Color.TRANSPARENT,
                        appContext.getResources().getColor(ColorRes.colorAccent), 1));
                AppUtils.styleTextView(appContext, iconView,
                        icon, Color.WHITE, 0, -1.0F);
                // Tile width comes from dimenIconWidth, and height wraps its content. The margins
                // are in pixels, giving 10 px on the top and right.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) appContext.getResources().getDimension(DimenResources.dimenIconWidth),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 10, 10, 0);
                view.setLayoutParams(lp);

                // Tiles are added in attachment order.
                holder.attachmentsContainer.addView(view);

                // The action view reports the same attachment, looked up again from mList at tap
                // time using the captured position and index.
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemChanged(position, mList.get(position).getAttachmentList().get(index));
                    }
                });
            }
        } else {
            // Clears and hides the strip, so a recycled holder shows no tiles for a message
            // without attachments.
            holder.attachmentsContainer.removeAllViews();
            holder.attachmentsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the caller's list rather than a copy, and redraws every row.
     */
    public void setItems(CopyOnWriteArrayList<UserMessage> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }

}
