package listeners;

import app.model3.CourseProduct;

/**
 * Told which product of a board list the user picked.
 */
public interface ItemSelectListener {
    void onItemSelected(CourseProduct product);
}
