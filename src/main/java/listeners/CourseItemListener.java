package listeners;

import app.model3.CourseProduct;

/**
 * Told when a product row of a board's course list is tapped.
 */
public interface CourseItemListener {

    void onCourseItemSelected(CourseProduct item);
}
