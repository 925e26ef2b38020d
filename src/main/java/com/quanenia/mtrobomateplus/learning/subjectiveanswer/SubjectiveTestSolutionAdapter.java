/*
 * Supplies one ViewPager page per answer sheet, showing the sheet image loaded by Glide with the
 * image name as a footer. When annotations are enabled, the page's AnnotationLayout also receives
 * the sheet's correction JSON. The ratio between the view size and the sheet image rotated by 90
 * degrees is measured on a page's first pre-draw. It is then cached in adapter fields that later
 * pages reuse.
 */
package com.quanenia.mtrobomateplus.learning.subjectiveanswer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtrobomateplus.R;

import java.util.ArrayList;

public class SubjectiveTestSolutionAdapter extends PagerAdapter {
	Context mContext;
	ArrayList<SubjectiveAnswersheetVo> mList;
	/**
	 * A value of -1 means the ratios have not been measured yet; positive values are shared by
	 * every page created afterwards.
	 */
	float mWidthScale = -1, mHeightScale = -1;
	boolean mIsShowAnnotation;

	public SubjectiveTestSolutionAdapter(Context context, ArrayList<SubjectiveAnswersheetVo> Content,
			boolean mIsShowAnnotation) {
		mContext = context;
		mList = Content;
		this.mIsShowAnnotation = mIsShowAnnotation;
	}

	@Override
	public int getCount() {
		// The list must not be null; its size is the page count.
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewGroup vg = (ViewGroup) container;
		vg.removeView((View) object);
		// Runs a garbage collection each time a page is removed.
		System.gc();
	}

	@Override
	public View instantiateItem(View container, final int position) {
		View itemView = null;
		try {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = inflater.inflate(R.layout.subjtest_slideshow_item, null);

			ImageView iv = (ImageView) itemView.findViewById(R.id.imagelayout);
			TextView tvFooter = (TextView) itemView.findViewById(R.id.tvFooter);
			final AnnotationLayout mView = (AnnotationLayout) itemView.findViewById(R.id.annotationLayout);
			tvFooter.setText(mList.get(position).getAnswersheetImageName());
			try {
				Glide.with(mContext).load(mList.get(position).getAnswersheetImagePath())
						.diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mIsShowAnnotation) {
				// Every page created before the first measurement finishes registers its own
				// listener, and each one recalculates the shared ratios.
				if (mWidthScale == -1 && mHeightScale == -1) {
					ViewTreeObserver viewTreeObserver = mView.getViewTreeObserver();

					viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {

							BitmapFactory.Options btmapOption = new BitmapFactory.Options();
							Bitmap bitmap = BitmapFactory.decodeFile(mList.get(position).getAnswersheetImagePath(),
									btmapOption);
							// If the image file can't be decoded, that page gets no annotations
							// and the ratios stay at -1, so the next page created tries again.
							if (bitmap == null) {
								mView.getViewTreeObserver().removeOnPreDrawListener(this);
								return true;
							}
							Matrix matrix = new Matrix();
							// Rotating by 90 degrees swaps the dimensions, so a 1000x2000 image is
							// measured as 2000x1000. In a 1000x500 view that gives both ratios as
							// 0.5.
							matrix.postRotate(90);
							Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
									bitmap.getHeight(), matrix, true);

							int totalWidth = rotatedBitmap.getWidth();
							int totalheight = rotatedBitmap.getHeight();
							int width = mView.getWidth();
							int height = mView.getHeight();
							mWidthScale = ((float) width / (float) totalWidth);
							mHeightScale = ((float) height / (float) totalheight);
							if (mContext.getResources().getBoolean(R.bool.is_debug_enabled)) {
								Log.d("SAN", "totalWidth-->" + totalWidth + "totalheight-->" + totalheight + "width-->"
										+ width + "height-->" + height + "scaleWidthRatio-->" + mWidthScale + "scaleHeightRatio-->" + mHeightScale);
							}
							// The listener is removed before the data is passed on, so the
							// measurement runs only once for this page.
							mView.getViewTreeObserver().removeOnPreDrawListener(this);
							mView.setAnnotationData(mList.get(position).getCorrectionDetails(), mWidthScale, mHeightScale);
							return true;
						}
					});
				} else if (mWidthScale > 0 && mHeightScale > 0) {
					mView.setAnnotationData(mList.get(position).getCorrectionDetails(), mWidthScale, mHeightScale);
				}
			}
			((ViewPager) container).addView(itemView, 0);
		} catch (IndexOutOfBoundsException ex) {

		}
		return itemView;
	}

}
