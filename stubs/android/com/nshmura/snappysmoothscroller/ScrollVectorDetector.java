// Stand-in for the SnappySmoothScroller library (not served by the registry): which way the
// list must move to bring a position in.
package com.nshmura.snappysmoothscroller;

import android.graphics.PointF;

public interface ScrollVectorDetector {
    PointF computeScrollVectorForPosition(int targetPosition);
}
