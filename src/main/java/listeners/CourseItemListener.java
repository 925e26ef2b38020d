package listeners;

import app.model3.CourseProduct;

/**
 * Told which course the user picked in a course list.
 */
public interface CourseItemListener {
    void onCourseItemSelected(CourseProduct item);

    default void onCourseSelected(CourseProduct item) {
        onCourseItemSelected(item);
    }
}
