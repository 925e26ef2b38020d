package bookreader.interfaces;

/**
 * A page thumbnail (BookPagesAdapter's unused spread comparisons take lists of them).
 */
public class ThumbnailVO {
}
