/*
 * Drawable resource ids under camel-case names for snake-case R.drawable entries; for example,
 * contentStructureLargeIcon holds content_structure_large_icon.
 */
package app.resources;

import com.quanenia.mtrobomateplus.R;

public final class DrawableResources {
    public static final int blank = R.drawable.blank;
    public static final int close = R.drawable.close;
    public static final int contentStructureLargeIcon = R.drawable.content_structure_large_icon;
    public static final int contentStructureNotificationIcon = R.drawable.content_structure_notification_icon;
    public static final int drawableBubbleMine = R.drawable.drawable_bubble_mine;
    public static final int drawableBubbleOther = R.drawable.drawable_bubble_other;
    /**
     * Icons come in pairs of a large icon and a notification icon for five kinds: content
     * structure, lecture, plain notification, test and unlocked test.
     */
    public static final int lectureLargeIcon = R.drawable.lecture_large_icon;
    public static final int lectureNotificationIcon = R.drawable.lecture_notification_icon;
    public static final int notificationIcon = R.drawable.notification_icon;
    public static final int notificationLargeIcon = R.drawable.notification_large_icon;
    public static final int progressDrawable = R.drawable.progress_drawable;
    public static final int speedSelected = R.drawable.speed_selected;
    public static final int speedUnselected = R.drawable.speed_unselected;
    public static final int testLargeIcon = R.drawable.test_large_icon;
    public static final int testNotificationIcon = R.drawable.test_notification_icon;
    public static final int testUnlockedLargeIcon = R.drawable.test_unlocked_large_icon;
    public static final int testUnlockedNotificationIcon = R.drawable.test_unlocked_notification_icon;
    public static final int videoPlaceholder = R.drawable.video_placeholder;
}
