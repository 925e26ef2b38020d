/*
 * Holds a named group of LectureSchedule entries with a size and a rank set from outside.
 */
package app.model3;

import java.util.ArrayList;

public class StudentGroup {

    private String groupName;
    /**
     * Starts as an empty list. setStudents replaces it with the caller's list, so passing null
     * makes getStudents return null.
     */
    ArrayList<LectureSchedule> students = new ArrayList<>();
    /**
     * Set only through setSize and not derived from students.size(). A group holding 3 entries
     * after setSize(5) still holds 5.
     */
    int size;
    int rank;

 public   String getGroupName() {
        return groupName;
    }

  public    ArrayList<LectureSchedule> getStudents() {
        return students;
    }

 public    void setGroupName(String groupName) {
        this.groupName = groupName;
    }

   public void setStudents(ArrayList<LectureSchedule> students) {
        this.students = students;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
