/*
 * Shows the help overlay in steps. The builder collects settings, and show checks the shared
 * preferences for an id already shown. show then posts attach to the main thread after the delay,
 * and attach adds a full-screen layer to the window's decor view. Closing removes that layer,
 * records the id and reports to the callback. One preferences file holds the flag of every id.
 */
package lorritra.helpscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A help overlay over an activity: dims the screen, outlines a target view and shows a title,
 * a text, a "don't show again" box and a dismiss button. An overlay with an id is shown once;
 * {@link #reset(Context)} makes every overlay show again.
 */
public class HelpScreenHelper {
    private static final String PREFS = "help_screen";

    /**
     * clear removes every key in the file, not only the flags this class wrote.
     */
    public static void reset(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static class HelpScreenBuilder {
        private final Activity activity;
        /**
         * Milliseconds passed to postDelayed; even 0 still posts, so the overlay appears on a
         * later main-loop pass and never inside show itself.
         */
        private long delay;
        /**
         * An empty id, also what setId(null) sets, turns off the once-only check: such an overlay
         * shows on every call and records nothing.
         */
        private String id = "";
        private HelpScreenCallback callback;
        private boolean circle;
        private View target;
        private CharSequence title = "";
        private CharSequence content = "";
        /**
         * setDismissText ignores null, so the button keeps its last text.
         */
        private CharSequence dismissText = "OK";
        private boolean dismissOnTouch;
        private boolean targetTouchable;
        private boolean dimBackground = true;
        private boolean showSkipBox = true;

        public HelpScreenBuilder(Activity activity) {
            this.activity = activity;
        }

        public HelpScreenBuilder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public HelpScreenBuilder setId(String id) {
            this.id = id == null ? "" : id;
            return this;
        }

        public HelpScreenBuilder setCallback(HelpScreenCallback callback) {
            this.callback = callback;
            return this;
        }

        public HelpScreenBuilder withCircleShape() {
            circle = true;
            return this;
        }

        public HelpScreenBuilder withRectangleShape() {
            circle = false;
            return this;
        }

        public HelpScreenBuilder setTarget(View target) {
            this.target = target;
            return this;
        }

        public HelpScreenBuilder setTitleText(CharSequence title) {
            this.title = title == null ? "" : title;
            return this;
        }

        public HelpScreenBuilder setContentText(CharSequence content) {
            this.content = content == null ? "" : content;
            return this;
        }

        public HelpScreenBuilder setDismissText(CharSequence dismissText) {
            if (dismissText != null) {
                this.dismissText = dismissText;
            }
            return this;
        }

        /** dismissOnTouch: a touch anywhere closes the overlay; targetTouchable: touches reach the target. */
        public HelpScreenBuilder setTouchOptions(boolean dismissOnTouch, boolean targetTouchable) {
            this.dismissOnTouch = dismissOnTouch;
            this.targetTouchable = targetTouchable;
            return this;
        }

        /** dimBackground: the screen is darkened; showSkipBox: the "don't show again" box is shown. */
        public HelpScreenBuilder setOverlayOptions(boolean dimBackground, boolean showSkipBox) {
            this.dimBackground = dimBackground;
            this.showSkipBox = showSkipBox;
            return this;
        }

        public void show() {
            final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // Only an id whose flag is true is skipped. The flag is written when the overlay
            // closes, not when it appears, so an overlay never closed shows again.
            if (!id.isEmpty() && prefs.getBoolean(id, false)) {
                return;
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delay can outlast the activity; a finishing activity gets no overlay
                    // attached.
                    if (!activity.isFinishing()) {
                        attach(prefs);
                    }
                }
            }, delay);
        }

        private void attach(final SharedPreferences prefs) {
            final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            final FrameLayout overlay = new FrameLayout(activity);
            // Translucent black when dimming, else fully transparent; in both cases the layer
            // still covers the whole screen.
            overlay.setBackgroundColor(dimBackground ? Color.argb(0xB0, 0, 0, 0) : Color.TRANSPARENT);
            // A clickable layer consumes touches, so the views beneath it get none while it is
            // shown.
            overlay.setClickable(true);

            // A width of 0 means the target has not been laid out yet; then no outline is drawn,
            // but the rest of the overlay still appears.
            if (target != null && target.getWidth() > 0) {
                Rect r = new Rect();
                // Global visible coordinates are window-relative, like the decor view the overlay
                // fills, so they serve directly as margins; a partly hidden target gets only its
                // visible part outlined.
                target.getGlobalVisibleRect(r);
                View outline = new View(activity);
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(circle ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
                // A 4-pixel white border; no fill colour is set, so only the border is drawn.
                shape.setStroke(4, Color.WHITE);
                outline.setBackground(shape);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(r.width(), r.height());
                lp.leftMargin = r.left;
                lp.topMargin = r.top;
                overlay.addView(outline, lp);
                if (targetTouchable) {
                    // The outline lies above the target and would take its taps, so this forwards
                    // them with performClick, which runs the target's click listener.
                    outline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            target.performClick();
                        }
                    });
                }
            }

            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setPadding(32, 32, 32, 32);
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(20);
            TextView contentView = new TextView(activity);
            contentView.setText(content);
            contentView.setTextColor(Color.WHITE);
            final CheckBox skip = new CheckBox(activity);
            skip.setText("Don't show again");
            skip.setTextColor(Color.WHITE);
            // A hidden box is still built, so close can read it; it cannot be checked then, and
            // reports false.
            skip.setVisibility(showSkipBox ? View.VISIBLE : View.GONE);
            // Each change of the box is reported at once, apart from the final report made on
            // close.
            skip.setOnCheckedChangeListener((button, checked) -> {
                if (callback != null) {
                    callback.onHelpShowChanged(checked);
                }
            });
            Button dismiss = new Button(activity);
            dismiss.setText(dismissText);
            box.addView(titleView);
            box.addView(contentView);
            box.addView(skip);
            box.addView(dismiss);
            overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

            final Runnable close = new Runnable() {
                @Override
                public void run() {
                    root.removeView(overlay);
                    if (!id.isEmpty()) {
                        // The id is marked shown whether or not the box was checked; the box only
                        // changes what the callback receives.
                        prefs.edit().putBoolean(id, true).apply();
                    }
                    if (callback != null) {
                        // onHelpNext gets the box's state and comes before onHelpFinished.
                        callback.onHelpNext(skip.isChecked());
                        callback.onHelpFinished();
                    }
                }
            };
            dismiss.setOnClickListener(v -> close.run());
            if (dismissOnTouch) {
                // With dismissOnTouch set, a tap on any part of the layer that no child handles
                // also closes the overlay.
                overlay.setOnClickListener(v -> close.run());
            }
            // The overlay is added last, once every child and listener is in place, so it appears
            // complete above the activity's content.
            root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
