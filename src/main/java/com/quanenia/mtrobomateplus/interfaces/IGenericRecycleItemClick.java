/*
 * Callback that passes a clicked recycler item as an untyped object.
 */
package com.quanenia.mtrobomateplus.interfaces;

/**
 * GenericRecycleItem  Click callback
 */
public interface IGenericRecycleItemClick {

    void onRecycleItemClick(Object object);
}
