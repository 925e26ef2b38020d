/*
 * Layout resource ids from R for activities, dialogs, fragments, list items and popups. Most
 * constants keep the resource's own name, while the camelCase ones stand for an underscored
 * resource. A renamed or removed layout makes this class fail to compile.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class LayoutIds {
    public static final int activity_dynamic_test_list = R.layout.activity_dynamic_test_list;
    /**
     * The phone list layout is a resource of its own, so a change to one list layout is not seen
     * in the other.
     */
    public static final int activity_dynamic_test_list_phone = R.layout.activity_dynamic_test_list_phone;
    public static final int activity_test_display = R.layout.activity_test_display;
    /**
     * The portrait display layout is likewise separate from the default one above.
     */
    public static final int activity_test_display_portrait = R.layout.activity_test_display_portrait;
    public static final int activity_test_welcome = R.layout.activity_test_welcome;
    /**
     * The welcome screen has three separate layouts: the default, a mobile one and a portrait one.
     */
    public static final int activity_test_welcome_mobile = R.layout.activity_test_welcome_mobile;
    public static final int activity_test_welcome_portrait = R.layout.activity_test_welcome_portrait;
    /**
     * dialogFibAnswer stands for dialog_fib_answer; search the resources by the underscored name.
     */
    public static final int dialogFibAnswer = R.layout.dialog_fib_answer;
    public static final int dialog_dynamic_test_filter = R.layout.dialog_dynamic_test_filter;
    public static final int dialog_info = R.layout.dialog_info;
    public static final int dialog_solution = R.layout.dialog_solution;
    public static final int dialog_submit_test = R.layout.dialog_submit_test;
    public static final int dialog_test_options = R.layout.dialog_test_options;
    /**
     * Phone and tablet display layouts, named in camelCase for dynamic_test_display_phone and
     * dynamic_test_display_tablet.
     */
    public static final int dynamicTestDisplayPhone = R.layout.dynamic_test_display_phone;
    public static final int dynamicTestDisplayTablet = R.layout.dynamic_test_display_tablet;
    public static final int fragment_dynamic_test_omr = R.layout.fragment_dynamic_test_omr;
    public static final int item_question = R.layout.item_question;
    public static final int item_question_icon = R.layout.item_question_icon;
    public static final int item_question_list = R.layout.item_question_list;
    public static final int item_question_number = R.layout.item_question_number;
    public static final int item_string_list = R.layout.item_string_list;
    public static final int popupMatchColumn = R.layout.popup_match_column;
    public static final int popupOrderOption = R.layout.popup_order_option;
    public static final int solutionDialog = R.layout.solution_dialog;
    public static final int submitDialog = R.layout.submit_dialog;
    public static final int testomania_activity_subject = R.layout.testomania_activity_subject;
    public static final int testomania_activity_welcome = R.layout.testomania_activity_welcome;
    public static final int testomania_fragment_chapters = R.layout.testomania_fragment_chapters;
}
