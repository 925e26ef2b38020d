package com.quanenia.mtrobomateplus.testomania.adapters;

/**
 * This class used as a Interface for generating Short and Long click events
 */
public interface IChapterSelectionClicks {
    /**
     * Method for Normal click
     *
     * @param pos defining position of selected item
     */
    void onItemClicked(int pos);

    /**
     * Method for Long Click
     *
     * @param pos defining position of selected item
     */
    boolean onItemLongClicked(int pos);
}
