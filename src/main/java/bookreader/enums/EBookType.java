package bookreader.enums;

/**
 * How a book lays its pages out, read from the book's XML (Utils.readBookTypeFromXMLFile).
 */
public enum EBookType {
    DEFAULT, EPUB, PORTRAIT, LANDSCAPE_ONE_PAGE, LANDSCAPE_TWO_PAGE
}
