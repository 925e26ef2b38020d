/*
 * Holds one file attached to a user message: its server URL, local path, size, owning message id
 * and a downloaded flag, each set independently.
 */
package app.model3;

import java.io.Serializable;

/**
 * Serializable because UserMessage serializes its list of these. mAttachmentId stays 0 and
 * mIsDownloaded stays false until set.
 */
public class MessageAttachment implements Serializable {

    private int mAttachmentId;

    /**
     * A String, the same type UserMessage uses for its own message id.
     */
    private String mMessageId;

    private String mServerUrl;

    /**
     * setLocalPath does not change mIsDownloaded; that flag is set only through setDownloaded.
     */
    private String mLocalPath;

    /**
     * The size is kept as text and is never converted to a number here.
     */
    private String mSize;

    private boolean mIsDownloaded;

    public int getAttachmentId() {
        return mAttachmentId;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public String getSize() {
        return mSize;
    }

    public void setAttachmentId(int attachmentId) {
        mAttachmentId = attachmentId;
    }

    public boolean isDownloaded() {
        return mIsDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        mIsDownloaded = downloaded;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    public void setSize(String size) {
        mSize = size;
    }
}
