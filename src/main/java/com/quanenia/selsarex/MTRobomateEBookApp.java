/*
 * Application subclass that stores itself in a static field when the process starts, so code
 * without a Context can reach it through getInstance. At the same point it creates the book shelf
 * list that other code shares through a public field.
 */
package com.quanenia.selsarex;

import android.app.Application;

import java.util.ArrayList;

public class MTRobomateEBookApp extends Application {

    /**
     * Stays null until onCreate runs, so getInstance returns null if called before the application
     * object is created.
     */
    private static MTRobomateEBookApp sInstance = null;

    public ArrayList<Object> mBookShelfList;

    private String[] imgUrls = new String[]{
            "http://www.creativindie.com/wp-content/uploads/2013/10/Enchantment-Book-Cover-Best-Seller1.jpg",
            "http://writer-journal.example/images/journal/coccyx/aba-04.png",
            "http://writer-journal.example/images/journal/coccyx/aba-06.png",
            "http://images.designer-blog.example/uploads/design-article-images/adaptive-web-bookcover-final-design.jpg",
            "http://www.illustrator-portfolio.example/images/books_cover_lastwild_A.png",
            "http://www.createyourowndestiny.com/pic/Book-Cover-CYOD-Wiley.jpg",
            "http://critical-thinkers.com/wp-content/uploads/2011/05/Book-cover.jpg",
            "http://author-blog.example/images/book.cover.2D.004.jpg",
            "http://full.creative.touchtalent.com/book-cover-design-38183.jpg",
            "http://pmanewsline.com/wp-content/uploads/2012/11/Beyond-Success-Book-Cover.jpg"
    };

    /**
     * Returns Instance of {@link MTRobomateEBookApp}
     */
    public static final MTRobomateEBookApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the list is built, so the instance is reachable as soon as onCreate
        // begins its own setup.
        sInstance = this;

        generateBookShelfList();
    }

    /**
     * Generate Book Shelf List
     */
    private void generateBookShelfList() {
        // Starts empty; other code fills and reads this public mutable list directly, with no
        // copying or synchronisation here.
        mBookShelfList = new ArrayList<>();
    }
}
