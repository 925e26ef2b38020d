package glossary;

/**
 * A glossary entry of a book (book.Book keeps a list of them); nothing in the program reads its
 * fields.
 */
public class Glossary {
}
