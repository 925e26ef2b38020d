/*
 * An image view for a page's inline image asset. setData fixes the view at the asset's pixel
 * dimensions and loads the file from the book folder with Glide, decoding it at that size and
 * fitting it inside. Zooming is reported as unsupported, and a zoom-scale change only records the
 * value and queues a re-layout of the root view.
 */
package bookreader.views.link;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.artifex.IResouceView;
import com.artifex.Model.GlobalRefrence;
import com.artifex.Model.PageAsset;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class InlineImageView extends ImageView implements IResouceView {

    private PageAsset mVo;
    private float mScale;

    public InlineImageView(Context context) {
        super(context);
    }

    public InlineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InlineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(PageAsset vo) {
        mVo = vo;

        // These frame-layout params set the view to the asset's exact width and height.
        setLayoutParams(new FrameLayout.LayoutParams(mVo.getDimension().getWidth(),vo.getDimension().getHeight()));
        try {
            String imagePath = GlobalRefrence.getInstance().getBookFolderpath() + mVo.getUrl();
            // The path is the book folder path plus the asset URL. Caching all variants keeps both
            // the source and the resized result. The override decodes at the asset's width and
            // height, and fitCenter scales the image to fit inside them while keeping its aspect
            // ratio.
            Glide.with(getContext())
                    .load(imagePath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .override(vo.getDimension().getWidth(),vo.getDimension().getHeight())
                    .into(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public PageAsset getData() {
        return mVo;
    }

    @Override
    public boolean isZoomable() {
        return false;
    }

    @Override
    public void setZoomable(boolean isZoomable) {

    }

    @Override
    public void setZoomScale(float zoom) {
        mScale = zoom;
        // The layout request is posted rather than made directly, so it runs after the current
        // event or layout pass finishes.
        post(new Runnable() {
            @Override
            public void run() {
                getRootView().requestLayout();
            }
        });
    }
}
