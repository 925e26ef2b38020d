package com.quanenia.mtrobomateplus.interfaces;

/**
 * Interface for AppStore Cart Recycler item click
 */
public interface IAppStoreCartRecycleClick {

    /**
     * Callback when remove button is clicked
     */
    public void onRemoveClick( Object o,int pos);


    /**
     * Callback when any one of the - quantity button or + add quantity button is clicked
     */
    public void onPlusMinusClick( Object o,int pos);
}
