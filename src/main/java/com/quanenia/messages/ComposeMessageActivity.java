/*
 * Runs a compose screen where the user picks a message type and a recipient from lists loaded from
 * the server, writes a subject and body, attaches images or documents, and sends the result.
 * onCreate binds the views and then requests the message types; network results come back through
 * onSuccess or onFailure, and onSuccess hands the text from getUrl() to RequestTask, which parses
 * lists off the main thread and updates the screen in onPostExecute. Sending builds a UserMessage,
 * copies attachments into app storage and posts the message. After the post succeeds, one upload
 * starts per attachment; each upload success lowers a shared counter, and at zero a status update
 * is sent whose success stores the message locally and closes the screen. The selection fields,
 * message and the two counters are the state that these callbacks share.
 */
package com.quanenia.messages;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.OptionAdapter;
import app.api.IndexedListener;
import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.DatabaseController;
import app.data.ServiceController;
import app.format.FileSizeFormatter;
import app.model3.UserMessage;
import app.model3.MessageAttachment;
import app.model3.RoleInfo;
import app.resources.ColorRes;
import app.resources.DrawableResources;
import app.resources.ExtraResourceIds;
import app.resources.IntegerRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import org.apache.commons.lang3.StringUtils;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as three listeners at once: click handler for the screen buttons, IndexedListener for picks
 * from recipientAdapter, and ResultListener for every service request started here.
 */
public class ComposeMessageActivity extends AppCompatActivity implements View.OnClickListener, IndexedListener, ResultListener {

    /**
     * View references bound in initViews; they stay null until it runs, so code that touches them
     * must come after setContentView and initViews in onCreate.
     */
    TextView backButton;
    TextView titleView;
    TextView sendButton;
    TextView recipientNameView;
    TextView messageTypeView;
    TextView attachmentsToggle;
    TextView headerLabel;
    TextView recipientLabel;
    TextView messageTypeArrow;
    TextView captionLabel;
    LinearLayout attachImageButton;
    LinearLayout attachDocButton;
    LinearLayout attachmentContainer;
    LinearLayout attachmentList;
    TextView charCountView;
    EditText messageBody;
    EditText subjectInput;
    View separatorView;
    /**
     * Built fresh by sendMessage and read later by RequestTask and onSuccess while the send chain
     * runs; it is null before the first send.
     */
    UserMessage message;

    RelativeLayout recipientLayout;
    RelativeLayout messageTypeLayout;

    /**
     * Generated once in initViews and reused as the sent message's id and as part of the local
     * attachment folder name.
     */
    String messageId;

    /**
     * Attachment uploads still outstanding; set to the attachment count when the post succeeds and
     * lowered by one on each attachment success in onSuccess.
     */
    private int mListSizeVariable = 0;
    /**
     * Total attachment count for the progress text; with 3 attachments, the first success gives 3
     * - 2 = 1, shown as "1 of 3".
     */
    private int mTotalListSizeFixed = 0;

    /**
     * Request codes for startActivityForResult; onActivityResult treats code 0 as an image pick
     * and any other code as a document pick.
     */
    int requestPickImage = 0;
    int requestPickDocument = 1;
    /**
     * Field rather than local because onValueChanged enables it; it points at the button of the
     * most recently opened dialog.
     */
    Button confirmButton;

    /**
     * The recipient pair is cleared whenever the message type changes, and sending is refused
     * while the recipient name is empty.
     */
    String selectedRecipientName;
    String selectedRecipientCode;
    String selectedMessageTypeName;
    String selectedMessageTypeCode;

    /**
     * Both point into the most recently opened dialog and are replaced each time
     * showRecipientDialog runs.
     */
    TextView searchHintView;
    LinearLayout dialogLayout;


    OptionAdapter recipientAdapter;
    OptionAdapter messageTypeAdapter;

    /**
     * Null until the type list has been parsed; onClick opens the type dialog only when it is
     * non-null.
     */
    ArrayList<RoleInfo> messageTypes;

    /**
     * Position of the chosen recipient, -1 for none; the recipient dialog uses it to preselect,
     * scroll and enable confirm when reopened.
     */
    int selectedIndex = -1;

