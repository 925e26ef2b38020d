/*
 * Lists user messages and filters them by title. Each row shows an initial-letter avatar, title,
 * subtitle, content, role, a formatted date, and attachment and sent indicators. setItems installs
 * the displayed list and keeps a separate snapshot in mFullList. filter rebuilds the displayed
 * list from that snapshot, matching the query case-insensitively anywhere in the title, and
 * redraws. Binding styles each row by read state and, off mobile agents, highlights the row at
 * selectedPosition. Taps go to the ItemRenderer's bindView along with the row's views, and the
 * Context is a static field shared by all instances.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ItemRenderer;
import app.model3.UserMessage;
import app.resources.ColorRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.theme.AvatarColors;
import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import lorritra.lorritra.CustomCircularImageView;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    /**
     * The list given to setItems, held by reference. filter clears and refills it in place, so the
     * caller's list changes too.
     */
    private CopyOnWriteArrayList<UserMessage> mList;
    /**
     * Snapshot copied in setItems. filter reads from it, so earlier filtering never drops items
     * for good.
     */
    private CopyOnWriteArrayList<UserMessage> mFullList;
    /**
     * Starts at 0, so off mobile agents the first row is highlighted until setSelectedPosition
     * changes it.
     */
    int selectedPosition = 0;
    ItemRenderer listener;
    static Context appContext;

    public MessageAdapter(Context context, ItemRenderer listener) {
        appContext = context;
        this.listener = listener;
    }

    //filter for search
    public void filter(String text) {
        // A non-empty query keeps messages whose lowercased title contains the lowercased query;
        // for example, the query ME matches the titles Me and Home. An empty or null query
        // restores every snapshot item.
        if (!TextUtils.isEmpty(text)) {
            // With no list yet, nothing is filtered, but the redraw below still runs.
            if (mList != null) {
                mList.clear();
                for (Object mEntity : mFullList) {
                    if (mEntity instanceof UserMessage) {
                        UserMessage message = (UserMessage) mEntity;
                        if (message.getTitle().toLowerCase()
                                .contains(text.toLowerCase())) {
                            mList.add(message);
                        }
                    }
                }
            }
        } else {
            // For an empty query with no list, the method returns before notifying.
            if(mList == null) {
                return;
            }
            mList.clear();
            mList.addAll(mFullList);
        }
        notifyDataSetChanged();
    }

    // Provide a reference to the views for each data item.
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        CustomCircularImageView avatarView;
        TextView initialView;
        TextView titleView;
        TextView subjectView;
        TextView senderView;
        TextView bodyView;
        TextView dateView;
        TextView unreadBadge;
        TextView checkView;
        RelativeLayout container;

        public MessageViewHolder(View v) {
            super(v);

            avatarView = v.findViewById(ViewIds.avatarImage);
            initialView = v.findViewById(ViewIds.avatarInitial);
            titleView = v.findViewById(ViewIds.messageTitle);
            bodyView = v.findViewById(ViewIds.messageRole);
            subjectView = v.findViewById(ViewIds.messageSubject);
            dateView = v.findViewById(ViewIds.messageDate);
            unreadBadge = v.findViewById(ViewIds.attachmentIndicator);
            senderView = v.findViewById(ViewIds.messageContent);
            checkView = v.findViewById(ViewIds.sentCheck);
            container = v.findViewById(ViewIds.messageContainer);

            this.itemView = v;

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.layoutMessageItem, parent, false);

        MessageViewHolder vh = new MessageViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        String initialText = ".";

        // Uses the first character of the title, uppercased, so support gives S. An empty or null
        // title shows a dot.
        if (!TextUtils.isEmpty(mList.get(position).getTitle())) {
            initialText = String.valueOf(mList.get(position).getTitle().charAt(0));
        }
        // The avatar color is chosen from the row position, not the message, so after filtering
        // the same message can take a different color.
        int color = AvatarColors.palette.colorFor(position);
        holder.initialView.setText(initialText.toUpperCase());
        holder.initialView.setTextColor(Color.WHITE);
        // The same color is used for fill and 1-unit stroke, giving a solid circle.
        holder.initialView.setBackground(AppUtils.createOvalDrawable(color, color, 1));

        holder.titleView.setText(
                !TextUtils.isEmpty(mList.get(position).getTitle()) ?
                        mList.get(position).getTitle() : ".");
        holder.subjectView.setText(mList.get(position).getSubTitle());
        holder.senderView.setText(mList.get(position).getContent());
        // Dates arrive as yyyy-MM-dd'T'HH:mm:ss and show on two lines with a 12-hour clock, e.g.
        // 14:30:00 becomes 02:30 PM. Month names use the device locale. On a ParseException the
        // date is left blank.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date dateValue = timeFormat.parse(mList.get(position).getDate());
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy\nhh:mm aa");
            String output = dateFormat.format(dateValue);
            holder.dateView.setText(output);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.dateView.setText("");
        }
        holder.bodyView.setText(mList.get(position).getRoleName());

        // Both glyphs are set on every bind; only their visibility differs per row.
        AppUtils.styleTextView(appContext, holder.unreadBadge, "\u017a", Color.GRAY, 0, -1.0F);
        AppUtils.styleTextView(appContext, holder.checkView, "\u00b5", Color.BLACK, 0, -1.0F);

        // INVISIBLE keeps the badge's space, so rows with and without an attachment line up. The
        // check below uses GONE and gives its space up.
        if (TextUtils.isEmpty(mList.get(position).getAttachmentUrl())) {
            holder.unreadBadge.setVisibility(View.INVISIBLE);
        } else {
            holder.unreadBadge.setVisibility(View.VISIBLE);
        }

        // Only an exact, case-sensitive title of Me shows the check mark.
        if ("Me".equals(mList.get(position).getTitle())) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        // Sets a pressed-state background from the panel and highlight colors. Off mobile agents,
        // the block below then replaces it with a flat color, so these two steps must stay in this
        // order.
        AppUtils.setPressableBackground(appContext, holder.container,
                0,
                ColorRes.colorPanel,
                ColorRes.colorHighlight,
                ColorRes.colorPanel,
                ColorRes.colorPanel);

        if (!AppUtils.isMobileUserAgent(appContext)) {
            // Only non-mobile agents show a lasting selection highlight.
            if (selectedPosition == position) {
                //selected record
                holder.container.setBackgroundColor(appContext.getResources().getColor(ColorRes.colorHighlight));
            } else {
                //non-selected record
                holder.container.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // The listener gets the message, its position, and the container, avatar, title and date
        // views.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.bindView(mList.get(position), position,
                        holder.container, holder.initialView, holder.titleView, holder.dateView);
            }
        });

        // Read rows use the read typeface and colorSelectedText for subject, sender and body.
        // Unread rows use the unread typeface and colorText everywhere. The title is colorText
        // either way.
        if (mList.get(position).isRead()) {
            AppUtils.applyTypeface(appContext, holder.titleView,
                    appContext.getResources().getString(ResourceIds.fontRead));
            holder.titleView.setTextColor(appContext.getResources().getColor(ColorRes.colorText));
            holder.subjectView.setTextColor(appContext.getResources().getColor(ColorRes.colorSelectedText));
            holder.senderView.setTextColor(appContext.getResources().getColor(ColorRes.colorSelectedText));
            holder.bodyView.setTextColor(appContext.getResources().getColor(ColorRes.colorSelectedText));
        } else {
            AppUtils.applyTypeface(appContext, holder.titleView,
                    appContext.getResources().getString(ResourceIds.fontUnread));
            holder.titleView.setTextColor(appContext.getResources().getColor(ColorRes.colorText));
            holder.subjectView.setTextColor(appContext.getResources().getColor(ColorRes.colorText));
            holder.senderView.setTextColor(appContext.getResources().getColor(ColorRes.colorText));
            holder.bodyView.setTextColor(appContext.getResources().getColor(ColorRes.colorText));
        }

        // Runs after the subtitle was set above, so an empty subtitle is replaced with the
        // noSubject string.
        if (TextUtils.isEmpty(mList.get(position).getSubTitle())) {
            holder.subjectView.setText(appContext.getResources().getString(ResourceIds.noSubject));
        }
    }

    /**
     * list must not be null, since addAll with a null collection throws a NullPointerException.
     * The snapshot copies the elements, so filter's later changes to mList do not touch mFullList.
     */
    public void setItems(CopyOnWriteArrayList<UserMessage> list) {
        this.mList = list;
        mFullList = new CopyOnWriteArrayList<>();
        mFullList.addAll(mList);
    }

    /**
     * Redraws every row so that both the old and new selection update.
     */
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
