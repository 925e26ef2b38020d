/*
 * Collects the app's shared constants in one interface: names for stored preference values,
 * activity record identifiers, content type codes, request codes, and several enums. Most keys are
 * used verbatim, but any key containing a positional placeholder such as %1$s is a
 * java.util.Formatter pattern and must go through String.format before use, so that one pattern
 * yields a separate key for each argument combination. Three enums override toString to return a
 * code string rather than the constant name, while the rest keep the default name-based toString.
 * Every field declared in an interface is implicitly public, static and final.
 */
package com.quanenia.lorritra;

/**
 * Constants declared here are compile-time constants, so classes that use them inline the values;
 * changing a value takes effect only in code compiled against the new value.
 */
public interface MTConstants {
    // Preference keys start
    String KEY_UNIQUE_DEVICE_CODE = "pref_key_device_code";
    String KEY_SDCARD_LOCATION = "pref_key_sdcard_location";
    String KEY_GCM_ID = "pref_key_gcm_id";
    String KEY_SKIP_FOR_NOW_COUNT = "pref_skip_now_count";
    String KEY_LESSON_PLAN_CHANGED = "pref_lesson_plan";
    String KEY_SELECTED_FROM_DATE = "pref_from_date";
    String KEY_TO_DATE_TODAY = "pref_to_date";
    String KEY_LESSON_PLAN_TYPE = "pref_selected_lesson_plan_type";
    String KEY_TEST_SOLUTION_VIEWED = "pref_key_test_soln_viewed";
    String KEY_SELECTED_MODULE_CODE = "pref_key_selected_module_code";
    String KEY_SELECTED_CHAPTER_CODE = "pref_key_selected_chapter_code";
    String KEY_TEST_RATING_DATA = "pref_key_test_rating_data";
    String KEY_MODULE_COMPLETED = "pref_key_video_completed";
    String KEY_TEST_DONE = "pref_key_test_done";
    String KEY_CALENDER_SELECTED_DATE = "pref_calender_selected_date";
    String KEY_ANSWERPAPER_REARRANGED = "pref_key_answer_sheet_reaaranged";
    String KEY_MOBILE_BANNER_DATA = "pref_moible_banner";
    String KEY_APP_STORE_BOARDS = "pref_key_store_borads";
    String KEY_NOTIFICATION_DATA = "pref_notification_key";
    String KEY_PRODUCT_CONTENT_CODE_FOR_RATING_SERVICE = "pref_product_content_code_for_rating";
    String KEY_IS_OBJECTIVE_TEST_HELP_SHOW = "pref_key_is_objective_test_help_show";

    /**
     * Single-argument pattern: String.format(KEY_USER_BATCH_CHANGE_DATE, "U1") gives
     * "U1_batch_date", so each distinct argument reads and writes its own entry.
     */
    String KEY_USER_BATCH_CHANGE_DATE = "%1$s_batch_date";
    String KEY_APP_STORE_TYPE = "key_app_store_type";

    String KEY_CHECK_DATE_FOR_SERVICE_CALL = "pref_key_check_date_for_service_call";
    String KEY_SUBJECT_TAB_CLICK = "pref_key_subject_tab_click";