    private void configureWindow() {
        // Sensor portrait when the user agent is mobile or the device is in portrait, otherwise
        // sensor landscape, so the screen can rotate only within that orientation.
        int screenOrientation = AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        setRequestedOrientation(screenOrientation);
        // clear FLAG_TRANSLUCENT_STATUS flag:
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // On Android the status bar color set next only takes effect when the window draws the
        // system bar backgrounds, so this flag must be added first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(ColorRes.statusBar));
        // ADJUST_NOTHING keeps the layout from resizing or panning when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @SuppressLint("StringFormatInvalid")
    private void initViews() {
        // The candidate id is "msgid_" + stored device code + "_" + current milliseconds; it is
        // assigned to the field inside the argument because ensureUniqueMessageId returns the
        // field, not its parameter.
        messageId = ensureUniqueMessageId(messageId = "msgid_" + PreferenceHelper.getString2("pref_key_device_code", "", this) + "_" + new Date().getTime());
        //initializing edit text box and text views.
        backButton = findViewById(ViewIds.backButton);
        titleView = findViewById(ViewIds.titleView);
        sendButton = findViewById(ViewIds.sendButton);
        messageBody = findViewById(ViewIds.messageBody);
        attachmentsToggle = findViewById(ViewIds.attachmentsToggle);
        headerLabel = findViewById(ViewIds.headerLabel);
        charCountView = findViewById(ViewIds.charCount);
        attachmentContainer = findViewById(ViewIds.attachmentContainer);
        attachImageButton = findViewById(ViewIds.attachImage);
        captionLabel = findViewById(ViewIds.captionLabel);
        attachDocButton = findViewById(ViewIds.attachDocument);
        attachmentList = findViewById(ViewIds.attachmentList);
        recipientLabel = findViewById(ViewIds.recipientLabel);
        messageTypeArrow = findViewById(ViewIds.messageTypeArrow);
        recipientLayout = findViewById(ViewIds.recipientLayout);
        messageTypeLayout = findViewById(ViewIds.messageTypeLayout);
        separatorView = findViewById(ViewIds.separator);
        recipientNameView = findViewById(ViewIds.recipientName);
        messageTypeView = findViewById(ViewIds.messageType);
        subjectInput = findViewById(ViewIds.subjectInput);
        AppUtils.disableCopyPaste(subjectInput,this);

        // Must run after the findViewById calls above, since it dereferences every view it styles.
        applyTextAppearance();
        //passing respected colors, icons


        AppUtils.styleTextView(this, backButton, "~", Color.WHITE, 0, -1);
        AppUtils.styleTextView(this, sendButton, "\u01b2", Color.WHITE, 0, -1);
        AppUtils.styleTextView(this, attachmentsToggle, "\u017a", getResources().getColor(ColorRes.iconAccent), 0, -1);
        AppUtils.styleTextView(this, headerLabel, "\u01a1", Color.WHITE, 0, -1);
        AppUtils.styleTextView(this, captionLabel, "\u017f", Color.WHITE, 0, -1);
        AppUtils.styleTextView(this, recipientLabel, "G", Color.GRAY, 0, -1);
        AppUtils.styleTextView(this, messageTypeArrow, "G", Color.GRAY, 0, -1);


        // Each call gives the view a background that switches between a normal and a pressed
        // color; header buttons use the header pressed color, list rows the button pressed color.
        AppUtils.setPressableBackground(this, backButton, 0, ColorRes.buttonNormal, ColorRes.headerPressed, ColorRes.buttonNormal, ColorRes.headerPressed);
        AppUtils.setPressableBackground(this, sendButton, 0, ColorRes.buttonNormal, ColorRes.headerPressed, ColorRes.buttonNormal, ColorRes.headerPressed);
        AppUtils.setPressableBackground(this, recipientLayout, 0, ColorRes.buttonNormal, ColorRes.buttonPressed, ColorRes.buttonNormal, ColorRes.buttonPressed);
        AppUtils.setPressableBackground(this, attachmentsToggle, 0, ColorRes.buttonNormal, ColorRes.buttonPressed, ColorRes.buttonNormal, ColorRes.buttonPressed);

        titleView.setTextColor(Color.WHITE);
        messageTypeView.setTextColor(Color.WHITE);
        recipientNameView.setTextColor(Color.WHITE);
        // The counter starts at zero; the format resource takes the count as a string.
        charCountView.setText(String.format(getResources().getString(ResourceIds.charCountFormat), String.valueOf(0)));
        // Send stays disabled until the body has non-whitespace text or an attachment is added in
        // onActivityResult.
        sendButton.setEnabled(false);

        //Attached editText to check for empty message and disabling copy paste
        AppUtils.disableCopyPaste(messageBody, this);
        messageBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count uses the untrimmed length while enabling uses the trimmed text, so a
                // body of two spaces shows 2 but keeps send disabled.
                charCountView.setText(String.format(getResources().getString(ResourceIds.charCountFormat), String.valueOf(messageBody.getText().length())));
                if (messageBody.getText().toString().trim().length() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



        // Passing the activity as the listener routes recipient picks to onValueChanged.
        recipientAdapter = new OptionAdapter(this, this);

        // A type change clears the chosen recipient because recipient lists are requested per type
        // code in onClick; the recipient label goes back to the prompt text.
        messageTypeAdapter = new OptionAdapter(this, new IndexedListener() {
            @Override
            public void onValueChanged(int position, Object value, int id) {
                RoleInfo role = (RoleInfo) value;
                selectedMessageTypeName = role.getName();
                selectedMessageTypeCode = role.getCode();
                selectedRecipientCode = null;
                selectedRecipientName = null;
                recipientNameView.setText(getString(ResourceIds.selectRecipient));


                messageTypeAdapter.setSelectedPosition(position);
                // Reset recipient adapter selection
                if (recipientAdapter != null) {
                    // Clears the recipient highlight so an old position is not shown against the
                    // next type's list.
                    recipientAdapter.setSelectedPosition(-1);
                }
            }
        });





    }


    /**
     * Mobile user agents get Small text for the recipient, type, subject and body fields, while
     * other devices get Medium; the character counter is Small in both cases.
     */
    private void applyTextAppearance() {
        if (AppUtils.isMobileUserAgent(this)) {
            titleView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            sendButton.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            recipientNameView.setTextAppearance(this, android.R.style.TextAppearance_Small);
            messageTypeView.setTextAppearance(this, android.R.style.TextAppearance_Small);
            recipientLabel.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            messageTypeArrow.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            subjectInput.setTextAppearance(this, android.R.style.TextAppearance_Small);
            charCountView.setTextAppearance(this, android.R.style.TextAppearance_Small);
            messageBody.setTextAppearance(this, android.R.style.TextAppearance_Small);
        } else {
            titleView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            sendButton.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            recipientNameView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            messageTypeView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            recipientLabel.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            messageTypeArrow.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            subjectInput.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            charCountView.setTextAppearance(this, android.R.style.TextAppearance_Small);
            messageBody.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        }
    }

    /**
     * messageTypeLayout is not registered here; RequestTask attaches this listener to it only when
     * more than one type is loaded.
     */
    private void registerClickListeners(){
        attachmentsToggle.setOnClickListener(this);
        attachImageButton.setOnClickListener(this);
        attachDocButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        recipientLayout.setOnClickListener(this);
    }




    /**
     * Without a connection the screen closes, since nothing can be chosen without types; when
     * connected, the progress dialog is dismissed later in RequestTask or onFailure.
     */
    private void loadMessageTypes() {
        if (AppUtils.isNetworkConnected(this)) {
            AppUtils.showProgressDialog(getResources().getString(ResourceIds.loadingMessage), this);
            ServiceController.getInstance(this).createService().requestMessageTypeList(AppUtils.getUserCode(this), ApiEndpoint.USER_GET_MESSAGETYPE_LIST, this);
        } else {
            AppUtils.showToast(this,getResources().getString(ResourceIds.noInternetConnection), Toast.LENGTH_SHORT, Gravity.CENTER);
            finish();
        }
    }

    /**
     * Reads the MessageTypeData array into RoleInfo name and code; a missing or null array gives
     * an empty list, an entry without a key leaves that field unset, and on a JSON error the
     * entries added before it are returned.
     */
    private ArrayList<RoleInfo> parseMessageTypes(String response) {
        ArrayList<RoleInfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.isNull("MessageTypeData")) {
                JSONArray jsonArray = jsonObject.getJSONArray("MessageTypeData");
                for (int i = 0; i < jsonArray.length(); i++) {
                    RoleInfo role = new RoleInfo();
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (AppUtils.hasJsonKey(object, "MessageName"))
                        role.setName(object.getString("MessageName"));
                    if (AppUtils.hasJsonKey(object, "MessageCode"))
                        role.setCode(object.getString("MessageCode"));
                    list.add(role);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same pattern as parseMessageTypes over RecipientData, also copying RoleName; every array
     * entry yields one RoleInfo even when all three keys are absent.
     */
    private ArrayList<RoleInfo> parseRecipients(String response) {
        ArrayList<RoleInfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.isNull("RecipientData")) {
                JSONArray jsonArray = jsonObject.getJSONArray("RecipientData");
                for (int i = 0; i < jsonArray.length(); i++) {
                    RoleInfo role = new RoleInfo();
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (AppUtils.hasJsonKey(object, "UserName"))
                        role.setName(object.getString("UserName"));
                    if (AppUtils.hasJsonKey(object, "UserCode"))
                        role.setCode(object.getString("UserCode"));
                    if (AppUtils.hasJsonKey(object, "RoleName"))
                        role.setRoleName(object.getString("RoleName"));
                    list.add(role);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds one dialog for both lists: type 1 shows message types without search, any other value
     * shows recipients with search; the dialog is shown before its views are looked up, once
     * setContentView has inflated them.
     */
    private void showRecipientDialog(ArrayList<RoleInfo> list, int type) {
        final Dialog dialog = new Dialog(this, ExtraResourceIds.dialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.optionDialog);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.show();
        // Kept in a field so onValueChanged can enable it when a recipient is tapped.
        confirmButton = dialog.findViewById(ViewIds.confirmButton);
        Button cancelButton = dialog.findViewById(ViewIds.cancelButton);
        RecyclerView recyclerView = dialog.findViewById(ViewIds.optionList);
        SearchView searchView = dialog.findViewById(ViewIds.searchView);
        dialogLayout = dialog.findViewById(ViewIds.searchLayout);
        // Only onQueryTextSubmit filters the recipient list; onQueryTextChange returns false and
        // leaves the list unchanged, so filtering happens on submit.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only the recipient adapter is filtered, which matches the search bar being
                // hidden for the type list.
                recipientAdapter.filter(query);
                return true;
            }
        });

        searchHintView = dialog.findViewById(ViewIds.searchHint);
        final ImageView searchIcon = searchView.findViewById(ViewIds.searchIcon);
        View searchPlate = searchView.findViewById(ViewIds.searchPlate);
        // Swaps the search plate and magnifier for a blank drawable; the null checks cover layouts
        // where these inner views are absent.
        if(searchPlate != null) searchPlate.setBackgroundResource(DrawableResources.blank);
        if(searchIcon != null) searchIcon.setImageResource(DrawableResources.blank);

        final ImageView closeIcon = searchView.findViewById(ViewIds.searchClose);
        final EditText searchEditText = searchView.findViewById(ViewIds.searchText);

        if(closeIcon != null){
            // A view holds a single click listener, so this assignment is replaced by the one set
            // on closeIcon further down; the same applies to searchHintView.
            closeIcon.setOnClickListener(this);
        }

        if(searchHintView != null) searchHintView.setOnClickListener(this);

        if (searchEditText != null) {
            AppUtils.disableCopyPaste(searchEditText, this);
            searchEditText.setTextColor(getResources().getColor(ColorRes.searchText));
            searchEditText.setHintTextColor(getResources().getColor(ColorRes.searchText));
            searchEditText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            AppUtils.applyTypeface(this, searchEditText, getResources().getString(ResourceIds.searchFontName));
        }
        if(closeIcon != null) closeIcon.setImageDrawable(getResources().getDrawable(DrawableResources.close));

        // Close hides the search field, shows the hint again and clears the query; when the list
        // is showing it also drops the filter and the highlight, but the chosen recipient fields
        // stay as they were.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchHintView.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                searchEditText.setText("");
                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
                if(recyclerView.getVisibility() == View.VISIBLE && recipientAdapter != null){
                    recipientAdapter.filter("");
                    recipientAdapter.setSelectedPosition(-1);
                }
            }
        });

        // Tapping the hint swaps it for an expanded, empty search field.
        searchHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchHintView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.onActionViewExpanded();
                searchEditText.setText("");
                searchView.setQuery("", false);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL, false));

        // A type is already preselected by RequestTask, so the type dialog can confirm at once;
        // the recipient dialog enables confirm only when an earlier pick exists, otherwise
        // onValueChanged enables it.
        if (type == 1) {
            dialogLayout.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1.0f);
            recyclerView.setAdapter(messageTypeAdapter);
            messageTypeAdapter.setItems(list);

        }else {
            dialogLayout.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(recipientAdapter);
            recipientAdapter.setItems(list);
            // Restores the highlight from the last pick; -1 leaves nothing selected.
            recipientAdapter.setSelectedPosition(selectedIndex);

            if (selectedIndex != -1) {
                recyclerView.smoothScrollToPosition(selectedIndex);
                confirmButton.setEnabled(true);
                confirmButton.setAlpha(1.0f);
            }
        }
        final RelativeLayout dialogRoot = dialog.findViewById(ViewIds.recipientLayout);
        // White fill with all eight corner radii at zero, which gives square corners and a
        // zero-width stroke.
        Drawable drawable1 = AppUtils.createRoundedDrawable(Color.parseColor("#ffffff"), new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 0, Color.parseColor("#ffffff"));
        dialogRoot.setBackground(drawable1);

        AppUtils.setPressableBackground(this, confirmButton, 0, ColorRes.dialogButtonNormal, ColorRes.buttonPressed, ColorRes.dialogButtonNormal, ColorRes.buttonPressed);
        AppUtils.setPressableBackground(this, cancelButton, 0, ColorRes.dialogButtonNormal, ColorRes.buttonPressed, ColorRes.dialogButtonNormal, ColorRes.buttonPressed);

        // Confirming a type only copies its name to the screen, as the adapter listener already
        // stored it; confirming recipients requires a name, otherwise a toast appears and the
        // dialog stays open.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    dialog.dismiss();
                    messageTypeView.setText(selectedMessageTypeName);
                } else {
                    if (!TextUtils.isEmpty(selectedRecipientName)) {
                        dialog.dismiss();
                        recipientNameView.setText(selectedRecipientName);
                    } else {
                        AppUtils.showToast(ComposeMessageActivity.this, getResources().getString(ResourceIds.selectRecipientPrompt), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards nothing; picks made while the dialog was open are already stored
                // in the fields.
                dialog.dismiss();
            }
        });
    }

    /**
     * getBody() identifies the endpoint and getUrl() carries the text passed to RequestTask; a
     * null or empty getUrl() ends the call with no action.
     */
    @Override
    public void onSuccess(RequestInfo requestInfo) {
        ApiEndpoint requestType = requestInfo.getBody();
        if (requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
            switch (requestType) {
                case USER_SEND_MESSAGE:
                case USER_GET_RECIPIENT_LIST:
                case USER_GET_MESSAGETYPE_LIST:
                    new RequestTask(requestType).execute(requestInfo.getUrl());
                    break;
                case USER_SEND_MESSAGE_ATTACHMENTS:
                    // The counter is lowered before RequestTask runs, so its onPostExecute sees
                    // the new value and starts the status update once it reaches zero.
                    mListSizeVariable--;
                    AppUtils.updateProgressMessage(mTotalListSizeFixed - mListSizeVariable + " of " + mTotalListSizeFixed + " Attachments uploaded.");
                    new RequestTask(ApiEndpoint.USER_SEND_MESSAGE_ATTACHMENTS).execute(requestInfo.getUrl());
                    break;
                case USER_SEND_MESSAGE_STATUS:
                    // The last step of the send chain; its success stores the message and closes
                    // the screen.
                    onMessageSent(message);
                    break;
            }
        }
    }

    /**
     * A failed type request always closes the screen, since it cannot be used without types; other
     * failures dismiss the progress dialog and show the text from getUrl(), or a generic message
     * when that text is empty.
     */
    @Override
    public void onFailure(RequestInfo requestInfo) {
        if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
            if (requestInfo.getBody().equals(ApiEndpoint.USER_GET_MESSAGETYPE_LIST)) {
                AppUtils.dismissProgressDialog();
                AppUtils.showToast(this, requestInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
                finish();
            } else {
                int statusCode = requestInfo.getStatusCode();
                AppUtils.dismissProgressDialog();
                // Status 600 dismisses the progress dialog without any toast.
                if (statusCode == 600) {
                } else
                    AppUtils.showToast(this, requestInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else {
            AppUtils.dismissProgressDialog();
            // The requestInfo null check must come first, because getBody() is called on it only
            // in the second half of the condition.
            if (requestInfo != null && requestInfo.getBody().equals(ApiEndpoint.USER_GET_MESSAGETYPE_LIST)) {
                AppUtils.showToast(this, getString(ResourceIds.messageTypeLoadFailed), Toast.LENGTH_SHORT, Gravity.CENTER);
                finish();
            } else {
                AppUtils.showToast(this, getResources().getString(ResourceIds.requestFailed), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Recipient pick from recipientAdapter: originalPosition drives the highlight, while
     * newPosition is stored as selectedIndex for preselecting and scrolling when the dialog is
     * reopened.
     */
    @Override
    public void onValueChanged(int originalPosition, Object valueReturned, int newPosition) {
        confirmButton.setEnabled(true);
        confirmButton.setAlpha(1.0f);
        RoleInfo role = (RoleInfo) valueReturned;
        recipientAdapter.setSelectedPosition(originalPosition);
        selectedRecipientName = role.getName();
        selectedRecipientCode = role.getCode();
        selectedIndex = newPosition;
    }

    //-----------------for pick files from storage & path---------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        // Only RESULT_OK is handled; a cancelled picker leaves the attachments unchanged.
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            // With no data Uri, the thumbnail bitmap under the "data" extra is inserted into
            // MediaStore, and the returned content string is parsed into the Uri used below.
            if (resultData.getData() == null) {
                Bitmap bitmap = (Bitmap) resultData.getExtras().get("data");
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
                uri = Uri.parse(path);
            } else {
                uri = resultData.getData();
            }
            if (uri != null) {
                String path = null;
                if (requestCode == requestPickImage) {
                    path = AppUtils.getDataColumn(this, uri);
                    // The image type test is a substring match on the path; an empty path passes
                    // here but is dropped by the isEmpty check further down.
                    if (TextUtils.isEmpty(path) || StringUtils.contains(path, ".png") || StringUtils.contains(path, ".jpg") ||
                            StringUtils.contains(path, ".bmp") || StringUtils.contains(path, ".jpeg")) {

                    } else {

                        AppUtils.showToast(this,getString(ResourceIds.invalidImageType) , Toast.LENGTH_LONG, Gravity.CENTER);
                        path = null;
                    }
                } else {
                    try {
                        // A URISyntaxException counts as no path, so the pick ends with no
                        // attachment and no message.
                        path = AppUtils.getFilePathFromUri(this, uri);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        path = null;
                    }
                    // Documents accept doc, docx, pdf and mp4 by the same substring test; any
                    // other path shows a toast and is dropped.
                    if (TextUtils.isEmpty(path) || StringUtils.contains(path, ".doc") || StringUtils.contains(path, ".docx") ||
                            StringUtils.contains(path, ".pdf") || StringUtils.contains(path, ".mp4")) {

                    } else {

                        AppUtils.showToast(this,getString(ResourceIds.invalidDocumentType) , Toast.LENGTH_LONG, Gravity.CENTER);
                        path = null;
                    }
                }
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    long fileSize = file.length();
                    // Size in KB is compared with the MB resource times 1000; with a limit of 5, a
                    // 6,000,000-byte file is 5859 KB, which is over 5000, so it is rejected.
                    fileSize = fileSize / 1024;

                    String errorMessage = null;
                    // mp4 files use the video limit and everything else uses the general
                    // attachment limit.
                    if (StringUtils.contains(path, ".mp4") && Integer.parseInt(String.valueOf(fileSize)) > getResources().getInteger(IntegerRes.maxVideoSizeMb) * 1000) {
                        errorMessage = String.format(getString(ResourceIds.videoSizeLimitFormat), String.valueOf(getResources().getInteger(IntegerRes.maxVideoSizeMb)));
                    } else if (!StringUtils.contains(path, ".mp4") && Integer.parseInt(String.valueOf(fileSize)) > getResources().getInteger(IntegerRes.maxAttachmentSizeMb) * 1000) {
                        errorMessage = String.format(getString(ResourceIds.fileSizeLimitFormat), String.valueOf(getResources().getInteger(IntegerRes.maxAttachmentSizeMb)));
                    } else {
                        // The part after the last slash becomes the row's label; an accepted file
                        // returns here so the size error toast below is skipped.
                        int idx = path.lastIndexOf("/");
                        if (idx != -1) {
                            String prefix = path.substring(idx + 1, path.length());
                            String tag = buildAttachmentJson(path);
                            addAttachmentView(prefix, tag, uri);
                            // An attachment alone enables send, even with an empty body.
                            sendButton.setEnabled(true);
                        }
                        return;
                    }

                    AppUtils.showToast(this,errorMessage , Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        }
    }

    /**
     * Builds the tag JSON {"url": path, "size": formatted} that attachmentTagsJson collects at
     * send time; the size is formatted from raw bytes, unlike the KB value used for the limit
     * check.
     */
    private String buildAttachmentJson(String path) {
        File file = new File(path);
        long fileSize = file.length();
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"url\": \"");
        builder.append(path);
        builder.append("\",");
        builder.append("\"size\": \"");
        String formattedSize = FileSizeFormatter.format(fileSize);
        builder.append(formattedSize);
        builder.append("\"");
        builder.append("}");
        return builder.toString();
    }

    /**
     * Adds one bordered row with the file name and a delete mark; the row's tag holds the JSON
     * that is later joined into the attachment list, so the rows themselves are the attachment
     * store.
     */
    private void addAttachmentView(String fileName, String tag, Uri uri) {

        LinearLayout layoutVertical = new LinearLayout(this);
        LinearLayout.LayoutParams paramsVertical = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsVertical.setMargins(0, 20, 0, 20);
        layoutVertical.setLayoutParams(paramsVertical);
        layoutVertical.setOrientation(LinearLayout.HORIZONTAL);
        layoutVertical.setPadding(5, 5, 5, 5);

        Drawable drawable = AppUtils.createRoundedDrawable(Color.TRANSPARENT, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.GRAY);
        layoutVertical.setBackground(drawable);
        layoutVertical.setTag(tag);

        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setText(fileName);
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // Long names are shortened in the middle so the start and the extension stay visible.
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setPadding(10, 10, 30, 10);
        layoutVertical.addView(textView);

        TextView tvDelete = new TextView(this);
        LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsText.gravity = Gravity.RIGHT;
        layoutParamsText.setMargins(10, 0, 10, 0);
        tvDelete.setLayoutParams(layoutParamsText);
        tvDelete.setPadding(10, 10, 10, 10);
        tvDelete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        AppUtils.styleTextView(this, tvDelete, "x", getResources().getColor(ColorRes.deleteIcon), 0, -1);
        int deleteIconColor = getResources().getColor(ColorRes.deleteIcon);
        Drawable drawableRedCircle = AppUtils.createOvalDrawable(Color.TRANSPARENT, deleteIconColor, 1);
        tvDelete.setBackground(drawableRedCircle);
        // Tapping the row opens the picked Uri with ACTION_VIEW for any type and grants read
        // permission to the receiving app.
        layoutVertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                String type = "*/*";
                intent.setDataAndType(uri, type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the row also drops its tag from what attachmentTagsJson returns at send
                // time.
                attachmentList.removeView(layoutVertical);
            }
        });
        layoutVertical.addView(tvDelete);
        attachmentList.addView(layoutVertical);
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onClick(View view) {
        Intent intent;
        int requestType;
        // Dispatches on view identity; every branch returns except the image and document ones,
        // which fall through to startActivityForResult with their request code.
        if(view == backButton){
            finish();
            return;
        }else if(view == attachmentsToggle){
            // The attachment panel and the character counter take turns, so only one of them is
            // visible.
            if (attachmentContainer.getVisibility() == View.VISIBLE){
                attachmentContainer.setVisibility(View.GONE);
                charCountView.setVisibility(View.VISIBLE);
            }else {
                attachmentContainer.setVisibility(View.VISIBLE);
                charCountView.setVisibility(View.GONE);
            }
            return;
        }else if (view == attachImageButton) {
            requestType = requestPickImage;
            // ACTION_PICK over external images returns a MediaStore Uri, which onActivityResult
            // resolves with getDataColumn.
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else if (view == attachDocButton) {
            requestType = requestPickDocument;
            String[] mimeTypes = {"application/msword", "application/vnd.openxmlformats-officedocument" +
                    ".wordprocessingml.document", "application/pdf", "application/mp4"};
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String supportedType = "";
            for (int i = 0; i < 4; i++) {
                supportedType += mimeTypes[i] + "|";
            }
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            intent = Intent.createChooser(intent, getString(ResourceIds.chooseFileTitle));
        } else if (view == sendButton) {
            // A recipient must be chosen before sending; the body check is handled by the send
            // button's enabled state.
            if (!TextUtils.isEmpty(selectedRecipientName)) {
                sendMessage();
            } else {
                AppUtils.showToast(this, getResources().getString(ResourceIds.selectRecipientPrompt), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            return;
        } else if (view == recipientLayout) {
            if (AppUtils.isNetworkConnected(this)) {
                AppUtils.showProgressDialog(getResources().getString(ResourceIds.loadingMessage), this);
                // Recipients are requested for the selected type code; the response runs through
                // onSuccess and RequestTask, and from there into showRecipientDialog.
                ServiceController.getInstance(this).createService().requestRecipientList(AppUtils.getUserCode(this), selectedMessageTypeCode, ApiEndpoint.USER_GET_RECIPIENT_LIST, this);
            } else {
                AppUtils.showToast(this, getResources().getString(ResourceIds.noInternetConnection), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            return;
        } else if (view == messageTypeLayout) {
            // Before the type list loads the tap does nothing.
            if (messageTypes != null) {
                showRecipientDialog(messageTypes, 1);
            }
            return;
        } else {
            return;
        }
        startActivityForResult(intent, requestType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // The layout must be set before initViews, which looks up views from it; listeners are
        // registered after the views are bound, and the type request starts last.
        setContentView(LayoutRes.composeMessage);

        initViews();

        registerClickListeners();

        configureWindow();

        loadMessageTypes();
    }

    /**
     * Reached from the no-attachment path in RequestTask and from the status response; it saves
     * the message to the local table and sets the refresh preference to true before closing the
     * screen.
     */
    private void onMessageSent(UserMessage message) {
        String tableName = getResources().getString(ResourceIds.messageTableName);
        DatabaseController.getInstance(this).getStore(tableName).insertMessage(message);
        PreferenceHelper.putBoolean2("pref_key_is_refresh_message_list", true, this);
        AppUtils.dismissProgressDialog();
        AppUtils.showToast(this, getResources().getString(ResourceIds.messageSentSuccess), Toast.LENGTH_SHORT, Gravity.CENTER);
        finish();
    }

    /**
     * If the id already exists in the local table, the field is replaced with "msgid_" + 7 random
     * alphanumerics + "_" + milliseconds and the check repeats; the field is returned, which holds
     * the latest candidate after any recursion.
     */
    private String ensureUniqueMessageId(String messageId){
        String tableName = getResources().getString(ResourceIds.messageTableName);
        boolean isExists = DatabaseController.getInstance(this).getStore(tableName).containsMessage(messageId);
        if(isExists){
            ensureUniqueMessageId(this.messageId = "msgid_" + AppUtils.randomAlphanumeric(7) + "_" + new Date().getTime());
        }
        return this.messageId;
    }

    private void sendMessage() {
        // Without a connection only a toast is shown and the draft stays on screen.
        if (AppUtils.isNetworkConnected(this)) {

            message = new UserMessage();
            message.setMessageId(messageId);
            message.setTitle("Me");

            // The role name is taken from the displayed recipient label, which confirm sets to the
            // chosen name.
            message.setRoleName(recipientNameView.getText().toString());
            String title = subjectInput.getText().toString();
            message.setSubTitle(title.trim());
            String content = messageBody.getText().toString();
            message.setContent(content.trim());
            message.setParentMessageId("0");
            // Local time in the yyyy-MM-dd'T'HH:mm:ss pattern, with no time zone part.
            String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
            message.setDate(date);
            message.setReply(true);

            message.setUserID(AppUtils.getUserCode(this));
            message.setMessageUserId(selectedRecipientCode);
            message.setSendStatus(getString(ResourceIds.messageSendStatus));

            // Must run after message is created, since it sets the attachment count and list on
            // it; the returned JSON array of source paths drives the uploads in RequestTask.
            String attachments = copyAttachmentsLocally();
            message.setAttachmentUrl(attachments);
            message.setMessageTypeCode(selectedMessageTypeCode);

            AppUtils.showProgressDialog(getResources().getString(ResourceIds.loadingMessage), this);
            AppUtils.updateProgressMessage(getString(ResourceIds.sendingMessage));
            ServiceController.getInstance(this).createService().postMessage(message, ApiEndpoint.USER_SEND_MESSAGE, this);

        } else {
            AppUtils.showToast(this,getResources().getString(ResourceIds.noInternetConnection) , Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }


    /**
     * Copies each tagged file into a folder under the app's external files dir named "ddMMyyhhmm_"
     * + messageId and records the copies on message; it returns the original tag array text, or ""
     * when there are no rows or the JSON fails to parse.
     */
    private String copyAttachmentsLocally() {
        String tags = attachmentTagsJson();
        JSONArray jsonArray = null;
        try {
            if (!TextUtils.isEmpty(tags)) {
                jsonArray = new JSONArray(tags);
                message.setAttachmentCount(jsonArray.length());
                // The hh pattern is the 12-hour clock, and the messageId suffix keeps folders from
                // different messages apart.
                String parentDirPath = getExternalFilesDir(null) + File.separator + "Attachments" + File.separator + new SimpleDateFormat("ddMMyyhhmm_").format(new Date()) + messageId;
                ArrayList<MessageAttachment> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    MessageAttachment attachment = new MessageAttachment();
                    if (AppUtils.hasJsonKey(object, "url")) {
                        String url = object.getString("url");

                        int idx = url.lastIndexOf("/");
                        if (idx != -1) {
                            String path = url.substring(idx + 1, url.length());
                            AppUtils.copyFile(url, parentDirPath + File.separator + path, false);
                            attachment.setLocalPath(parentDirPath + File.separator + path);
                            attachment.setSize(object.getString("size"));
                            attachment.setMessageId(message.getMessageId());
                            list.add(attachment);
                        }
                    }
                }
                message.setAttachmentList(list);
            }
        } catch (Exception ex) {
        }
        return jsonArray == null ? "" : jsonArray.toString();
    }

    /**
     * Joins the row tags into a JSON array, so two rows give "[{..},{..}]"; with no rows it
     * returns "" rather than "[]", and that is what sends a message with no attachments straight
     * to onMessageSent.
     */
    private String attachmentTagsJson() {
        StringBuilder builder = new StringBuilder();
        if (attachmentList.getChildCount() > 0) {
            builder.append("[");
            for (int i = 0; i < attachmentList.getChildCount(); i++) {
                builder.append(attachmentList.getChildAt(i).getTag().toString());
                if (i != attachmentList.getChildCount() - 1) builder.append(",");
            }
            builder.append("]");
        }
        return builder.toString();
    }


    /**
     * Parses list responses in doInBackground off the main thread and applies every result in
     * onPostExecute on the main thread; send and attachment results carry no parsed object and
     * only drive the next step.
     */
    public class RequestTask extends AsyncTask<String, Void, Object> {

        ApiEndpoint requestType = null;

        public RequestTask(ApiEndpoint requestType) {
            this.requestType = requestType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(String... params) {
            Object object = null;
            switch (requestType) {
                case USER_SEND_MESSAGE_ATTACHMENTS:
                    if (mListSizeVariable > 0) {

                    }
                    break;
                case USER_GET_RECIPIENT_LIST:
                    // params[0] is the response text passed in from onSuccess.
                    object = parseRecipients(params[0]);
                    break;
                case USER_GET_MESSAGETYPE_LIST:
                    object = parseMessageTypes(params[0]);
                    break;
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object object) {
            switch (requestType) {
                case USER_SEND_MESSAGE:
                    try {
                        // Both counters are set to the attachment count, then one upload starts
                        // per entry with a url; each success comes back through onSuccess.
                        if (!TextUtils.isEmpty(message.getAttachmentUrl())) {
                            JSONArray jsonArray = new JSONArray(message.getAttachmentUrl());
                            mTotalListSizeFixed = mListSizeVariable = jsonArray.length();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object1 = jsonArray.getJSONObject(i);
                                if (AppUtils.hasJsonKey(object1, "url")) {
                                    String path = object1.getString("url");
                                    String size = object1.getString("size");
                                    ServiceController.getInstance(ComposeMessageActivity.this).createService().uploadAttachment(path, size, message.getMessageId(),
                                            message.getUserID(), ApiEndpoint.USER_SEND_MESSAGE_ATTACHMENTS, ComposeMessageActivity.this);
                                }
                            }
                        } else {
                            // No attachments means the post was the whole send, so the message is
                            // stored and the screen closes right away.
                            onMessageSent(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case USER_SEND_MESSAGE_ATTACHMENTS:
                    // Runs after every attachment success; only when the count reaches zero are
                    // the uploads marked complete and the status update sent.
                    if (mListSizeVariable <= 0) {
                        AppUtils.updateProgressMessage(getString(ResourceIds.attachmentsUploaded));
                        ServiceController.getInstance(ComposeMessageActivity.this).createService().updateMessageStatus(getString(ResourceIds.uploadCompleteStatus),
                                message.getMessageId(), ApiEndpoint.USER_SEND_MESSAGE_STATUS, ComposeMessageActivity.this);
                    }
                    break;
                case USER_GET_RECIPIENT_LIST:
                    AppUtils.dismissProgressDialog();
                    ArrayList<RoleInfo> list = (ArrayList<RoleInfo>) object;
                    // An empty or null list shows a toast instead of an empty dialog.
                    if (list != null && list.size() > 0) {
                        showRecipientDialog(list, 0);
                    } else {
                        AppUtils.showToast(ComposeMessageActivity.this, getResources().getString(ResourceIds.noRecipientsFound), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    break;
                case USER_GET_MESSAGETYPE_LIST:
                    AppUtils.dismissProgressDialog();
                    messageTypes = (ArrayList<RoleInfo>) object;
                    // The first type is preselected so confirm and send have a type code; with one
                    // type the picker is disabled and its arrow hidden, with more it becomes
                    // clickable.
                    if (messageTypes != null && !messageTypes.isEmpty()) {
                        messageTypeLayout.setVisibility(View.VISIBLE);
                        separatorView.setVisibility(View.VISIBLE);
                        selectedMessageTypeName = messageTypes.get(0).getName();
                        selectedMessageTypeCode = messageTypes.get(0).getCode();
                        messageTypeView.setText(selectedMessageTypeName);
                        messageTypeAdapter.setSelectedPosition(0);
                        if (messageTypes.size() == 1) {
                            messageTypeLayout.setOnClickListener(null);
                            messageTypeArrow.setVisibility(View.GONE);
                        } else {
                            AppUtils.setPressableBackground(ComposeMessageActivity.this, messageTypeLayout, 0, ColorRes.buttonNormal, ColorRes.buttonPressed, ColorRes.buttonNormal, ColorRes.buttonPressed);
                            messageTypeArrow.setVisibility(View.VISIBLE);
                            messageTypeLayout.setOnClickListener(ComposeMessageActivity.this);
                        }
                    } else {
                        // With no types the type row and its separator are hidden, and
                        // selectedMessageTypeCode stays null for the recipient request.
                        messageTypeLayout.setVisibility(View.GONE);
                        separatorView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }


}
