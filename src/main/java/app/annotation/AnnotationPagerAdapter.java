/*
 * Pages through answer-sheet images in a ViewPager. Each image is drawn scaled to fit an
 * AnnotationLayout, and that sheet's correction annotations are loaded over it at the same scale.
 * The first page created measures the layout during pre-draw and stores the width and height
 * ratios in fields. Pages created after that reuse those ratios right away. Page views are matched
 * to pages by identity in isViewFromObject.
 */
package app.annotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.learning.subjectiveanswer.AnnotationLayout;

import java.util.ArrayList;

import app.model3.AnswerSheet;

public class AnnotationPagerAdapter extends PagerAdapter{
	Context context;
    ArrayList<AnswerSheet> items;
    boolean showAnnotations;
    /**
     * Ratios of layout size to image size, shared by all pages; -1 means not yet measured. They
     * stay -1 if the first image fails to decode, so the next page measures again.
     */
    float scaleWidthRatio = -1;
    float scaleHeightRatio = -1;

	public AnnotationPagerAdapter(Context context, ArrayList<AnswerSheet> items, boolean showAnnotations) {
		this.context = context;
		this.items = items;
        this.showAnnotations = showAnnotations;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
		System.gc();
	}

	/**
	 * Inflates a page and sets its footer to the sheet's image name. It then either defers scaling
	 * to a pre-draw listener or scales at once with the stored ratios, and adds the page to the
	 * pager. An IndexOutOfBoundsException ends the method early and returns the view built so far,
	 * which may be null.
	 */
	@Override
	public View instantiateItem(View v, final int position) {

		View layoutView = null;
		try {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			layoutView = inflater.inflate(R.layout.subjtest_slideshow_item,
					null);

			final ImageView imageView = (ImageView) layoutView
					.findViewById(R.id.imagelayout);
			TextView tvFooter = (TextView) layoutView.findViewById(R.id.tvFooter);
			final AnnotationLayout annotationLayout = (AnnotationLayout) layoutView
					.findViewById(R.id.annotationLayout);
            tvFooter.setText(items.get(position).getAnswersheetImageName());

			// the scale ratios are measured once, when the first page is laid out
			if (scaleWidthRatio == -1 && scaleHeightRatio == -1) {
				// The layout has no size before it is laid out, so measuring waits for the first
				// pre-draw.
				annotationLayout.getViewTreeObserver().addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {

							@Override
							public boolean onPreDraw() {

								final BitmapFactory.Options options = new BitmapFactory.Options();

								Bitmap bitmap = BitmapFactory.decodeFile(items.get(position).getAnswersheetImagePath(), options);
								// An undecodable file leaves the ratios at -1. The listener is
								// removed so it does not run again on every frame, and no
								// annotations load for this page.
								if (bitmap == null) {
									annotationLayout.getViewTreeObserver().removeOnPreDrawListener(this);
									return true;
								}
								int totalWidth = bitmap.getWidth();
								int totalheight = bitmap.getHeight();
								int width = annotationLayout.getWidth();
								int height = annotationLayout.getHeight();
								scaleWidthRatio = (float) width
										/ (float) totalWidth;
								scaleHeightRatio = (float) height
										/ (float) totalheight;
								if (context.getResources().getBoolean(R.bool.is_debug_enabled))
									Log.d("SAN", "totalWidth-->" + totalWidth
											+ "totalheight-->" + totalheight
											+ "width-->" + width + "height-->"
											+ height + "scaleWidthRatio-->"
											+ scaleWidthRatio
											+ "scaleHeightRatio-->"
											+ scaleHeightRatio);
								// The smaller ratio makes the whole image fit: a 2000x3000 bitmap
								// in a 1000x1200 layout gives ratios 0.5 and 0.4, so the factor is
								// 0.4 and the size 800x1200.
								float scaleFactor = scaleWidthRatio < scaleHeightRatio ? scaleWidthRatio
										: scaleHeightRatio;
								int newWidth = (int) (totalWidth * scaleFactor);
								int newHeight = (int) (totalheight * scaleFactor);
								try {
									Bitmap resized = Bitmap
											.createScaledBitmap(bitmap,
													newWidth, newHeight, false);

									imageView.setImageBitmap(resized);
									// The annotation layout takes the scaled bitmap's size and
									// lines up with the image, so annotation coordinates scaled by
									// the same factor land on the image.
									LayoutParams layoutParams = new LayoutParams(
											resized.getWidth(),
											resized.getHeight());
									layoutParams.addRule(RelativeLayout.ALIGN_START,
											R.id.imagelayout);
									layoutParams.addRule(RelativeLayout.BELOW,
											R.id.tvheader);
									layoutParams.addRule(
											RelativeLayout.CENTER_VERTICAL);
									annotationLayout
											.setLayoutParams(layoutParams);
								} catch (Exception e) {
									e.printStackTrace();

								}
								ViewTreeObserver obs = annotationLayout
										.getViewTreeObserver();

								// Removed so the ratios and bitmap are computed once, not before
								// every draw; returning true lets this draw proceed.
								obs.removeOnPreDrawListener(this);
								annotationLayout.loadAnnotations(items.get(position).getCorrectionDetails(),
										scaleFactor);
								return true;
							}
						});
			} else {

				// These ratios come from the first page's image and layout, but they are applied
				// to this page's own bitmap size, so every sheet scales by the same factor.
				float scaleFactor = scaleWidthRatio < scaleHeightRatio ? scaleWidthRatio
						: scaleHeightRatio;

				try {

					final BitmapFactory.Options options = new BitmapFactory.Options();
					// A null bitmap makes the next line throw. The catch below only prints it, and
					// the page is left without an image or annotations.
					Bitmap bitmap = BitmapFactory.decodeFile(items.get(position).getAnswersheetImagePath(), options);

					int newWidth = (int) (bitmap.getWidth() * scaleFactor);
					int newHeight = (int) (bitmap.getHeight() * scaleFactor);

					Bitmap resized = Bitmap.createScaledBitmap(bitmap,
							newWidth, newHeight, false);

					imageView.setImageBitmap(resized);
					LayoutParams layoutParams = new LayoutParams(
							resized.getWidth(), resized.getHeight());
					layoutParams.addRule(RelativeLayout.BELOW, R.id.tvheader);
					layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.imagelayout);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					annotationLayout.setLayoutParams(layoutParams);
					annotationLayout.loadAnnotations(items.get(position).getCorrectionDetails(),
							scaleFactor);
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (IndexOutOfBoundsException e3) {
						return layoutView;
					}
				}

			}

			// Inserted at index 0; the same view is returned as the page object used by
			// isViewFromObject and destroyItem.
			try {
				((ViewPager) v).addView((layoutView), 0);
			} catch (IndexOutOfBoundsException e2) {
				return layoutView;
			}
		} catch (IndexOutOfBoundsException e) {
			return layoutView;
		}
		return layoutView;
	}
}
