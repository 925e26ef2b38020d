// Stand-in for the SnappySmoothScroller library (not served by the registry): a smooth scroller
// that stops with its target row at the start, centre or end of the list.
package com.nshmura.snappysmoothscroller;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * calculateDtToFit ignores snapPreference and shifts the row so that its start, end or centre
 * meets the list's. The scroll vector comes from the detector, or is null without one.
 */
public class SnappySmoothScroller extends LinearSmoothScroller {
    private final SnapType snapType;
    private final ScrollVectorDetector detector;

    SnappySmoothScroller(Context context, SnapType snapType, ScrollVectorDetector detector) {
        super(context);
        this.snapType = snapType;
        this.detector = detector;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return detector == null ? null : detector.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        switch (snapType) {
            case START:
                return boxStart - viewStart;
            case END:
                return boxEnd - viewEnd;
            default:
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }

    public static class Builder {
        private int position;
        private SnapType snapType = SnapType.START;
        private ScrollVectorDetector detector;

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setSnapType(SnapType snapType) {
            this.snapType = snapType;
            return this;
        }

        public Builder setScrollVectorDetector(ScrollVectorDetector detector) {
            this.detector = detector;
            return this;
        }

        public SnappySmoothScroller build(Context context) {
            SnappySmoothScroller scroller = new SnappySmoothScroller(context, snapType, detector);
            scroller.setTargetPosition(position);
            return scroller;
        }
    }
}
