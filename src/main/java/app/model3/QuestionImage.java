/*
 * Pairs a question code with an image name and its data URI string; getImagename and
 * getImageDataUri are second names for getImageName and getDataUri and read the same fields.
 */
package app.model3;

import java.io.Serializable;

/** An image of a question, kept as a data URI under its name. */
public class QuestionImage implements Serializable {

    private String questionCode;
    private String imageName;
    /**
     * Stored as given; nothing here checks, splits or decodes the data URI.
     */
    private String dataUri;

    public String getQuestionCode() {
        return questionCode;
    }

    public void setQuestionCode(String value) {
        this.questionCode = value;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImagename() {
        return imageName;
    }

    public void setImageName(String value) {
        this.imageName = value;
    }

    public String getDataUri() {
        return dataUri;
    }

    public String getImageDataUri() {
        return dataUri;
    }

    public void setDataUri(String value) {
        this.dataUri = value;
    }

}
