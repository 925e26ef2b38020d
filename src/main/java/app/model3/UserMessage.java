/*
 * Holds one inbox message: title, subtitle, content, dates, sender and role, a parent id for
 * replies, read, deleted, reply and sync flags, a send status and its attachments. Values move in
 * and out through plain accessors, and three short getters at the end read the same fields under
 * other names. The class is Serializable, and its attachment list holds MessageAttachment, which
 * is Serializable too, so a whole message can be written along with its attachments.
 */
package app.model3;

import java.io.Serializable;
import java.util.ArrayList;

public class UserMessage implements Serializable {

    /**
     * A separate count. setAttachmentList does not update it, so it can differ from the list's
     * size unless it is set to match.
     */
    private int mAttachmentCount;

    /**
     * Stored by reference. The getter returns the same list the setter received, or null if none
     * was set.
     */
    private ArrayList<MessageAttachment> mAttachmentList;

    /**
     * Held apart from mAttachmentList; setting one leaves the other unchanged.
     */
    private String mAttachmentUrl;

    private String mContent;

    private String mDate;

    private boolean mIsDeleted;

    private boolean mIsRead;

    /**
     * Set on its own by setReply; it is not derived from whether mParentMessageId is set.
     */
    private boolean mIsReply;

    private boolean mIsSync;

    /**
     * The message id is a String, the same type MessageAttachment uses for its owner's id.
     */
    private String mMessageId;

    private String mMessageTypeCode;

    private String mMessageUserId;

    private String mModifiedDate;

    private String mParentMessageId;

    private String mRoleName;

    /**
     * The status is kept as free text, and no values are checked here.
     */
    private String mSendStatus;

    private String mSubTitle;

    private String mTitle;

    private String mUserEmailId;

    private String mUserID;

    private String mUserIconpath;

    public void setReply(boolean reply) {
        mIsReply = reply;
    }

    public void setSync(boolean sync) {
        mIsSync = sync;
    }

    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    public void setMessageTypeCode(String messageTypeCode) {
        mMessageTypeCode = messageTypeCode;
    }

    public void setMessageUserId(String messageUserId) {
        mMessageUserId = messageUserId;
    }

    public void setModifiedDate(String modifiedDate) {
        mModifiedDate = modifiedDate;
    }

    public void setParentMessageId(String parentMessageId) {
        mParentMessageId = parentMessageId;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public void setSendStatus(String sendStatus) {
        mSendStatus = sendStatus;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public boolean isReply() {
        return mIsReply;
    }

    public boolean isSync() {
        return mIsSync;
    }

    public int getAttachmentCount() {
        return mAttachmentCount;
    }

    public ArrayList<MessageAttachment> getAttachmentList() {
        return mAttachmentList;
    }

    public String getAttachmentUrl() {
        return mAttachmentUrl;
    }

    public String getContent() {
        return mContent;
    }

    public String getDate() {
        return mDate;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getMessageTypeCode() {
        return mMessageTypeCode;
    }

    public String getMessageUserId() {
        return mMessageUserId;
    }

    public String getModifiedDate() {
        return mModifiedDate;
    }

    public String getParentMessageId() {
        return mParentMessageId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public String getSendStatus() {
        return mSendStatus;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUserID() {
        return mUserID;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public void setAttachmentCount(int attachmentCount) {
        mAttachmentCount = attachmentCount;
    }

    public void setAttachmentList(ArrayList<MessageAttachment> list) {
        mAttachmentList = list;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        mAttachmentUrl = attachmentUrl;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public void setDeleted(boolean deleted) {
        mIsDeleted = deleted;
    }

    public void setRead(boolean read) {
        mIsRead = read;
    }

    /**
     * Returns mDate. mModifiedDate is a separate field, read only through getModifiedDate.
     */
    public String getDateTime() {
        return getDate();
    }

    public String getMessageType() {
        return getMessageTypeCode();
    }

    /**
     * Differs from getUserID only in letter case. Java treats them as two methods, and both return
     * mUserID.
     */
    public String getUserId() {
        return getUserID();
    }
}
