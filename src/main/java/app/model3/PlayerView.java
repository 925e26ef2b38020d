/*
 * Keeps three Strings, named for a question code, an image name and an image data URI, each stored
 * and returned unchanged by its setter and getter and null until set.
 */
package app.model3;

public class PlayerView {
    private String mImagename;
    private String mQuestionCode;
    private String mImageDataUri;

    public String getQuestionCode() {
        return mQuestionCode;
    }

    public String getImageDataUri() {
        return mImageDataUri;
    }

    public String getImagename() {
        return mImagename;
    }

    public void setQuestionCode(String mQuestionCode) {
        this.mQuestionCode = mQuestionCode;
    }

    public void setImageDataUri(String mImageDataUri) {
        this.mImageDataUri = mImageDataUri;
    }

    public void setImagename(String mImagename) {
        this.mImagename = mImagename;
    }
}