    String PLAYER_TYPE= "player_type";
    String KEY_USERVO_USERCODE = "pref_uservo_usercode";
    String KEY_USERVO_FIRSTNAME = "pref_uservo_firstname";
    String KEY_USERVO_LASTNAME = "pref_uservo_lastname";
    String KEY_USERVO_CONTACT1 = "pref_uservo_contact1";
    String KEY_USERVO_EMAILID = "pref_uservo_emailid";
    String KEY_DYNAMIC_USER_NAME = "pref_key_user_name";
    String KEY_DYNAMIC_USER_COURSE_CATEGORY_CODE = "pref_key_user_course_category_code";
    String KEY_DYNAMIC_USER_COURSE_CATEGORY_NAME = "pref_key_user_course_category_name";
    String KEY_DYNAMIC_USER_COURSE_UPDATE_TIME = "pref_key_user_course_update_time";
    String KEY_DYNAMIC_USER_COURSE_CATEGORY_DATA = "pref_key_user_course_data";
    String KEY_DYNAMIC_USER_SELECTED_SUBJECT_NAME = "pref_key_course_structure_subject_name";
    String KEY_DYNAMIC_USER_SELECTED_SUBJECT_CODE = "pref_key_course_structure_subject_code";
    String KEY_DYNAMIC_USER_SELECTED_SUBJECT_DISPLAY_NAME = "pref_key_course_structure_subject_display_name";
    String KEY_USERVO_CONTACT2 = "pref_uservo_contact2";
    String KEY_USERVO_ADDRESS = "pref_uservo_address";
    String KEY_USERVO_DATEOFADMISSION = "pref_uservo_doa";
    String KEY_USERVO_LOCATION = "pref_uservo_location";
    String KEY_USERVO_LANDMARK = "pref_uservo_landmark";
    String KEY_USERVO_PINCODE = "pref_uservo_pincode";
    String KEY_USERVO_COUNTRYNAME = "pref_uservo_country";
    String KEY_USERVO_PRODUCTVO_SUBJECTLIST = "pref_uservo_productvo_subjectList";
    String KEY_USERVO_PRODUCTVO_CENTERCODE = "pref_uservo_productvo_centercode";
    String KEY_USERVO_PRODUCTVO_CENTERNAME = "pref_uservo_productvo_centername";
    String KEY_USERVO_PRODUCTVO_BATCHCODE = "pref_uservo_productvo_batchcode";
    String KEY_USERVO_PRODUCTVO_BATCHNAME = "pref_uservo_productvo_batchname";
    /**
     * The prefix placeholder makes this key per-argument: formatting with "X" yields
     * "X_pref_uservo_productvo_productcode", unlike the unformatted neighbouring keys.
     */
    String KEY_USERVO_PRODUCTVO_PRODUCTCODE = "%1$s_pref_uservo_productvo_productcode";
    String KEY__SET_DEFAULT_EMAILID = "pref_key_udefault_email_id";
    String KEY__USER_TYPE_INTERNAL = "pref_key_user_type_internal";
    /**
     * Formatted the same way as the product-code key above, so both entries for one argument share
     * the same prefix.
     */
    String KEY_USERVO_PRODUCTVO_PRODUCTNAME = "%1$s_pref_uservo_productvo_productname";
    String KEY_USERVO_PRODUCTVO_COURSECODE = "pref_uservo_productvo_coursecode";
    String KEY_USERVO_PRODUCTVO_DBNAME = "pref_uservo_productvo_dbname";
    String KEY_USERVO_PRODUCTVO_COURSENAME = "pref_uservo_productvo_coursename";
    String KEY_USERVO_PRODUCTVO_COURSEDISPLAYNAME = "pref_uservo_productvo_coursedisplayname";
    String KEY_USERVO_PRODUCTVO_ISONLINE = "pref_uservo_productvo_isonline";
    String KEY_USERVO_PRODUCTVO_ISMONTHLYSUBSCRIPTION = "pref_productvo_monthly_subscription";


    String KEY_USERVO_PRODUCTVO_SUBSCRIPTIONTYPE = "pref_uservo_productvo_subscriptiontype";
    String KEY_USERVO_PRODUCT_START_DATE = "pref_uservo_productvo_validitystartdate";
    String KEY_USERVO_PRODUCT_END_DATE = "pref_uservo_productvo_validityenddate";
    String KEY_USERVO_SPICODE = "pref_key_user_spicode";

