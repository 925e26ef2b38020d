/*
 * Holds one forum post as shown in a list: the author, the text, the time, an id, a reply id, like
 * and dislike counts, a correct-answer flag and a clicked marker. All of these are set and read
 * through plain accessors.
 */
package app.model3;

/**
 * A plain holder. Unlike LessonPlan or UserMessage, it does not implement Serializable.
 */
public class ForumMessage {

    private String userProfile;
    private String userName;
    private String userMessages;
    private String messageDateAndTime;
    private int messageId;
    /**
     * replyId is an int here; ForumMessageDraft keeps a reply count in its place.
     */
    private int replyId;
    /**
     * The field is a primitive boolean, but both accessors use Boolean. The getter boxes the
     * value, and passing null to setCorrectAnswer throws NullPointerException when the value is
     * unboxed.
     */
    private boolean isCorrectAnswer = false;
    private int like;
    private int disLike;
    /**
     * This is an int despite the "is" prefix. getClickedItem and setClickedItem pass it through
     * unchanged, and it starts at 0.
     */
    private int isClickedItem;

    public Boolean isCorrectAnswer() {
        return isCorrectAnswer;
    }

    public int getDisLike() {
        return disLike;
    }

    public int getClickedItem() {
        return isClickedItem;
    }

    public String getMessageDateAndTime() {
        return messageDateAndTime;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getReplyId() {
        return replyId;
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

    public void setCorrectAnswer(Boolean correctAnswer) {
        isCorrectAnswer = correctAnswer;
    }

    public void setDisLike(int disLike) {
        this.disLike = disLike;
    }

    public void setClickedItem(int isClickedItem) {
        this.isClickedItem = isClickedItem;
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

    public void setReplyId(int replyId) {
        this.replyId = replyId;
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
