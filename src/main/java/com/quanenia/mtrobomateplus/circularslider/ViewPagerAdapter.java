/*
 * Pager adapter that turns each '@'-separated string into a page, in one of two formats chosen at
 * construction. With isOnlyImage, the string is title@image@link: a title or image that is "NA" is
 * hidden, the image loads through Glide, and tapping the image opens the link. Otherwise the
 * string is assetFile@header@footer: the header and footer get the app font, and the image is
 * decoded from the assets. FeatureSlideDialog uses the second format. Each page view is its own
 * key object, added on instantiate and removed on destroy.
 */
package com.quanenia.mtrobomateplus.circularslider;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.lorritra.Utility;

import java.io.IOException;
import java.io.InputStream;

public class ViewPagerAdapter extends PagerAdapter {

    private String[] mContent;
    Context mContext;
    private boolean mIsOnlyImage;


    public ViewPagerAdapter(Context context, String[] content, boolean isOnlyImage) {
        mContext = context;
        mContent = content;
        this.mIsOnlyImage = isOnlyImage;

    }


    public int getCount() {
        return mContent.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so an identity check matches a view to
        // its object.
        return view == ((View) object);
    }

    @Override
    public void destroyItem(View collection, int position, Object object) {
        ((ViewGroup) collection).removeView((View) object);
        System.gc();

    }


    @Override
    public View instantiateItem(View collection, final int position) {
        View view = null;

        try {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The flag chooses both the layout and how the '@' fields are read, so the same index
            // means something different in each mode.
            if (mIsOnlyImage) {
                view = inflater.inflate(R.layout.slide_image_item, null);
                ImageView iv = (ImageView) view.findViewById(R.id.imagelayout);
                TextView tvHeader = (TextView) view.findViewById(R.id.title);
                final String[] parts = mContent[position].split("@");

                if (!parts[0].equals("NA")) {
                    tvHeader.setText(parts[0]);

                } else {
                    tvHeader.setVisibility(View.GONE);

                }

                if (!parts[1].equals("NA")) {
                    Glide.with(mContext).load(parts[1]).
                            transition(DrawableTransitionOptions.withCrossFade()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).
                            into(iv);
                } else {
                    iv.setVisibility(View.GONE);
                }
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a value other than NA is parsed as a Uri and opened with
                        // ACTION_VIEW.
                        if (!parts[2].equals("NA")) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(parts[2]));
                            mContext.startActivity(i);
                        }
                    }
                });


            } else {

                view = inflater.inflate(R.layout.slideshow_item, null);
                ImageView iv = (ImageView) view.findViewById(R.id.imagelayout);
                TextView tvHeader = (TextView) view.findViewById(R.id.tvheader);

                Utility.applyOpenSansTypface(mContext, tvHeader, mContext.getResources().getString(R.string.opensans_regular_2));

                TextView tvFooter = (TextView) view.findViewById(R.id.tvFooter);

                Utility.applyOpenSansTypface(mContext, tvFooter, mContext.getResources().getString(R.string.opensans_regular_2));

                // Here field 0 is the asset file and fields 1 and 2 are the header and footer,
                // e.g. "slide1.png@Learn@Anywhere".
                String[] parts = mContent[position].split("@");
                tvHeader.setText(parts[1]);
                tvFooter.setText(parts[2]);
                // The stream is closed by try-with-resources; an unreadable asset only prints a
                // trace and leaves the image blank.
                try (InputStream is = mContext.getResources().getAssets().open(parts[0])) {
                    iv.setImageBitmap(BitmapFactory.decodeStream(is));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ((ViewPager) collection).addView(view, 0);

        } catch (IndexOutOfBoundsException ignore) {
        }
        // The returned view is the key that the pager later hands to isViewFromObject and
        // destroyItem.
        return view;
    }

}