    String KEY_INITIALISATION_TOKEN = "pref_key_initialisation_token";
    String KEY_DYNAMIC_USER_ACCESS_TOKEN = "pref_key_user_token";
    String KEY_DYNAMIC_USER_PASSWORD = "pref_key_user_password";
    String KEY_SPLASHSCREEN_SHOWN = "pref_key_splashscreen";
    /**
     * Two-argument pattern. String.format(KEY_CONTENT_STRUCTURE_LAST_DOWNLOAD_DATE, "A", "B")
     * gives "A_B_content_structure", and swapping the arguments gives "B_A_content_structure", a
     * different entry, so callers must pass the arguments in the same order every time.
     */
    String KEY_CONTENT_STRUCTURE_LAST_DOWNLOAD_DATE = "%1$s_%2$s_content_structure";
    String KEY_USER_LECTURE_BATCH_CODE = "pref_user_batch_code";
    String KEY_TEST_LAST_DOWNLOAD_DATE = "%1$s_%2$s_test";
    /**
     * Differs from KEY_TEST_LAST_DOWNLOAD_DATE only by the "_temp" segment, so for the same two
     * arguments the two entries never collide.
     */
    String KEY_TEST_LAST_DOWNLOAD_TEMP_DATE = "%1$s_%2$s_temp_test";
    String KEY_TEST_TYPE_DONE_CODE = "pref_key_test_type_done";
    String KEY_COURSEDBDOWNLOAD = "%1$s_%2$s_key_coursedbDownload";
    String KEY_LECTURE_SCHEDULE_LAST_DOWNLOAD_DATE = "%1$s_%2$s_lecture_schedule";
    String KEY_TEST_ACTIVATION_LAST_DOWNLOAD_DATE = "%1$s_%2$s_test_activation";
    String KEY_BOOK_LAST_OPEN_PAGEID = "%1$s_%2$s_key_lastpageid";
    String KEY_PREF_TOAST_BOOK_REFRESH_COUNT = "key_book_refresh_toast_count";
    /**
     * Also a two-argument pattern; using it unformatted would store under the literal text
     * containing "%1$s" and never match a formatted lookup.
     */
    String KEY_IS_PRODUCTDBCOPIED_SUCCESSFULLY = "%1$s_%2$s_database_copy";
    String KEY_UNLOCK_CONTENT_USER_PRODUCT = "%1$s_%2$s_unlock_content";
    /**
     * Unlike the surrounding keys, this one has no "pref_" prefix and uses camel case, so it must
     * be matched exactly as written.
     */
    String KEY_IS_VIDEO_ACCESSED_SERVICE_CALLED = "isVideoAccessServiceCalled";
    String KEY_USER_REFERAL_CODE = "pref_key_referal_code";
    String KEY_USER_REFERAL_COUNT = "pref_key_referal_count";
    String KEY_USER_COURSE_VALIDITY_FILTER = "validityfilter";
    String KEY_USER_LOGOUT = "pref_key_user_logout";
    String KEY_USER_VIDEO_VIEW_COUNT = "%1$s_%2$s_key_user_video_view_count";
    String KEY_USER_TEST_COUNT = "%1$s_%2$s_key_user_test_count";
    String KEY_USER_FREE_COURSE_DATA = "pref_key_free_course_data";
    // Preference keys end


    String KEY_SELECTED_MODULE_NAME = "pref_key_selected_module_name";
    /**
     * Identifier strings for activity and answer-sheet records; they are plain values with no
     * placeholders and are distinct from one another.
     */
    String USER_VNOTES_ID = "VNOTES_ID";
    String USER_ACTIVITY_ATTENDENCE_ID = "ACT-ATTENDENCE-ID";
    String USER_ACTIVITY_CONTENT_ACCESS_INDIVIDUAL_ID = "ACT-CONTENT-I-ID";
    String USER_ACTIVITY_CONTENT_ACCESS_SUMMERY_ID = "ACT-CONTENT-S-ID";
    String USER_ACTIVITY_TEST_INDIVIDUAL_ID = "ACT-TEST-I-ID";
    String USER_ACTIVITY_TEST_SUMMERY_ID = "ACT-TEST-S-ID";
    String USER_ACTIVITY_TEST_QUESTION_INDIVIDUAL_ID = "ACT-TEST_QUESTION-I-ID";
    String USER_SUBJECTIVE_PAPER_ID = "ACT-SUBJ_ANSWERSHEET-ID";
    String USER_SUBJECTIVE_SUMMERY_PAPER_ID = "ACT-SUBJ_SUMMERY_ANSWERSHEET-ID";
    // Content type codes
    String CONTENT_TYPECODE_AVLEC = "01";
    String CONTENT_TYPECODE_EOM = "02";
    String CONTENT_TYPECODE_EOL = "04";
    String CONTENT_TYPECODE_EOCHOME = "05";
    String CONTENT_TYPECODE_EOCCLASS = "06";

    /**
     * Held as a string, not an int, so its leading zero is kept.
     */
    String PENTOOL_COLOR_DEFAULT = "010002";
    int PENTOOL_SIZE_MEDIUM = 12;

    /**
     * The two request codes have different values (1001 and 1002), so a result or permission
     * callback can tell which request it belongs to.
     */
    int ROBOMATE_LOGIN_SCREEN_REQUESTCODE = 1001;
    int REQUEST_CODE_FEATURES_PERMISSIONS = 1002;

    /**
     * toString returns the lowercase text ("tabold", "tabenterprise", "mobile"), while name()
     * still returns the constant name. MTPlayerType.valueOf("mobile") therefore throws
     * IllegalArgumentException, and mapping text back to a constant needs a scan over values().
     */
    enum MTPlayerType {
        TAB_OLD("tabold" ),
        TAB_ENTERPRISE("tabenterprise"),
        MOBILE("mobile");
        /**
         * Assigned only in the constructor, so each constant's text stays fixed after enum
         * initialisation.
         */
        private String text;

