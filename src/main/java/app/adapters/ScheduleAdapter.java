/*
 * Renders LectureSchedule entries as cards, all set at once through setSchedule, which also picks
 * between the Home view (title and subject only) and the full view with teacher, time, location
 * and a cancelled label. Each bind colours the card text by the lecture's cancelled flag, sizes
 * the card by device mode and picks its background from the lesson plan code. It also paints a
 * small legend dot through applyStatusBackground, which goes by the calendar date stored in
 * preferences rather than the lecture's own date. Taps hand the whole lecture to the
 * DateSelectListener. setSchedule must run before the list is laid out, since items and pageType
 * start null and are read without checks.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.LandingPage;

import app.model3.LectureSchedule;
import app.model3.LessonPlan;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import listeners.DateSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

    DateSelectListener listener;
    Context context;
    /**
     * Boxed flag replaced by the constructor argument; when true, cards on phones or in portrait
     * fill the parent's height with tighter margins.
     */
    Boolean compact = false;
    /**
     * Set only by setSchedule, which keeps the caller's list itself, so later changes to it show
     * only after a notify call.
     */
    ArrayList<LectureSchedule> items;
    /**
     * Compared case-insensitively with Home in onBindViewHolder; any other value selects the full
     * card.
     */
    String pageType;

    public ScheduleAdapter(Context context, DateSelectListener listener, boolean compact) {
        this.context = context;
        this.listener = listener;
        this.compact = compact;
    }


    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // The first layout is used when hosted by LandingPage, on a mobile user agent or in
        // portrait; only a non-LandingPage context on a non-mobile agent in landscape gets
        // list_item_mobile_landing_page. viewType is not consulted, so the choice rests on these
        // conditions alone.
        if (context instanceof LandingPage || AppUtils.isMobileUserAgent(context) || AppUtils.isPortraitMode(context)) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.performance_attendence_child__item, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_mobile_landing_page, parent, false);
        }
        return new ScheduleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {
        final LectureSchedule lecture = items.get(position);

        AppUtils.applyTypeface(context, holder.getTitleText(), context.getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(context, holder.getSubjectText(), context.getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(context, holder.getLocationText(), context.getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(context, holder.getTeacherText(), context.getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(context, holder.getTimeText(), context.getString(R.string.opensans_regular_2));
        // The legend dot is painted before the branches below; for a cancelled lecture the full
        // view then hides it.
        applyStatusBackground(holder.getLegendView(), lecture.getStopTime());
        // Times arrive as yyyy-MM-dd HH:mm strings and are shown in 12-hour form, so a stored
        // 14:05 is shown as 2:05 PM. Locale.ENGLISH keeps the AM/PM marker the same whatever the
        // device language.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        // getLessonPlanVo is dereferenced here and again below without a check, so every lecture
        // must carry a lesson plan.
        LessonPlan lessonPlanVo = lecture.getLessonPlanVo();
        holder.getTitleText().setText(lessonPlanVo.getLessonPlanDisplayName());
        // Subject and chapter are joined with a slash, for example Physics/Optics.
        holder.getSubjectText().setText(lecture.getSubjectName() + "/" + lecture.getChapterName());
        // Home cards hide teacher and location and set only the title and subject colours. The
        // time text, legend visibility and cancelled label are not touched in this branch, so they
        // keep whatever the layout or an earlier bind left.
        if (pageType.equalsIgnoreCase("Home")) {
            holder.getTeacherText().setVisibility(View.GONE);
            holder.getLocationContainer().setVisibility(View.GONE);
            if (lecture.isCancelled()) {
                // Context.getColor exists only from API 23 (M), so older versions go through
                // Resources.getColor for the same colour resource.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.getTitleText().setTextColor(context.getColor(R.color.mlanding_card_title_disabled));
                    holder.getSubjectText().setTextColor(context.getColor(R.color.mlanding_card_subtitle_disabled));

                } else {
                    holder.getTitleText().setTextColor(context.getResources().getColor(R.color.mlanding_card_title_disabled));
                    holder.getSubjectText().setTextColor(context.getResources().getColor(R.color.mlanding_card_subtitle_disabled));

                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.getTitleText().setTextColor(context.getColor(R.color.mlanding_card_title));
                    holder.getSubjectText().setTextColor(context.getColor(R.color.mlanding_card_subtitle));
                } else {
                    holder.getTitleText().setTextColor(context.getResources().getColor(R.color.mlanding_card_title));
                    holder.getSubjectText().setTextColor(context.getResources().getColor(R.color.mlanding_card_subtitle));
                }
            }

        } else {
            holder.getTeacherText().setVisibility(View.VISIBLE);
            holder.getLocationContainer().setVisibility(View.VISIBLE);

            holder.getTeacherText().setText(lecture.getTeacherName());
            // A parse failure on either time is printed and leaves the time text as it was.
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sdf1.parse(lecture.getStartTime()));
                Date startDate = calendar.getTime();
                calendar.setTime(sdf1.parse(lecture.getStopTime()));
                Date endDate = calendar.getTime();
                holder.getTimeText().setText(sdf.format(startDate).toString() + " - " + sdf.format(endDate).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Cancelled lectures get the disabled colours on all five texts, show the cancelled
            // label and hide the legend dot. Other lectures reverse both visibilities, so a
            // recycled holder is reset either way.
            if (lecture.isCancelled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.getTitleText().setTextColor(context.getColor(R.color.mlanding_card_title_disabled));
                    holder.getSubjectText().setTextColor(context.getColor(R.color.mlanding_card_subtitle_disabled));
                    holder.getTeacherText().setTextColor(context.getColor(R.color.mlanding_card_subtitle_disabled));
                    holder.getLocationText().setTextColor(context.getColor(R.color.mlanding_card_subtitle_disabled));
                    holder.getTimeText().setTextColor(context.getColor(R.color.mlanding_card_subtitle_disabled));

                } else {
                    holder.getTitleText().setTextColor(context.getResources().getColor(R.color.mlanding_card_title_disabled));
                    holder.getSubjectText().setTextColor(context.getResources().getColor(R.color.mlanding_card_subtitle_disabled));
                    holder.getTeacherText().setTextColor(context.getResources().getColor(R.color.mlanding_card_subtitle_disabled));
                    holder.getLocationText().setTextColor(context.getResources().getColor(R.color.mlanding_card_subtitle_disabled));
                    holder.getTimeText().setTextColor(context.getResources().getColor(R.color.mlanding_card_subtitle_disabled));

                }
                holder.getCancelledText().setVisibility(View.VISIBLE);
                holder.getLegendView().setVisibility(View.GONE);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.getTitleText().setTextColor(context.getColor(R.color.mlanding_card_title));
                    holder.getSubjectText().setTextColor(context.getColor(R.color.mlanding_card_subtitle));
                    holder.getTeacherText().setTextColor(context.getColor(R.color.mlanding_card_subtitle));
                    holder.getLocationText().setTextColor(context.getColor(R.color.mlanding_card_subtitle));
                    holder.getTimeText().setTextColor(context.getColor(R.color.mlanding_card_subtitle));
                } else {
                    holder.getTitleText().setTextColor(context.getResources().getColor(R.color.mlanding_card_title));
                    holder.getSubjectText().setTextColor(context.getResources().getColor(R.color.mlanding_card_subtitle));
                    holder.getTeacherText().setTextColor(context.getResources().getColor(R.color.mlanding_card_subtitle));
                    holder.getLocationText().setTextColor(context.getResources().getColor(R.color.mlanding_card_subtitle));
                    holder.getTimeText().setTextColor(context.getResources().getColor(R.color.mlanding_card_subtitle));

                }
                holder.getLegendView().setVisibility(View.VISIBLE);
                holder.getCancelledText().setVisibility(View.GONE);
            }
            // The location is the centre name AppUtils gives for the current context, the same on
            // every row, not a value from the lecture.
            holder.getLocationText().setText(AppUtils.getCenterName(context));

        }


        // Margins and padding below are raw pixels, so their on-screen size varies with screen
        // density.
        LinearLayout.LayoutParams params;
        // Phones and portrait get 20 px side margins, or in compact mode a full-height card with
        // 10 px on all sides. Other cases get 10 px on left, top and right and no bottom margin.
        if (AppUtils.isMobileUserAgent(context) || AppUtils.isPortraitMode(context)) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 10, 20, 10);
            if (compact) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(10, 10, 10, 10);
            }
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 0);
        }
        holder.getMainContainer().setLayoutParams(params);
        // A lesson plan code containing LPC anywhere, for example LPC12, gets the standard shadow
        // background; any other code gets the custom-schedule one.
        if (lecture.getLessonPlanVo().getLessonPlanCode().contains("LPC")) {
            holder.getMainContainer().setBackground(context.getResources().getDrawable(R.drawable.bottom_shadow_bg));
        } else {
            holder.getMainContainer().setBackground(context.getResources().getDrawable(R.drawable.bottom_shadow_bg_custom_schedule));

        }
        // Padding is set after setBackground because a background drawable with its own padding
        // can replace the view's padding.
        holder.getMainContainer().setPadding(10, 10, 10, 10);
        // The listener receives the lecture object captured at bind time, not a position.
        holder.getMainContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onScheduleItemClick(lecture);
            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Colours the legend dot by where the stored selected calendar date falls relative to today,
     * and returns true only when it paints the completed colour. The selected date is the same for
     * every row, so results -1 and 1 colour all rows alike; only 0 looks at the row's own
     * stopTime. Any other result leaves the background as it was and returns false.
     */
    private boolean applyStatusBackground(View view, String stopTime) {
        boolean isPublishResultDay = false;
        String selectedDate = PreferenceHelper.getString2("pref_calender_selected_date", "", context);
        int compareValue = AppUtils.compareWithToday(selectedDate);
        // The log line is written only when the is_debug_enabled boolean resource is true.
        if (context.getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d("SAN", "int value---->" + compareValue);
        switch (compareValue) {
            case -1:

                view.setBackground(AppUtils.createOvalDrawable(context.getResources().getColor(R.color.schedule_completed_color),
                        context.getResources().getColor(R.color.schedule_completed_color), 2));
                isPublishResultDay = true;
                break;
            case 0:
                // On the selected day, a null or empty stopTime counts as not finished and gets
                // the planned colour; otherwise AppUtils.isPastDate decides between completed and
                // planned.
                if (!TextUtils.isEmpty(stopTime)) {
                    if (AppUtils.isPastDate(stopTime)) {
                        view.setBackground(AppUtils.createOvalDrawable(context.getResources().getColor(R.color.schedule_completed_color),
                                context.getResources().getColor(R.color.schedule_completed_color), 2));
                        isPublishResultDay = true;
                    } else {
                        view.setBackground(AppUtils.createOvalDrawable(context.getResources().getColor(R.color.schedule_planned_color),
                                context.getResources().getColor(R.color.schedule_planned_color), 2));
                    }

                } else {
                    view.setBackground(AppUtils.createOvalDrawable(context.getResources().getColor(R.color.schedule_planned_color),
                            context.getResources().getColor(R.color.schedule_planned_color), 2));
                }
                break;
            case 1:
                view.setBackground(AppUtils.createOvalDrawable(context.getResources().getColor(R.color.schedule_planned_color),
                        context.getResources().getColor(R.color.schedule_planned_color), 2));
                break;
        }

        return isPublishResultDay;
    }

    /**
     * Replaces the list and the page type together, then rebinds every row, since a page type
     * change alters every card.
     */
    public void setSchedule(ArrayList<LectureSchedule> list, String pageType) {

        this.items = list;
        this.pageType = pageType;
        notifyDataSetChanged();

    }


    /**
     * Looks up the card's views once per inflated row; bind code reads these fields without null
     * checks.
     */
    public static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView subjectText;
        TextView teacherText;
        RelativeLayout locationContainer;
        TextView locationText;
        TextView timeText;
        View legendView;
        LinearLayout mainContainer;
        TextView cancelledText;


        public ScheduleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txtTitle);
            subjectText = itemView.findViewById(R.id.txtSubject);
            teacherText = itemView.findViewById(R.id.txtTeacher);
            locationText = itemView.findViewById(R.id.txtLocation);
            timeText = itemView.findViewById(R.id.txtTime);
            legendView = itemView.findViewById(R.id.legend_color);
            mainContainer = itemView.findViewById(R.id.mainContainer);
            locationContainer = itemView.findViewById(R.id.locationContainer);
            cancelledText = itemView.findViewById(R.id.txt_cancelled);
        }

        /**
         * These getters are private yet callable from ScheduleAdapter, since Java lets an outer
         * class reach a nested class's private members.
         */
        private TextView getCancelledText() {
            return cancelledText;
        }

        private View getLegendView() {
            return legendView;
        }

        private TextView getLocationText() {
            return locationText;
        }

        private LinearLayout getMainContainer() {
            return mainContainer;
        }

        private TextView getSubjectText() {
            return subjectText;
        }

        private TextView getTeacherText() {
            return teacherText;
        }

        private TextView getTimeText() {
            return timeText;
        }

        private TextView getTitleText() {
            return titleText;
        }

        public RelativeLayout getLocationContainer() {
            return locationContainer;
        }
    }
}
