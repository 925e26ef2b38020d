/*
 * Shows one message with its attachments and stored replies, and lets the user write and send a
 * reply with picked image or document files attached. onCreateView binds the views and fills them
 * from the "message_detail" argument. The reply text comes from a dialog, and each picked file
 * becomes a removable row whose tag carries that file's JSON. Sending runs a chain of server
 * callbacks through onSuccess and ServerRequestTask: send the message; if it has attachments,
 * upload each one and then update the status; then fetch the message list, save it and refresh the
 * thread. pendingMessage, mListSizeVariable and mTotalListSizeFixed carry that chain's state
 * between callbacks, and helpStep drives a three-step help tour through the HelpScreenCallback
 * methods.
 */
package app.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ItemRenderer;
import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.DatabaseController;
import app.data.ServiceController;
import app.format.FileSizeFormatter;
import app.model3.UserMessage;
import app.model3.MessageAttachment;
import app.net.ApiRequests;
import app.resources.ColorRes;
import app.resources.ExtraResourceIds;
import app.resources.IntegerRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import org.apache.commons.lang3.StringUtils;
import app.ui.adapters.FileListAdapter;
import app.ui.adapters.ThreadAdapter;
import app.ui.theme.AvatarColors;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import com.quanenia.messages.MessageListActivity;

import lorritra.helpscreen.HelpScreenCallback;

