// Stand-in for the SnappySmoothScroller library (not served by the registry): where a smooth
// scroll leaves its target row in the list.
package com.nshmura.snappysmoothscroller;

public enum SnapType {
    START, CENTER, END
}
