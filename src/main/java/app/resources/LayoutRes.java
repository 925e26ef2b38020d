/*
 * Layout resource ids under camel-case names, except activity_youtube_full_screen, which keeps its
 * resource name. Each field is an id for LayoutInflater or setContentView.
 */
package app.resources;

import com.quanenia.mtrobomateplus.R;

public final class LayoutRes {
    public static final int activityVideoView = R.layout.activity_video_view;
    public static final int activity_youtube_full_screen = R.layout.activity_youtube_full_screen;
    public static final int composeMessage = R.layout.compose_message;
    public static final int dialogRevision = R.layout.dialog_revision;
    public static final int layoutFileItem = R.layout.layout_file_item;
    public static final int layoutMessageItem = R.layout.layout_message_item;
    public static final int layoutOptionItem = R.layout.layout_option_item;
    public static final int layoutThreadItem = R.layout.layout_thread_item;
    public static final int messageDetailFragment = R.layout.message_detail_fragment;
    /**
     * The phone and tablet message lists are separate layouts, so the caller must choose between
     * these two ids.
     */
    public static final int messageListPhone = R.layout.message_list_phone;
    public static final int messageListTablet = R.layout.message_list_tablet;
    public static final int monthPickerDialog = R.layout.month_picker_dialog;
    public static final int optionDialog = R.layout.option_dialog;
    public static final int replyDialog = R.layout.reply_dialog;
    public static final int videoContainer = R.layout.video_container;
    public static final int webViewLayout = R.layout.web_view_layout;
}