import java.io.File;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailFragment extends Fragment implements View.OnClickListener, ItemRenderer, ResultListener, HelpScreenCallback {

    /**
     * Request codes passed to startActivityForResult. onActivityResult compares against
     * pickImageRequest to choose the image checks and treats any other code as a document pick.
     */
    int pickImageRequest = 0;
    int pickFileRequest = 1;

    /**
     * Uploads still waiting for success in the current send. ServerRequestTask sets it to the
     * attachment count, onSuccess lowers it, and the status update starts only when it reaches
     * zero.
     */
    private int mListSizeVariable = 0;
    /**
     * Attachment count of the current send. It stays fixed so the progress text can show how many
     * of the total have finished.
     */
    private int mTotalListSizeFixed = 0;

    /**
     * Current help tour step, from 1 to 3, matched against the three constants below in
     * showHelpStep. onHelpNext advances it and a refresh button click resets it to 1.
     */
    public int helpStep = 1;
    int helpStepFirst = 1;
    int helpStepSecond = 2;
    int helpStepThird = 3;

    /**
     * Avatar colour index, read from the "message_position" argument in bindMessage.
     */
    int messagePosition;
    /**
     * Year and month parsed from the shown message's date. They go into the preference key that
     * holds the last download date, and fetchMessagesFromServer sends them with the list request.
     */
    int messageYear;
    int messageMonth;

    /**
     * The message being shown, taken from the fragment arguments; null switches the screen to its
     * empty state.
     */
    UserMessage message;
    /**
     * The reply built by sendReply. The asynchronous send callbacks read its id, user and
     * attachment JSON, and the list task writes it back to the database.
     */
    UserMessage pendingMessage;

    /**
     * Shows the stored replies under this message through ThreadAdapter, filled from
     * loadChildMessages.
     */
    RecyclerView attachmentList;
    ThreadAdapter attachmentAdapter;

    /**
     * Shows this message's attachment list through FileListAdapter. Both adapters receive this
     * fragment as their listener.
     */
    RecyclerView replyList;
    FileListAdapter replyAdapter;

    RelativeLayout rootLayout;

    LinearLayout attachmentSection;
    LinearLayout attachmentListLayout;

    LinearLayout attachPickImageButton;
    LinearLayout attachDocumentButton;
    LinearLayout replyLayout;
    /**
     * Holds one row per picked file. Each row's tag is that file's JSON, which
     * collectAttachmentTags later joins.
     */
    LinearLayout attachmentContainer;

    NestedScrollView scrollView;

    TextView sourceText;
    TextView subtitleText;
    TextView dateText;
    TextView roleText;
    TextView backButton;
    TextView nameText;
    TextView sendButton;
    TextView headerText;
    /**
     * Shows either the reply text or the hint string; sendReply treats the hint as empty content.
     */
    TextView replyInput;
    TextView replyToggle;
    TextView replyCountText;
    TextView counterText;
    TextView footerText;
    TextView avatarText;
    TextView refreshButton;
    TextView emptyText;


    /**
     * Turns the picked-file rows into the JSON array string sent as the reply's attachments. As a
     * side effect it copies each file into a per-reply folder and records the copies on
     * pendingMessage. It returns "" when there are no rows or the tags don't parse, and that empty
     * value later makes the send skip the upload step.
     */
    private String buildAttachmentsJson() {
        JSONArray array = null;
        String tags = collectAttachmentTags();
        try {
            if (!TextUtils.isEmpty(tags)) {
                array = new JSONArray(tags);
            }
        } catch (Exception e) {
            // A malformed tag array counts as no attachments.
            array = null;
        }
        if (array != null) {
            try {
                // The count is set from the whole array before any copying, so it includes entries
                // that are later skipped.
                pendingMessage.setAttachmentCount(array.length());

                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(getActivity().getExternalFilesDir(null))
                        .append(File.separator).append("Attachments").append(File.separator);
                // The folder name starts with the current time as day, month, two-digit year,
                // 12-hour hour and minute plus an underscore, followed by the shown message's id.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyhhmm_");
                String timestamp = sdf.format(new Date());
                pathBuilder.append(timestamp).append(message.getMessageId());
                String basePath = pathBuilder.toString();

                ArrayList<MessageAttachment> attachments = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    MessageAttachment attachment = new MessageAttachment();
                    if (AppUtils.hasJsonKey(item, "url")) {
                        String fullUrl = item.getString("url");
                        // Only entries whose url contains a slash are copied. The text after the
                        // last slash becomes the file name, so "/sdcard/docs/a.pdf" is copied to
                        // basePath/a.pdf.
                        int slash = fullUrl.lastIndexOf("/");
                        if (slash != -1) {
                            String fileName = fullUrl.substring(slash + 1, fullUrl.length());
                            AppUtils.copyFile(fullUrl, basePath + File.separator + fileName, false);
                            attachment.setLocalPath(basePath + File.separator + fileName);
                            attachment.setSize(item.getString("size"));
                            attachment.setMessageId(message.getMessageId());
                            attachments.add(attachment);
                        }
                    }

                }
                pendingMessage.setAttachmentList(attachments);
            } catch (Exception e) {
                // The attachment JSON is still sent when the local copies fail
            }
        }
        // The parsed array is serialized again instead of returning the raw tags, so the text
        // comes back in JSONArray's own formatting.
        return array != null ? array.toString() : "";
    }

    @SuppressLint("StringFormatInvalid")
    private void bindViews(View view) {

        // The argument is read before anything else because bindMessage at the end depends on it.
        message = (UserMessage) getArguments().getSerializable("message_detail");

        sourceText = view.findViewById(ViewIds.contentText);

        backButton = view.findViewById(ViewIds.backButton);
        headerText = view.findViewById(ViewIds.headerText);
        sendButton = view.findViewById(ViewIds.sendButton);
        avatarText = view.findViewById(ViewIds.avatarText);
        nameText = view.findViewById(ViewIds.nameText);
        dateText = view.findViewById(ViewIds.dateText);
        roleText = view.findViewById(ViewIds.roleText);
        subtitleText = view.findViewById(ViewIds.subtitleText);
        replyInput = view.findViewById(ViewIds.replyInput);
        replyToggle = view.findViewById(ViewIds.replyToggle);
        replyCountText = view.findViewById(ViewIds.replyCountText);
        counterText = view.findViewById(ViewIds.counterText);
        replyLayout = view.findViewById(ViewIds.replyLayout);

        attachPickImageButton = view.findViewById(ViewIds.attachImageButton);
        footerText = view.findViewById(ViewIds.footerText);
        attachDocumentButton = view.findViewById(ViewIds.attachDocumentButton);
        attachmentContainer = view.findViewById(ViewIds.attachmentContainer);
        scrollView = view.findViewById(ViewIds.scrollView);

        refreshButton = view.findViewById(ViewIds.refreshButton);
        emptyText = view.findViewById(ViewIds.emptyText);
        attachmentSection = view.findViewById(ViewIds.attachmentSection);
        attachmentListLayout = view.findViewById(ViewIds.attachmentListLayout);
        attachmentList = (RecyclerView) view.findViewById(ViewIds.attachmentList);
        replyList = (RecyclerView) view.findViewById(ViewIds.replyList);
        rootLayout = (RelativeLayout) view.findViewById(ViewIds.rootLayout);
        // applyTextStyles uses the fields assigned above, so it has to run after every
        // findViewById.
        applyTextStyles();

        // Each call puts a single glyph character on its view through styleTextView.
        AppUtils.styleTextView(getActivity(), backButton, "~", -1, 0, -1.0f);
        AppUtils.styleTextView(getActivity(), sendButton, "Ʋ", -1, 0, -1.0f);
        AppUtils.styleTextView(getActivity(), replyToggle, "ź", getResources().getColor(ColorRes.toggleIconColor), 0, -1.0f);
        AppUtils.styleTextView(getActivity(), replyCountText, "ơ", -1, 0, -1.0f);
        AppUtils.styleTextView(getActivity(), footerText, "ſ", -1, 0, -1.0f);
        AppUtils.styleTextView(getActivity(), refreshButton, "ũ", -1, 0, -1.0f);


        AppUtils.setPressableBackground(getActivity(), backButton, 0, ColorRes.buttonNormalColor, ColorRes.buttonPressedColor, ColorRes.buttonNormalColor, ColorRes.buttonPressedColor);
        AppUtils.setPressableBackground(getActivity(), sendButton, 0, ColorRes.buttonNormalColor, ColorRes.buttonPressedColor, ColorRes.buttonNormalColor, ColorRes.buttonPressedColor);
        AppUtils.setPressableBackground(getActivity(), refreshButton, 0, ColorRes.buttonNormalColor, ColorRes.buttonPressedColor, ColorRes.buttonNormalColor, ColorRes.buttonPressedColor);
        // Unlike the other buttons, the reply toggle uses the accent colour for its pressed state.
        AppUtils.setPressableBackground(getActivity(), replyToggle, 0, ColorRes.buttonNormalColor, ColorRes.accentColor, ColorRes.buttonNormalColor, ColorRes.accentColor);


        headerText.setText(getResources().getString(ResourceIds.messageDetailTitle));
        headerText.setTextColor(Color.WHITE);
        // bindMessage runs last because it fills the views just found and may hide some of them.
        bindMessage();

    }

    /**
     * Adds a bordered row for one picked file to attachmentContainer, with a name label and a
     * close button. Tapping the row opens the uri in any app that accepts ACTION_VIEW, with read
     * permission granted. Tapping close removes the row, which also leaves that file out of the
     * next send.
     */
    private void addAttachmentView(String displayName, String path, final Uri uri) {
        LinearLayout attachmentLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams attachmentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        attachmentParams.setMargins(0, 20, 0, 20);
        attachmentLayout.setLayoutParams(attachmentParams);
        attachmentLayout.setOrientation(LinearLayout.HORIZONTAL);
        attachmentLayout.setPadding(5, 5, 5, 5);
        Drawable bg = AppUtils.createRoundedDrawable(0, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.GRAY);
        attachmentLayout.setBackground(bg);
        // The tag holds the attachment JSON collected when sending
        attachmentLayout.setTag(path);

        TextView nameText = new TextView(getActivity());
        nameText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        nameText.setText(displayName);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(50);
        nameText.setFilters(filterArray);
        nameText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        nameText.setPadding(10, 10, 30, 10);
        attachmentLayout.addView(nameText);

        TextView closeButton = new TextView(getActivity());
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.RIGHT;
        closeParams.setMargins(10, 0, 10, 0);
        closeButton.setLayoutParams(closeParams);
        closeButton.setPadding(10, 10, 10, 10);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        AppUtils.styleTextView(getActivity(), closeButton, "x", getResources().getColor(ColorRes.closeIconColor), 0, -1.0f);
        closeButton.setBackground(AppUtils.createOvalDrawable(0, getResources().getColor(ColorRes.closeIconColor), 1));

        attachmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openIntent = new Intent(Intent.ACTION_VIEW);
                openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openIntent.setDataAndType(uri, "*/*");
                openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(openIntent);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the row also drops its tag, so collectAttachmentTags no longer includes
                // this file.
                attachmentContainer.removeView(attachmentLayout);
            }
        });

        attachmentLayout.addView(closeButton);
        attachmentContainer.addView(attachmentLayout);
    }

    /**
     * Builds one attachment entry as a JSON object string, with the file path as "url" and the
     * formatted size as "size". File.length() returns 0 for a missing file, so such a path still
     * yields an entry.
     */
    private String buildAttachmentJson(String filePath) {
        File file = new File(filePath);
        long size = file.length();
        return "{\"url\": \"" + filePath + "\"," + "\"size\": \"" + FileSizeFormatter.format(size) + "\"}";
    }

    /**
     * Joins the row tags, in row order, into JSON array text; two rows give "[{...},{...}]". With
     * no rows it returns the empty string, not "[]".
     */
    private String collectAttachmentTags() {
        StringBuilder builder = new StringBuilder();
        if (attachmentContainer.getChildCount() > 0) {
            builder.append("[");
            for (int i = 0; i < attachmentContainer.getChildCount(); i++) {
                String tag = attachmentContainer.getChildAt(i).getTag().toString();
                builder.append(tag);
                if (i != attachmentContainer.getChildCount() - 1) {
                    builder.append(",");
                }
            }
            builder.append("]");
        }
        return builder.toString();
    }

    /**
     * Reads from the message table the stored replies whose parent is the shown message.
     */
    private CopyOnWriteArrayList<UserMessage> loadChildMessages() {
        String storeName = getResources().getString(ResourceIds.messageTableName);
        return DatabaseController.getInstance(getActivity()).getStore(storeName).getReplies(message.getMessageId());
    }

    /**
     * Returns the id unchanged when the message table doesn't contain it. Otherwise it returns a
     * replacement built from "replymsgid_", seven random alphanumeric characters and the current
     * time in milliseconds.
     */
    private String ensureUniqueMessageId(String messageId) {
        String storeName = getResources().getString(ResourceIds.messageTableName);

        boolean exists = DatabaseController.getInstance(getActivity()).getStore(storeName).messageExists(messageId);
        if (exists) {
            messageId = "replymsgid_" + AppUtils.randomAlphanumeric(7) + "_" + new Date().getTime();
            ensureUniqueMessageId(messageId);
        }
        return messageId;

    }

    @Override
    public void bindView(UserMessage message, int i, RelativeLayout relativeLayout, TextView view,
                         TextView textView1, TextView textView2) {
    }

    /**
     * Stores the opposite of the checkbox, so a checked box means the help is no longer shown.
     */
    @Override
    public void onHelpShowChanged(boolean isChecked) {
        PreferenceHelper.putBoolean2("pref_key_is_help_show_message", !isChecked, getActivity());
    }

    /**
     * Handles a tap on attachment i. A downloaded file opens from its local path, or a toast says
     * it is unavailable when that path is empty. Otherwise a download task starts, with the
     * position passed as a string and parsed back in doInBackground.
     */
    @Override
    public void onItemChanged(int i, MessageAttachment FileModel) {
        if (FileModel.isDownloaded()) {
            if (TextUtils.isEmpty(FileModel.getLocalPath())) {
                AppUtils.showToast(getActivity(), getString(ResourceIds.fileNotAvailable), 0, 17);
            } else {
                AppUtils.openFile(FileModel.getLocalPath(), getActivity());
            }
        } else {
            new AttachmentDownloadTask(FileModel).execute(FileModel.getServerUrl(), String.valueOf(i));
        }
    }

    /**
     * Advances the tour. Ticking don't-show-again sets the skip flag and turns the show flag off.
     * Steps past 3 show nothing, so the tour ends after step 3.
     */
    @Override
    public void onHelpNext(boolean dontShowAgain) {
        if (dontShowAgain) {
            PreferenceHelper.putBoolean2("pref_key_is_help_skip_show_message", true, getActivity());
            boolean showHelp = PreferenceHelper.getBoolean2("pref_key_is_help_show_message", true, getActivity());
            if (showHelp) {
                PreferenceHelper.putBoolean2("pref_key_is_help_show_message", false, getActivity());
            }
        }

        helpStep++;
        if (helpStep != 0 && helpStep <= helpStepThird) {
            showHelpStep();
        }

    }

    /**
     * Ending the tour turns the show flag off, so the help is not offered again on its own.
     */
    @Override
    public void onHelpFinished() {
        PreferenceHelper.putBoolean2("pref_key_is_help_show_message", false, getActivity());
    }

    /**
     * Opens a dialog for editing the reply, seeded with defaultText. A defaultText equal to the
     * hint string becomes the hint, so the field starts empty. Save copies the trimmed text into
     * replyInput and enables the send button; cancel discards the edit, and tapping outside does
     * not close the dialog.
     */
    private void showReplyDialog(String defaultText) {
        Dialog dialog = new Dialog(getActivity(), ExtraResourceIds.dialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.replyDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.show();

        EditText replyEditText = (EditText) dialog.findViewById(ViewIds.replyEditText);
        AppUtils.disableCopyPaste(replyEditText, getActivity());
        TextView counterText = (TextView) dialog.findViewById(ViewIds.dialogCounterText);
        Button cancelButton = (Button) dialog.findViewById(ViewIds.cancelButton);
        Button saveButton = (Button) dialog.findViewById(ViewIds.saveButton);
        RelativeLayout borderLayout = (RelativeLayout) dialog.findViewById(ViewIds.dialogBorderLayout);

        Drawable d = AppUtils.createRoundedDrawable(Color.parseColor("#ffffff"), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor("#ffffff"));
        borderLayout.setBackground(d);

        if (defaultText.equals(getResources().getString(ResourceIds.replyHint))) {
            replyEditText.setHint(defaultText);
        } else {
            replyEditText.setText(defaultText);
            // The counter shows the current length against 250; 12 characters give "12/250".
            counterText.setText(String.valueOf(replyEditText.getText().length()) + "/250");
        }

        // Rejects edits that would make the reply longer than six lines
        replyEditText.addTextChangedListener(new TextWatcher() {
            // The cursor position before the edit and the last accepted text are kept so a
            // rejected edit can be undone.
            int cursorPos = 0;
            String snapshot = "";

            public void afterTextChanged(Editable editable) {
                // Removing the watcher stops the setText below from calling afterTextChanged
                // again.
                replyEditText.removeTextChangedListener(this);
                // A newline that would make a seventh line restores the snapshot and puts the
                // cursor back where it was before the edit.
                if (replyEditText.getLineCount() > 6) {
                    replyEditText.setText(snapshot);
                    replyEditText.setSelection(cursorPos);
                } else {
                    snapshot = replyEditText.getText().toString();
                }
                replyEditText.addTextChangedListener(this);
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                cursorPos = replyEditText.getSelectionStart();
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                counterText.setText(String.valueOf(replyEditText.getText().length()) + "/250");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StringFormatInvalid")
            public void onClick(View view) {
                String replyText = replyEditText.getText().toString().trim();
                // Whitespace-only input trims to empty and is refused with a toast, leaving the
                // dialog open.
                if (TextUtils.isEmpty(replyText)) {
                    AppUtils.showToast(getActivity(), getString(ResourceIds.emptyReplyError), 0, 17);
                } else {
                    replyInput.setText(replyText);
                    // This is the fragment's counterText, not the dialog's local one; it shows the
                    // length through replyLengthFormat.
                    MessageDetailFragment.this.counterText.setText(String.format(getResources().getString(ResourceIds.replyLengthFormat), String.valueOf(replyText.length())));
                    dialog.dismiss();
                    sendButton.setEnabled(true);
                }
            }
        });
    }


    /**
     * Downloads one attachment of the shown message off the main thread, with a progress dialog
     * open from onPreExecute to onPostExecute. Files are saved under the app's external files
     * directory in DownloadedMessage/<message id>/.
     */
    private class AttachmentDownloadTask extends AsyncTask<String, Void, String> {
        MessageAttachment FileModel;
        int position;

        public AttachmentDownloadTask(MessageAttachment attachment) {
            this.FileModel = attachment;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(ResourceIds.pleaseWait), getActivity());
        }

        /**
         * params[0] is the server url and params[1] is the list position as text.
         */
        protected String doInBackground(String... params) {
            position = Integer.parseInt(params[1]);
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(getActivity().getExternalFilesDir(null))
                    .append(File.separator).append("DownloadedMessage").append(File.separator)
                    .append(message.getMessageId()).append(File.separator);
            return AppUtils.downloadFileFromUrl(params[0], pathBuilder.toString());
        }

        protected void onPostExecute(String localPath) {
            super.onPostExecute(localPath);
            AppUtils.dismissProgressDialog();
            // downloadFileFromUrl signals failure with the string "fail"; any other value is taken
            // as the saved path.
            if (localPath.equals("fail")) {
                AppUtils.showToast(getActivity(), getString(ResourceIds.downloadFailed), 0, 17);
            } else {
                FileModel.setLocalPath(localPath);
                String storeName = getResources().getString(ResourceIds.messageTableName);
                // The new local path is persisted, so later taps on this item open the file
                // instead of downloading it again.
                DatabaseController.getInstance(getActivity()).getStore(storeName).updateAttachment(FileModel);
                AppUtils.showToast(getActivity(), getString(ResourceIds.downloadComplete), 0, 17);

                // Both adapters are told the position; the item-count checks skip any adapter that
                // has no items.
                if (replyAdapter != null && replyAdapter.getItemCount() > 0) {
                    replyAdapter.setSelectedIndex(position);
                }

                if (attachmentAdapter != null && attachmentAdapter.getItemCount() > 0) {
                    attachmentAdapter.setSelectedPosition(position);
                }

                // This flag asks the message list to reload.
                PreferenceHelper.putBoolean2("pref_key_is_refresh_message_list", true, getActivity());
            }
        }
    }

    /**
     * Runs the follow-up work for one server response, chosen by the endpoint passed to the
     * constructor. For the message list it parses and saves in the background and refreshes the
     * screen afterwards. For a sent message it starts the attachment uploads, and for an
     * attachment upload it starts the status update once no uploads are left.
     */
    public class ServerRequestTask extends AsyncTask<RequestInfo, Void, Object> {
        ApiEndpoint requestType;

        public ServerRequestTask(ApiEndpoint type) {
            this.requestType = type;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Object doInBackground(RequestInfo... params) {
            switch (requestType) {
                case USER_GET_MESSAGE_LIST:
                    // The response's getUrl() text is the JSON parsed here. After parseMessages
                    // saves the list, the pending reply is written again.
                    parseMessages(params[0].getUrl());
                    String storeName = getResources().getString(ResourceIds.messageTableName);
                    DatabaseController.getInstance(getActivity()).getStore(storeName).updateMessage(pendingMessage);
                    break;
                case USER_SEND_MESSAGE_ATTACHMENTS:
                    // onPostExecute ignores this result and reads mListSizeVariable itself.
                    if (mListSizeVariable <= 0) {
                        return Boolean.TRUE;
                    }
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (requestType) {
                case USER_GET_MESSAGE_LIST:
                    // Reloads the thread from the database and resets the reply area: hint text, a
                    // zero count, no attachment rows and a disabled send button.
                    attachmentAdapter.setItems(loadChildMessages());
                    attachmentListLayout.setVisibility(View.VISIBLE);
                    counterText.setText(String.format(getResources().getString(ResourceIds.replyLengthFormat), String.valueOf(0)));
                    replyInput.setText(getResources().getString(ResourceIds.replyHint));
                    attachmentContainer.removeAllViews();
                    scrollView.fullScroll(130);
                    sendButton.setEnabled(false);
                    AppUtils.dismissProgressDialog();
                    AppUtils.showToast(getActivity(), getResources().getString(ResourceIds.replySent), 0, 17);

                    return;
                case USER_SEND_MESSAGE:
                    try {
                        // The attachment JSON is non-empty only when buildAttachmentsJson found
                        // rows. Without it the chain skips the uploads and the status update and
                        // goes straight to fetching the list.
                        if (!TextUtils.isEmpty(pendingMessage.getAttachmentUrl())) {
                            JSONArray array = new JSONArray(pendingMessage.getAttachmentUrl());
                            // Both counters start at the array length, for example 3, and each
                            // upload success lowers mListSizeVariable.
                            mTotalListSizeFixed = array.length();
                            mListSizeVariable = mTotalListSizeFixed;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                if (AppUtils.hasJsonKey(obj, "url")) {
                                    String url = obj.getString("url");
                                    String size = obj.getString("size");
                                    // Each upload reports back to this fragment's onSuccess under
                                    // USER_SEND_MESSAGE_ATTACHMENTS.
                                    ServiceController.getInstance(getActivity()).createService().uploadAttachment(url, size, pendingMessage.getMessageId(), pendingMessage.getUserID(), ApiEndpoint.USER_SEND_MESSAGE_ATTACHMENTS, MessageDetailFragment.this);
                                }
                            }
                            return;
                        }
                        fetchMessagesFromServer();
                        return;
                    } catch (Exception e) {
                        AppUtils.dismissProgressDialog();
                        e.printStackTrace();
                        return;
                    }
                case USER_SEND_MESSAGE_ATTACHMENTS:
                    // This runs after every upload, but only the run that finds zero left sends
                    // the status update; when that update succeeds, onSuccess fetches the list.
                    if (mListSizeVariable > 0) {
                        return;
                    }
                    AppUtils.updateProgressMessage(MessageDetailFragment.this.getString(ResourceIds.updatingMessageStatus));
                    ServiceController.getInstance(MessageDetailFragment.this.getActivity()).createService().updateMessageStatus(MessageDetailFragment.this.getString(ResourceIds.sentStatusValue), pendingMessage.getMessageId(), ApiEndpoint.USER_SEND_MESSAGE_STATUS, MessageDetailFragment.this);
                    return;
                default:
                    return;

            }
        }
    }

    /**
     * Shows the help overlay for helpStep. Step 1 points at the send button and step 2 at the
     * reply toggle. Step 3 points at the reply input, with the finish title, a skip option and
     * highlight type 1. The stored show and skip flags are passed along.
     */
    public void showHelpStep() {
        boolean showHelp = PreferenceHelper.getBoolean2("pref_key_is_help_show_message", true, getActivity());
        TextView target = null;
        String stepTitle = getResources().getString(ResourceIds.helpNext);
        String stepDesc = "";
        String buttonText = "";
        boolean showSkip = false;
        int highlightType = 0;

        if (helpStep == helpStepFirst) {
            target = sendButton;
            stepDesc = getResources().getString(ResourceIds.helpSendText);
            buttonText = getResources().getString(ResourceIds.helpSendDetail);
            showSkip = false;
            highlightType = 0;
        } else if (helpStep == helpStepSecond) {
            target = replyToggle;
            stepDesc = getResources().getString(ResourceIds.helpToggleText);
            buttonText = getResources().getString(ResourceIds.helpToggleDetail);
            showSkip = false;
            highlightType = 0;
        } else if (helpStep == helpStepThird) {
            target = replyInput;
            stepDesc = getResources().getString(ResourceIds.helpReplyText);
            buttonText = getResources().getString(ResourceIds.helpReplyDetail);
            showSkip = true;
            // On the last step the show flag is passed as false.
            showHelp = false;
            stepTitle = getResources().getString(ResourceIds.helpFinish);
            highlightType = 1;
        }

        boolean skipPreference = PreferenceHelper.getBoolean2("pref_key_is_help_skip_show_message", false, getActivity());
        AppUtils.showHelpScreen(getActivity(), target, stepDesc, stepTitle, buttonText, showSkip, showHelp, highlightType, this, skipPreference);
    }

    /**
     * Builds pendingMessage as a reply to the shown message and sends it when the network is
     * available; otherwise it only shows a toast. The id starts from "replymsgid_", the stored
     * device code and the current milliseconds, and then goes through ensureUniqueMessageId.
     */
    private void sendReply() {
        pendingMessage = new UserMessage();
        String rawMessageId = "replymsgid_" + PreferenceHelper.getString2("pref_key_device_code", "", getActivity()) + "_" + new Date().getTime();
        String uniqueId = ensureUniqueMessageId(rawMessageId);

        pendingMessage.setMessageId(uniqueId);
        pendingMessage.setParentMessageId(message.getMessageId());
        pendingMessage.setTitle("");
        pendingMessage.setRoleName("");
        pendingMessage.setSubTitle("");
        // Hint text means nothing was typed, so the content is sent empty.
        String content = replyInput.getText().toString().equals(getResources().getString(ResourceIds.replyHint))
                ? ""
                : replyInput.getText().toString();
        pendingMessage.setContent(content);
        // This is the same pattern bindMessage parses, and its dash-separated start is what
        // bindMessage splits for year and month.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        pendingMessage.setDate(dateFormat.format(new Date()));
        // Both user fields take the shown message's user id.
        pendingMessage.setUserID(message.getUserID());
        pendingMessage.setMessageUserId(message.getUserID());
        pendingMessage.setSendStatus(getString(ResourceIds.sendStatus));

        // This runs after pendingMessage exists because it writes the attachment count and the
        // copied attachment list onto it.
        String attachmentJson = buildAttachmentsJson();
        pendingMessage.setAttachmentUrl(attachmentJson);

        if (AppUtils.isNetworkConnected(getActivity())) {
            AppUtils.showProgressDialog(getResources().getString(ResourceIds.pleaseWait), getActivity());
            AppUtils.updateProgressMessage(getString(ResourceIds.sendingReply));
            // The result arrives in onSuccess or onFailure under USER_SEND_MESSAGE.
            ServiceController.getInstance(getActivity()).createService().sendMessage(pendingMessage, ApiEndpoint.USER_SEND_MESSAGE, MessageDetailFragment.this);
        } else {
            AppUtils.showToast(getActivity(), getResources().getString(ResourceIds.noInternetConnection), 0, 17);
        }
    }

    /**
     * Routes each response by the endpoint returned from getBody(). A response whose getUrl() text
     * is null or empty starts no further step.
     */
    @Override
    public void onSuccess(RequestInfo response) {
        ApiEndpoint type = response.getBody();
        if (response.getUrl() != null && !response.getUrl().equals("")) {
            switch (type) {
                case USER_GET_MESSAGE_LIST:
                    new ServerRequestTask(ApiEndpoint.USER_GET_MESSAGE_LIST).execute(response);
                    break;
                case USER_SEND_MESSAGE_STATUS:
                    fetchMessagesFromServer();
                    break;
                case USER_SEND_MESSAGE:
                    new ServerRequestTask(ApiEndpoint.USER_SEND_MESSAGE).execute(response);
                    break;
                case USER_SEND_MESSAGE_ATTACHMENTS:
                    // The counter is lowered before the progress text is built. With 3 in total,
                    // the first success shows "1 of 3 Attachments uploaded." and leaves 2.
                    mListSizeVariable--;
                    AppUtils.updateProgressMessage((mTotalListSizeFixed - mListSizeVariable) + " of " + mTotalListSizeFixed + " Attachments uploaded.");
                    new ServerRequestTask(ApiEndpoint.USER_SEND_MESSAGE_ATTACHMENTS).execute(response);
                    break;
            }
        }
    }

    /**
     * Requests the message list for messageYear and messageMonth, passing the stored last download
     * date or "" when none is stored. When offline it shows a toast and closes the progress
     * dialog.
     */
    private void fetchMessagesFromServer() {
        // The month comes from Integer.parseInt, so "05" becomes 5 and the key reads
        // <year>_5_<user code>_pref_message_last_downloaddate. parseMessages writes under the same
        // key.
        String key = String.format("%1$s_%2$s_%3$s_pref_message_last_downloaddate",
                String.valueOf(messageYear),
                String.valueOf(messageMonth),
                AppUtils.getUserCode(getActivity()));
        String lastDate = PreferenceHelper.getString2(key, "", getActivity());
        if (AppUtils.isNetworkConnected(getActivity())) {

            ServiceController.getInstance(getActivity()).createService().getMessageList(AppUtils.getUserCode(getActivity()), String.valueOf(messageMonth), String.valueOf(messageYear), lastDate, ApiEndpoint.USER_GET_MESSAGE_LIST, this);

            return;
        }
        AppUtils.showToast(getActivity(), getResources().getString(ResourceIds.noInternetConnection), 0, Gravity.CENTER);
        AppUtils.dismissProgressDialog();
    }

    /**
     * Closes the progress dialog in every case. A null or empty response shows a generic error.
     * Otherwise the getUrl() text is shown as the toast, unless the status code is 600.
     */
    @Override
    public void onFailure(RequestInfo response) {

        if (response == null || response.getUrl() == null || response.getUrl().equals("")) {
            AppUtils.dismissProgressDialog();
            AppUtils.showToast(getActivity(), getResources().getString(ResourceIds.somethingWentWrong), 0, Gravity.CENTER);
        } else {
            int statusCode = response.getStatusCode();
            AppUtils.dismissProgressDialog();
            if (statusCode != 600) {
                AppUtils.showToast(getActivity(), response.getUrl(), 0, Gravity.CENTER);
            }
        }

    }

    /**
     * Marks the shown message read in the table. In mobile or portrait mode it also sets the flag
     * that asks the message list to refresh.
     */
    private void markMessageRead() {
        String storeName = getResources().getString(ResourceIds.messageTableName);
        DatabaseController.getInstance(getActivity()).getStore(storeName).setMessageRead(message.getMessageId(), true);
        if (AppUtils.isMobileUserAgent(getActivity()) || AppUtils.isPortraitMode(getActivity())) {
            PreferenceHelper.putBoolean2("pref_key_is_refresh_message_list", true, getActivity());
        }
    }

    /**
     * Fills the header, body, date, avatar and both lists from message, or switches to the empty
     * state when there is none. Send starts disabled until text or a file is added. The back
     * button is hidden when the device is neither a mobile user agent nor in portrait mode.
     */
    @SuppressLint("StringFormatInvalid")
    private void bindMessage() {
        sendButton.setEnabled(false);
        if (!AppUtils.isMobileUserAgent(getActivity()) && !AppUtils.isPortraitMode(getActivity())) {
            backButton.setVisibility(View.INVISIBLE);
        }

        if (message == null) {
            emptyText.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            attachmentSection.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            return;
        }

        // Year and month come from the first two dash-separated parts of the date. An empty date
        // leaves both at their previous values, which start at 0.
        if (!TextUtils.isEmpty(message.getDate())) {
            String[] parts = message.getDate().split("-");
            messageYear = Integer.parseInt(parts[0]);
            messageMonth = Integer.parseInt(parts[1]);
        }

        messagePosition = getArguments().getInt("message_position");

        emptyText.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        attachmentSection.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);

        nameText.setText(message.getTitle());
        subtitleText.setText(message.getRoleName());

        String roleDesc = TextUtils.isEmpty(message.getSubTitle())
                ? getResources().getString(ResourceIds.defaultSubtitle)
                : message.getSubTitle();
        roleText.setText(roleDesc);

        String initial = String.valueOf(message.getTitle().charAt(0));
        // The avatar colour is picked from the palette by the message's list position.
        int colorPos = AvatarColors.palette.colorFor(messagePosition);
        avatarText.setText(initial.toUpperCase());
        avatarText.setTextColor(Color.WHITE);

        Drawable drawable = AppUtils.createOvalDrawable(colorPos, colorPos, 1);
        avatarText.setBackground(drawable);

        sourceText.setText(message.getContent());

        @SuppressLint("SimpleDateFormat") SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        @SuppressLint("SimpleDateFormat") SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy\nhh:mm aa");
        // An unparseable date leaves dateText as it was and is only logged.
        try {
            Date messageDate = inputFormat.parse(message.getDate());
            dateText.setText(outputFormat.format(messageDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        replyAdapter = new FileListAdapter(getActivity(), this, message.getMessageId());
        LinearLayoutManager replyLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        replyList.setLayoutManager(replyLayoutManager);
        replyList.setAdapter(replyAdapter);

        attachmentAdapter = new ThreadAdapter(getActivity(), this);
        LinearLayoutManager attachmentLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        attachmentList.setLayoutManager(attachmentLayoutManager);
        attachmentList.setAdapter(attachmentAdapter);

        // A message with no attachment list hides the attachment RecyclerView.
        if (message.getAttachmentList() != null) {
            replyAdapter.setItems(message.getAttachmentList());
        } else {
            replyList.setVisibility(View.GONE);
        }

        attachmentList.setNestedScrollingEnabled(false);
        // Stored replies are shown only for messages flagged as a reply, and the thread list is
        // hidden when none are stored.
        if (message.isReply()) {
            attachmentSection.setVisibility(View.VISIBLE);
            attachmentListLayout.setVisibility(View.VISIBLE);
            attachmentAdapter.setItems(loadChildMessages());
            if (attachmentAdapter.getItemCount() == 0) {
                attachmentListLayout.setVisibility(View.GONE);
            }
        } else {
            attachmentSection.setVisibility(View.GONE);
            attachmentListLayout.setVisibility(View.GONE);
        }

        Drawable bg = AppUtils.createRoundedDrawable(0, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.GRAY);
        rootLayout.setBackground(bg);

        counterText.setText(String.format(getResources().getString(ResourceIds.replyLengthFormat), String.valueOf(0)));
        // The message is marked read every time the view is bound.
        markMessageRead();

    }

    /**
     * Routes every listened view to onClick. It must run after bindViews has assigned these
     * fields.
     */
    private void setClickListeners() {
        replyInput.setOnClickListener(this);
        replyToggle.setOnClickListener(this);
        attachPickImageButton.setOnClickListener(this);
        attachDocumentButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

    }

    /**
     * Applies platform text appearances to buttons and labels; bindViews calls it before setting
     * the glyphs and colours.
     */
    private void applyTextStyles() {
        AppUtils.isMobileUserAgent(getActivity());

        sendButton.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        refreshButton.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        nameText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        counterText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
        subtitleText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
        sourceText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);

    }

    /**
     * Parses a message-list response into UserMessage objects and saves them, copying each field
     * only when its key is present. The response's "ludt" value is stored as the last download
     * date under the year/month/user key, but only when at least one message came back. A JSON
     * error is logged and nothing is saved.
     */
    public void parseMessages(String jsonResponse) {
        JSONObject root;
        JSONArray messageArray;
        JSONArray attachmentArray;
        int i;
        CopyOnWriteArrayList<UserMessage> messages = new CopyOnWriteArrayList();
        try {
            root = new JSONObject(jsonResponse);
            if (!root.isNull("MessageList")) {
                messageArray = root.getJSONArray("MessageList");
                i = 0;
                while (i < messageArray.length()) {
                    UserMessage messageToSave = new UserMessage();
                    JSONObject messageObj = messageArray.getJSONObject(i);
                    if (AppUtils.hasJsonKey(messageObj, "MessageID")) {
                        messageToSave.setMessageId(messageObj.getString("MessageID"));
                    }
                    if (AppUtils.hasJsonKey(messageObj, "ParentMessageId")) {
                        messageToSave.setParentMessageId(messageObj.getString("ParentMessageId"));
                    }
                    if (AppUtils.hasJsonKey(messageObj, "Title")) {
                        messageToSave.setTitle(messageObj.getString("Title"));
                    }

                    if (AppUtils.hasJsonKey(messageObj, "SubTitle")) {
                        messageToSave.setSubTitle(messageObj.getString("SubTitle"));
                    }
                    if (AppUtils.hasJsonKey(messageObj, "Content")) {
                        messageToSave.setContent(messageObj.getString("Content"));
                    }
                    if (AppUtils.hasJsonKey(messageObj, "DateTime")) {
                        messageToSave.setDate(messageObj.getString("DateTime"));
                    }
                    if (AppUtils.hasJsonKey(messageObj, "ModifiedTime")) {
                        messageToSave.setModifiedDate(messageObj.getString("ModifiedTime"));
                    }
                    if (AppUtils.hasJsonKey(messageObj, "UserID")) {
                        messageToSave.setMessageUserId(messageObj.getString("UserID"));
                    }

                    // The server's UserID goes into messageUserId, while userID is always set to
                    // the current user code.
                    messageToSave.setUserID(AppUtils.getUserCode(getActivity()));
                    if (AppUtils.hasJsonKey(messageObj, "RoleName")) {
                        messageToSave.setRoleName(messageObj.getString("RoleName"));
                    }

                    if (AppUtils.hasJsonKey(messageObj, "IsReply")) {
                        // IsReply and IsDeleted arrive as integers and become booleans through
                        // isTrueValue.
                        messageToSave.setReply(AppUtils.isTrueValue(messageObj.getInt("IsReply")));
                    }
                    if (AppUtils.hasJsonKey(messageObj, "IsDeleted")) {
                        messageToSave.setDeleted(AppUtils.isTrueValue(messageObj.getInt("IsDeleted")));
                    }
                    // The AttachmentUrl array is kept in two forms: as raw text, and as a
                    // MessageAttachment list with decoded server urls, each tied to the message
                    // id.
                    if (!messageObj.isNull("AttachmentUrl")) {
                        attachmentArray = messageObj.getJSONArray("AttachmentUrl");
                        messageToSave.setAttachmentUrl(attachmentArray.toString());

                        ArrayList<MessageAttachment> attachments = new ArrayList<>();
                        for (int j = 0; j < attachmentArray.length(); j++) {
                            MessageAttachment attachment = new MessageAttachment();
                            JSONObject attachmentObj = attachmentArray.getJSONObject(j);
                            if (AppUtils.hasJsonKey(attachmentObj, "url")) {
                                attachment.setServerUrl(ApiRequests.urlDecode(attachmentObj.getString("url")));
                            }
                            if (AppUtils.hasJsonKey(attachmentObj, "size")) {
                                attachment.setSize(attachmentObj.getString("size"));
                            }
                            attachment.setMessageId(messageToSave.getMessageId());
                            attachments.add(attachment);

                        }
                        messageToSave.setAttachmentList(attachments);
                    }
                    messages.add(messageToSave);
                    i++;
                }
            }
            // An empty list leaves the last download date unchanged, so the next request sends the
            // same date.
            if (messages.size() > 0) {
                String lastDownloadDate;
                if (!root.isNull("ludt")) {

                    lastDownloadDate = root.getString("ludt");
                    String key = String.format("%1$s_%2$s_%3$s_pref_message_last_downloaddate",
                            String.valueOf(messageYear),
                            String.valueOf(messageMonth),
                            AppUtils.getUserCode(getActivity()));
                    PreferenceHelper.putString2(key, lastDownloadDate, getActivity());
                }

                String storeName = getResources().getString(ResourceIds.messageTableName);
                DatabaseController.getInstance(getActivity()).getStore(storeName).saveMessages(messages);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the title font to nameText, which bindViews assigned during onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.applyTypeface(getActivity(), nameText, getResources().getString(ResourceIds.titleFont));

    }

    /**
     * Turns a picked image or document into an attachment row, and ignores results that are not
     * RESULT_OK. An image path must contain ".png", ".jpg", ".bmp" or ".jpeg", and a document path
     * ".doc", ".docx", ".pdf" or ".mp4". A mismatch shows a toast and adds nothing, and an empty
     * path adds nothing without a message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        Uri uri = null;
        if (data.getData() == null) {
            // Camera results carry only a bitmap, which is stored to get a content uri
            uri = Uri.parse(MediaStore.Images.Media.insertImage(
                    getActivity().getContentResolver(),
                    (Bitmap) data.getExtras().get("data"),
                    "Title",
                    null)
            );
        } else {
            uri = data.getData();
        }
        if (uri != null) {
            String path = null;
            if (requestCode == pickImageRequest) {
                path = AppUtils.getDataColumn(getActivity(), uri);
                // The extension check is a substring test on the whole path.
                if (!TextUtils.isEmpty(path) && !StringUtils.contains(path, ".png") && !StringUtils.contains(path, ".jpg") && !StringUtils.contains(path, ".bmp") && !StringUtils.contains(path, ".jpeg")) {
                    AppUtils.showToast(getActivity(), getString(ResourceIds.invalidImageFile), 1, Gravity.CENTER);
                    path = null;
                }
            } else {
                try {
                    path = AppUtils.getFilePathFromUri(getActivity(), uri);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(path) && !StringUtils.contains(path, ".doc") && !StringUtils.contains(path, ".docx") && !StringUtils.contains(path, ".pdf") && !StringUtils.contains(path, ".mp4")) {
                    AppUtils.showToast(getActivity(), getString(ResourceIds.invalidDocumentFile), 1, Gravity.CENTER);
                    path = null;
                }
            }
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                // The size is in kilobytes by integer division, so 2,500,000 bytes gives 2441. The
                // limits are a resource integer times 1000, so a resource value of 5 would allow
                // up to 5000.
                int fileSize = Integer.parseInt(String.valueOf(file.length()/1024));
                // Files other than mp4 are checked against maxFileSize, and mp4 files against
                // maxVideoSize.
                if (!StringUtils.contains(path, ".mp4")) {
                    if (fileSize <= getResources().getInteger(IntegerRes.maxFileSize) * 1000) {
                        int index = path.lastIndexOf("/");
                        // The row shows the name after the last slash, its tag holds the JSON from
                        // buildAttachmentJson, and the send button becomes enabled.
                        if (index != -1) {
                            addAttachmentView(path.substring(index + 1, path.length()), buildAttachmentJson(path), uri);
                            sendButton.setEnabled(true);
                        }
                    } else {
                        AppUtils.showToast(getActivity(), String.format(getString(ResourceIds.fileSizeExceeded), String.valueOf(getResources().getInteger(IntegerRes.maxFileSize))), 1, Gravity.CENTER);
                    }
                } else if (fileSize > getResources().getInteger(IntegerRes.maxVideoSize) * 1000) {
                    AppUtils.showToast(getActivity(), String.format(getString(ResourceIds.videoSizeExceeded), String.valueOf(getResources().getInteger(IntegerRes.maxVideoSize))), 1, Gravity.CENTER);
                } else {
                    int index = path.lastIndexOf("/");
                    if (index != -1) {
                        addAttachmentView(path.substring(index + 1, path.length()), buildAttachmentJson(path), uri);
                        sendButton.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Dispatches clicks from every listened view. The pickers start activities with their request
     * codes, send calls sendReply, back defers to the activity, and refresh restarts the help
     * tour. When the reply layout is visible, a click on the reply input (after opening the
     * dialog) or on the toggle falls through to the end and hides the layout; a toggle click while
     * it is hidden shows it instead.
     */
    @SuppressLint("StringFormatInvalid")
    public void onClick(View view) {
        Intent intent;
        int req = 0;
        if (view == this.replyInput) {
            showReplyDialog(this.replyInput.getText().toString());
            if (this.replyLayout.getVisibility() != View.VISIBLE) {
                return;
            }
        } else if (view == this.replyToggle) {
            if (this.replyLayout.getVisibility() != View.VISIBLE) {
                this.replyLayout.setVisibility(View.VISIBLE);
                this.counterText.setVisibility(View.GONE);
                return;
            }
        } else if (view == this.attachPickImageButton) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            req = this.pickImageRequest;
            startActivityForResult(intent, req);
            return;
        } else if (view == this.attachDocumentButton) {
            String[] mimetypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/pdf", "application/mp4"};
            Intent pickFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            String joinedMimeTypes = "";
            for (int i = 0; i < 4; i++) {
                joinedMimeTypes = joinedMimeTypes + mimetypes[i] + "|";
            }
            pickFileIntent.setType("*/*");
            pickFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
            intent = Intent.createChooser(pickFileIntent, getString(ResourceIds.selectFile));
            req = this.pickFileRequest;
            startActivityForResult(intent, req);
            return;
        } else if (view == this.sendButton) {
            sendReply();
            return;
        } else if (view == this.backButton) {
            getActivity().onBackPressed();
            return;
        } else if (view != this.refreshButton) {
            return;
        } else {
            // In mobile or portrait mode this fragment runs its own tour from step 1. Otherwise
            // the hosting activity's tour restarts, which needs a MessageListActivity as the host.
            if (AppUtils.isMobileUserAgent(getActivity()) || AppUtils.isPortraitMode(getActivity())) {
                this.helpStep = 1;
                showHelpStep();
            } else {
                ((MessageListActivity) getActivity()).helpStep = 1;
                ((MessageListActivity) getActivity()).showHelp();
            }

            return;
        }
        // Reached from a reply input or toggle click while the reply layout is visible; the layout
        // hides and the counter appears.
        this.replyLayout.setVisibility(View.GONE);
        this.counterText.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the layout, then binds views and fills them before attaching listeners, because
     * setClickListeners uses the fields that bindViews assigns.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.messageDetailFragment, container, false);
        bindViews(view);
        setClickListeners();
        return view;
    }

    public void onStop() {
        super.onStop();
    }

}
