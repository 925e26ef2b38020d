/*
 * Gathers VideoCourse entries into one Serializable list: the constructor starts it empty,
 * addVideoCourse appends in call order, and getVideoCourseList returns the live list, so callers
 * see and can change the same entries. VideoCourse itself is a set of Strings plus a selection
 * flag, filled field by field through setters.
 */
package app.model3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoCourseContainer implements Serializable {

    private List<VideoCourse> videoCourseList;

    public VideoCourseContainer() {
        videoCourseList = new ArrayList<>();
    }

    /**
     * ArrayList accepts null and duplicates, so the same course added twice appears twice.
     */
    public void addVideoCourse(VideoCourse videoCourse) {
        videoCourseList.add(videoCourse);
    }

    public List<VideoCourse> getVideoCourseList() {
        return videoCourseList;
    }

    /**
     * Static nested class, so a VideoCourse exists without any container instance.
     */
    public static class VideoCourse implements Serializable {
        private String id;
        private String cccodeID;
        private String cccode;
        private String colorcode;
        private String path;
        /**
         * Nullable Boolean: getIsSelected returns null until setIsSelected runs, and unboxing that
         * into boolean throws NullPointerException.
         */
        private Boolean isSelected;
        private String ccname;
        private String displayname;
        private String graphics;
        private String desc;

        public String getCcname() {
            return ccname;
        }

        public String getDesc() {
            return desc;
        }

        public String getDisplayname() {
            return displayname;
        }

        public Boolean getIsSelected() {
            return isSelected;
        }

        public String getPath() {
            return path;
        }

        public void setCccode(String cccode) {
            this.cccode = cccode;
        }

        public void setCccodeID(String cccodeID) {
            this.cccodeID = cccodeID;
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

        public void setIsSelected(Boolean isSelected) {
            this.isSelected = isSelected;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
