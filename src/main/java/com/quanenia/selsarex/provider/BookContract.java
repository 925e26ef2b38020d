/*
 * Re-exports MTEBookContract's base URI, per-table content URIs and id builders under other class
 * names, and builds one URI of its own for book analytics. AuthorUri and BookAnalyticsUri add
 * nothing to the classes they extend, so each pair of names gives the same URIs.
 */
package com.quanenia.selsarex.provider;

import android.net.Uri;

/**
 * The URIs the newer clients (selsarex.data DAOs, BookShelfListService, BookDetailFragment) use for
 * the five tables of MTEBookProvider. They are built from MTEBookContract's authority and paths, so
 * both contracts name the same rows.
 */
public class BookContract {
    public static final Uri BASE_CONTENT_URI = MTEBookContract.BASE_CONTENT_URI;
    public static final String PATH_BOOK_ANALYTICS = "book_analytics";

    public static class CategoryContract {
        public static final Uri CONTENT_URI = MTEBookContract.Category.CONTENT_URI;

        public static Uri withId(int id) {
            return MTEBookContract.Category.buildCategoryId(id);
        }
    }

    public static class BookContractTable {
        public static final Uri CONTENT_URI = MTEBookContract.Book.CONTENT_URI;

        public static Uri withId(int id) {
            return MTEBookContract.Book.buildBookId(id);
        }
    }

    public static class AuthorTable {
        public static final Uri CONTENT_URI = MTEBookContract.BookAuthor.CONTENT_URI;

        public static Uri withId(int id) {
            return MTEBookContract.BookAuthor.buildBookAuthorId(id);
        }
    }

    /**
     * Adds no members; AuthorUri.CONTENT_URI and AuthorUri.withId are AuthorTable's.
     */
    public static class AuthorUri extends AuthorTable {
    }

    public static class BookTocContract {
        public static final Uri CONTENT_URI = MTEBookContract.BookToc.CONTENT_URI;

        public static Uri buildTocUri(int id) {
            return MTEBookContract.BookToc.buildBookTocId(id);
        }
    }

    public static class BookAnalyticsContract {
        /**
         * The only URI built here rather than taken from MTEBookContract: the base URI with the
         * path book_analytics appended.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_BOOK_ANALYTICS).build();
    }

    public static class BookAnalyticsUri extends BookAnalyticsContract {
    }
}
