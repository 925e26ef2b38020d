/*
 * Holds the text attributes of one displayed item as nine Strings, each set and read independently
 * with no validation or derived values.
 */
package app.model3;

public class DisplayItem
{
    /**
     * All fields start null; colorcode, graphics, path and id are stored as given without parsing,
     * so a caller must convert them itself.
     */
    private String cccode, cccodeId, ccname, colorcode, desc,displayname;
    private String graphics,id, path;

    /**
     * Explicit no-argument constructor; it leaves every field null, so the object is usable only
     * after the needed setters run.
     */
    public DisplayItem(){}

    public String getCccode() {
        return cccode;
    }

    public String getCccodeId() {
        return cccodeId;
    }

    public String getCcname() {
        return ccname;
    }

    public String getColorcode() {
        return colorcode;
    }

    public String getDesc() {
        return desc;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getGraphics() {
        return graphics;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setCccode(String cccode) {
        this.cccode = cccode;
    }

    public void setCccodeId(String cccodeId) {
        this.cccodeId = cccodeId;
    }

    public void setCcname(String ccname) {
        this.ccname = ccname;
    }

    public void setColorcode(String colorcode) {
        this.colorcode = colorcode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public void setGraphics(String graphics) {
        this.graphics = graphics;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
