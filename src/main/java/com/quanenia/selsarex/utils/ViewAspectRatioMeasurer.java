package com.quanenia.selsarex.utils;

import android.view.View;

/**
 * Handles the measurement for an aspect-ratio based view
 */
public class ViewAspectRatioMeasurer {
    /**
     * Both stay null until measure runs. The getters throw IllegalStateException before then,
     * rather than returning 0.
     */
    private Integer measuredWidth = null;
    private Integer measuredHeight = null;
    private double aspectRatio;

    /**
     * Creates an instance.
     *
     * @param aspectRatio The aspect ratio by width:height
     */
    public ViewAspectRatioMeasurer(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * Measure for the view.
     * Dimensions are then accessible via getMeasuredWidth and getMeasuredHeight
     *
     * @param widthMeasureSpec  View View's widthMeasureSpec
     * @param heightMeasureSpec View View's heightMeasureSpec
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec, this.aspectRatio);
    }

    /**
     * Measure for the view.
     * Dimensions are then accessible via getMeasuredWidth and getMeasuredHeight
     *
     * @param widthMeasureSpec View View's widthMeasureSpec
     * @param heightMeasureSpec    View View's heightMeasureSpec
     * @param customAspectRatioAsDouble The custom picture's aspect ratio
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec, double customAspectRatioAsDouble) {
        // width mode
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // UNSPECIFIED becomes Integer.MAX_VALUE, so Math.min below always picks the other side's
        // limit. AT_MOST and EXACTLY both use the spec size as the cap.
        int widthMax = (widthMode == View.MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE : View.MeasureSpec.getSize(widthMeasureSpec);

        // height mode
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightMax = (heightMode == View.MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE : View.MeasureSpec.getSize(heightMeasureSpec);

        // With both sides EXACTLY, the aspect ratio is not applied at all.
        if (heightMode == View.MeasureSpec.EXACTLY && widthMode == View.MeasureSpec.EXACTLY) {
            // both specified by parent, just respect them
            measuredWidth = widthMax;
            measuredHeight = heightMax;
        } else if (heightMode == View.MeasureSpec.EXACTLY) {
            // height is restricted. make width match
            // but make sure we don't exceed our own maximum width
            measuredHeight = (int) Math.min(heightMax, widthMax / customAspectRatioAsDouble);
            // Example with ratio 2.0, height EXACTLY 300 and width capped at 400: height =
            // min(300, 200) = 200, so width = 400. Casting to int truncates, so the result may
            // fall one pixel short of the ratio.
            measuredWidth = (int) (measuredHeight * customAspectRatioAsDouble);
        } else if (widthMode == View.MeasureSpec.EXACTLY) {
            // width is restricted. make height match
            // but make sure we don't exceed our own maximum height
            measuredWidth = (int) Math.min(widthMax, heightMax * customAspectRatioAsDouble);
            // Example with ratio 2.0, width EXACTLY 500 and height capped at 200: width = min(500,
            // 400) = 400, so height = 200.
            measuredHeight = (int) (measuredWidth / customAspectRatioAsDouble);
        } else {
            // neither width nor height are restricted
            // scale to use as much space as possible:
            if (widthMax > heightMax * customAspectRatioAsDouble) {
                // use height as restriction
                measuredHeight = heightMax;
                // If both sides are UNSPECIFIED, one side becomes Integer.MAX_VALUE. A double cast
                // to int saturates at that value rather than overflowing.
                measuredWidth = (int) (measuredHeight * customAspectRatioAsDouble);
            } else {
                // use width as restriction
                measuredWidth = widthMax;
                measuredHeight = (int) (measuredWidth / customAspectRatioAsDouble);
            }
        }
    }

    /**
     * Return the measured width.
     * May only be called after the measure method has been called.
     */
    public int getMeasuredWidth() {
        if (measuredWidth == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        }
        return measuredWidth;
    }

    /**
     * Return the measured height.
     * May only be called after the measure method has been called.
     */
    public int getMeasuredHeight() {
        if (measuredHeight == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        }
        return measuredHeight;
    }
}