        MTPlayerType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }


    /**
     * Each constant overrides toString with a numeric code. The codes do not follow declaration
     * order: MTCLASSROOM has ordinal 2 but returns "0", so ordinal() cannot stand in for the code.
     * The trailing comma after the last constant is legal Java.
     */
    enum SubScriptionType {
        PRIMIUM {
            public String toString() {
                return "2";
            }
        },
        PRIMIUMPLUS {
            public String toString() {
                return "3";
            }
        },
        MTCLASSROOM {
            public String toString() {
                return "0";
            }
        },
    }

    /**
     * toString returns a question-type code. Tracing the declarations, ordinal n maps to code
     * QTY00(n+1): SINGLECHOICE (ordinal 0) gives "QTY001", and ORDER (ordinal 5) gives "QTY006".
     * Inserting a constant in the middle would break that correspondence, though not the codes
     * themselves.
     */
    enum QUESTIONTYPE {
        SINGLECHOICE {
            public String toString() {
                return "QTY001";
            }
        },
        MULTICHOICE {
            public String toString() {
                return "QTY002";
            }
        },
        MATCHCOLUMN {
            public String toString() {
                return "QTY003";
            }
        },
        BOOLEANCHOICE {
            public String toString() {
                return "QTY004";
            }
        },
        FIB {
            public String toString() {
                return "QTY005";
            }
        },
        ORDER {
            public String toString() {
                return "QTY006";
            }
        }
    }

    /**
     * This and the following enums keep the default toString, so their text form equals the
     * constant name; renaming a constant changes any text derived from it.
     */
    enum Notificationtype {APP, MARKETTING, BANNER}

    enum NotificationFeature {
        LECTUREDETAILS,
        TESTACTIVATIONDETAILS,
        PRODUCTCONTENTMASTER,
        PRODUCTTEST,
        USERBATCH,
        SUBJECTIVE_PAPER_CORRECTION,
        USER_INFO,
        USER_PRODUCT,
        LOGOUT
    }

    /**
     * Declaration order fixes ordinal() and compareTo, so reordering these constants changes both.
     */
    enum RoboDatabaseOperationMode {
        ADD,
        UPDATE,
        DELETE
    }

    enum RoboCurriuculumSelectedTab {
        COURSE_STRUCTURE,
        CHAPTER_TEST,
        NOTES_PAPER_SETS
    }

    enum PageType {
        LESSON_PLAN,
        COURSE_STRUCTURE,
        TEST,
        MYTEST
    }

    /**
     * Constant names here differ in spelling and case from the string codes above (EOCClASS, for
     * example), and name() returns them exactly as written.
     */
    enum ContentType {
        AVLEC,
        EOM,
        TAT,
        EOL,
        EOCHOME,
        EOCClASS,
        NOTES,
        TESTPAPER
    }

    enum ContentLocation {
        HOME,
        CLASS
    }

