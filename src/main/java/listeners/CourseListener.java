package listeners;

/**
 * The host of a free-course list.
 */
public interface CourseListener {
}
