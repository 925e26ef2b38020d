/*
 * Contract for a view that shows a PageAsset, with switchable zooming and a zoom scale.
 */
package com.artifex;

import com.artifex.Model.PageAsset;

public interface IResouceView {

    public void setData(PageAsset data);

    public PageAsset getData();

    public void setZoomable(boolean zoom);

    public boolean isZoomable();

    public void setZoomScale(float sulf);
}