    /**
     * Each constant labels one kind of service request. As with the other default enums, valueOf
     * needs the exact upper-case name and throws IllegalArgumentException for anything else.
     */
    enum SERVICETYPES {
        USER_SDCARD_LOCATION_DETAILS,
        USER_DEVICE_REGISTRATION,
        USER_DEVICE_REGISTRATION_LOGIN,
        USER_REGISTRATION,
        USER_AUTHENTICATION_USERNAME_PASSWORD,
        USER_AUTHENTICATION_UNIQUE_DEVICE_KEY,
        USER_AUTHENTICATION_TOKEN_GENERATION,
        USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD,
        USER_BATCH_DETAILS,
        USER_PRODUCT_DETAILS,
        USER_LECTURE_SCHEDULE_DETAILS,
        USER_COURSE_LIST,
        USER_COURSE_LIST_UNREGISTERD_USER,
        USER_CONTENT_STRUCTURE,
        USER_TEST_DETAILS,
        USER_TEST_QUESTION_DETAILS,
        USER_TEST_ACTIVATION_DETAILS,
        USER_CHANGE_PASSWORD,
        USER_FORGET_PASSWORD,
        USER_INFO,
        USER_ACCESS_CONTENT_URL_EXTERNAL,
        USER_ACCESS_CONTENT_URL_INTERNAL,
        USER_SEND_LECTURE_ATTENDANCE_DETAILS,
        USER_SEND_CONTENT_ACCESS_DETAILS,
        USER_SEND_TEST_DETAILS,
        USER_SEND_CONTENT_RATING_DETAILS,
        USER_SEND_SUBJECTIVE_TEST_DETAILS,
        USER_SEND_SUBJECTIVE_PAPER_IMAGE_DETAILS,
        USER_SEND_SUBJECTIVE_TEST_CORRECTION_STATUS,
        USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA,
        USER_GET_OVERALL_RANKING,
        USER_SEND_NOTIFICATION_ACK,
        USER_SEND_FEATURE_ACK,
        USER_DOWNLOAD_COURSE_DB,
        USER_CONTENT_RATING_DETAILS_WITH_PRODUCT_CONTENT_CODE,
        USER_GENERATE_OTP,
        USER_VERIFY_OTP,
        DEVICE_CRASHLOG,
        BOOK_TOC,
        BOOK_DETAILS,
        USER_LOG_OUT,
        USER_GET_REFERALCODE,
        USER_FREE_COURSE_LIST,
        USER_ASSIGN_FREE_COURSE,
        USER_SEND_ANALYTICS,
        APP_STORE_BOARD_COURSES_LIST,
        APP_STORE_COURSE_PRODUCT_LIST,
        APP_STORE_PRODUCT_PLAN_DETAILS,
        APP_STORE_INSERT_CART_DETAILS,
        APP_STORE_UPDATE_MAILING_ADDRESS,
        APP_STORE_VALIDATE_CART_DETAILS,
        APP_STORE_VERIFY_DISCOUNT_CODE,
        APP_STORE_UPDATE_CART_DETAILS,
        APP_STORE_PAYMENT_START_SETAILS,
        APP_STORE_PAYMENT_END_DETAILS,
        APP_STORE_USER_PRODUCT_DETAILS,
        PREMIUM_USER_VIDEO_ACCESS_COUNT
    }

    /**
     * Single-argument app store pattern; String.format(KEY_APP_STORE_SELECTED_COURSE_NAME, "U1")
     * gives "U1_app_store_selected_course_name".
     */
    String KEY_APP_STORE_SELECTED_COURSE_NAME = "%1$s_app_store_selected_course_name";
    String KEY_APP_STORE_CART_COUNT = "%1$s_app_store_cart_count";
    /**
     * The second placeholder sits at the end: String.format(KEY_APP_STORE_CART_COUNT_FOR_PRODUCT,
     * "U1", "P9") gives "U1_app_store_cart_count_product_P9", which is distinct from the
     * single-argument KEY_APP_STORE_CART_COUNT entry for the same first argument.
     */
    String KEY_APP_STORE_CART_COUNT_FOR_PRODUCT = "%1$s_app_store_cart_count_product_%2$s";
    String KEY_APP_STORE_CART_LIST = "%1$s_app_store_cart_list_%2$s";

    String KEY_APP_STORE_BOARD_NAME = "%1$s_app_store_board_name";

    /**
     * Patterns for CleverTap notification selections. The course key takes two arguments and the
     * subject key takes three; formatting with fewer arguments than placeholders throws
     * MissingFormatArgumentException.
     */
    String KEY_CLEVERTAP_NOTIFICATION_COURSE_SELECT = "%1$s_%2$s_pref_clevertap_notfn_course_select";
    /**
     * With "A", "B", "C" this yields "A_B_C_pref_clevertap_notfn_subject_select"; the arguments
     * must come in the same order when the value is read back.
     */
    String KEY_CLEVERTAP_NOTIFICATION_SUBJECT_SELECT = "%1$s_%2$s_%3$s_pref_clevertap_notfn_subject_select";

    /**
     * Plain keys without placeholders, so only one stored subject code and one stored subject name
     * exist at a time.
     */
    String KEY_SUBJECTCODE_FOR_PERFORMANCE = "key_performance_subject_code";
    String KEY_SUBJECTNAME_FOR_PERFORMANCE = "key_performance_subject_name";

    /**
     * These values differ from KEY_USERVO_PRODUCT_START_DATE and KEY_USERVO_PRODUCT_END_DATE, so
     * they name separate entries.
     */
    String KEY_USER_PRODUCT_START_DATE = "productstartdate";
    String KEY_USER_PRODUCT_END_DATE = "productenddate";
}
