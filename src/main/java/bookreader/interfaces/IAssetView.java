package bookreader.interfaces;

/**
 * A view laid over a page that shows an IDrawableVO and can be zoomed with the page.
 */
public interface IAssetView {
    void setData(IDrawableVO vo, boolean positionReset);

    IDrawableVO getData();

    boolean isZoomable();

    void setZoomable(boolean isZoomable);

    void setZoomScale(float zoomScale);
}
