/*
 * Pager adapter that shows one banner image for each string in the supplied array. With
 * isOnlyImage set, each string is loaded through Glide with a cross-fade and disk caching.
 * Otherwise the string is a file name under the app's assets, decoded into a bitmap. Pages are
 * added to the ViewPager when instantiated and removed when destroyed, and each page view is also
 * its own key object.
 */
package com.quanenia.mtrobomateplus.circularslider;

import android.content.Context;
import android.graphics.BitmapFactory;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.quanenia.mtrobomateplus.R;

import java.io.IOException;
import java.io.InputStream;

public class BannerViewPagerAdapter extends PagerAdapter {

    private String[] mContent;
    Context mContext;
    private boolean mIsOnlyImage;


    public BannerViewPagerAdapter(Context context, String[] content, boolean isOnlyImage) {
        mContext = context;
        mContent = content;
        this.mIsOnlyImage = isOnlyImage;

    }


    public int getCount() {
        return mContent.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so an identity check is enough to
        // match a view to its object.
        return view == ((View) object);
    }

    @Override
    public void destroyItem(View collection, int position, Object object) {
        ((ViewGroup) collection).removeView((View) object);
        System.gc();

    }


    @Override
    public View instantiateItem(View collection, int position) {
        View view = null;

        try {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; the view is attached to the pager further down by addView
            // at index 0.
            view = inflater.inflate(R.layout.banner_slideshow_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.bannerimagelayout);
            try {
                if (mIsOnlyImage) {

                    Glide.with(mContext).load(mContent[position]).
                            transition(DrawableTransitionOptions.withCrossFade()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).
                            into(iv);

                } else {
                    // try-with-resources closes the asset stream whether or not decoding succeeds;
                    // a missing asset only prints a stack trace and leaves the image empty.
                    try (InputStream is = mContext.getResources().getAssets().open(mContent[position])) {
                        iv.setImageBitmap(BitmapFactory.decodeStream(is));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ViewPager) collection).addView(view, 0);

        } catch (IndexOutOfBoundsException ignore) {
        }
        // The returned view is the key that the pager later passes to isViewFromObject and
        // destroyItem.
        return view;
    }

}
