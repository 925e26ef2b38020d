package app.model3;

/**
 * An image of a question (QuestionImageTable): the same record as {@link PlayerView}, under the
 * accessor names the database code uses.
 */
public class QuestionImage extends PlayerView {

    public String getImageName() {
        return getImagename();
    }

    public void setImageName(String imageName) {
        setImagename(imageName);
    }

    public String getDataUri() {
        return getImageDataUri();
    }

    public void setDataUri(String dataUri) {
        setImageDataUri(dataUri);
    }
}
