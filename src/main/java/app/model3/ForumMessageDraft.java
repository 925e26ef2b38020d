/*
 * Holds a forum post being built for display, with the same accessors as ForumMessage except that
 * a reply count takes the place of the reply id. Every field starts with a value, so a draft can
 * be used before any setter runs.
 */
package app.model3;

public class ForumMessageDraft {

    /**
     * Strings start as a single space, not null or empty. The getters return " " until a value is
     * set, and an isEmpty check on them returns false.
     */
    private String userProfile = " ";
    private String userName = " ";
    private String userMessages = " ";
    private String messageDateAndTime = " ";
    private int messageId = 0;
    /**
     * Count of replies, starting at 0. It is stored as given and is not tied to any list in this
     * class.
     */
    private int listofReplaysSize = 0;
    private boolean isCorrectAnswer = false;
    private int like = 0;
    private int disLike = 0;
    private int clickedItem = 0;

    public Boolean isCorrectAnswer() {
        return isCorrectAnswer;
    }

    public int getDisLike() {
        return disLike;
    }

    public int getClickedItem() {
        return clickedItem;
    }

    public String getMessageDateAndTime() {
        return messageDateAndTime;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getListofReplaysSize() {
        return listofReplaysSize;
    }

    public String getUserMessages() {
        return userMessages;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public int getLike() {
        return like;
    }

    /**
     * Takes a Boolean but stores a primitive, so passing null throws NullPointerException on
     * unboxing.
     */
    public void setCorrectAnswer(Boolean correctAnswer) {
        this.isCorrectAnswer = correctAnswer;
    }

    public void setDisLike(int disLike) {
        this.disLike = disLike;
    }

    public void setClickedItem(int clickedItem) {
        this.clickedItem = clickedItem;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setMessageDateAndTime(String messageDateAndTime) {
        this.messageDateAndTime = messageDateAndTime;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setListofReplaysSize(int listofReplaysSize) {
        this.listofReplaysSize = listofReplaysSize;
    }

    public void setUserMessages(String userMessages) {
        this.userMessages = userMessages;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }
}
