/*
 * Static helpers that read per-user settings through PrefUtils, do date and duration arithmetic on
 * fixed string patterns, copy, unzip and download files, resolve content URIs to paths, style
 * views, and forward analytics events to AppsFlyer, Firebase and AnalyticsHelper. Many settings
 * keys are built from the stored user code, and some also include the product code, so those
 * getters return their defaults until both codes are saved. Shared UI state lives in static dialog
 * fields: one progress dialog with its message view, one stat dialog, and one alert dialog that
 * every confirmation helper replaces. For progress, showProgressDialog must run before
 * updateProgressMessage, and dismissProgressDialog resets the fields so the next show builds a
 * fresh dialog. The last part of the class maps alternate method names onto these implementations.
 */
package app.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.resources.R;

import callbacks.ConfirmCallback;
import callbacks.YesNoCallback;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import lorritra.helpscreen.HelpScreenCallback;
import lorritra.helpscreen.HelpScreenHelper;

import analytics.AnalyticsHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * All members are static, so the dialog fields act as process-wide singletons shared by every
 * caller and every Activity context passed in.
 */
public class AppUtils {
    public static java.lang.String clientGuid = "YOUR_CLIENT_GUID";
    /**
     * Message TextView inside the current progress dialog; showProgressDialog sets it,
     * updateProgressMessage writes to it, and dismissProgressDialog clears it together with
     * progressDialog.
     */
    private static android.widget.TextView mProgresDetailMsg;
    /**
     * Non-null while a progress dialog built by showProgressDialog is tracked; while it is
     * non-null, further showProgressDialog calls return without doing anything.
     */
    public static android.app.Dialog progressDialog;
    /**
     * The single stat dialog; it stays set until that dialog's dismiss listener nulls it, and
     * while it is set showStatDialog returns it unchanged.
     */
    private static android.app.Dialog mStatDialog;
    /**
     * The last dialog created by showConfirmDialog, showSingleButtonDialog or showYesNoDialog;
     * each of them dismisses and replaces it, and their button handlers dismiss through this
     * field.
     */
    public static android.app.Dialog alertDialog;
    /**
     * One SecureRandom shared by all randomAlphanumeric calls instead of a new generator per call.
     */
    static java.security.SecureRandom random = new java.security.SecureRandom();

    /**
     * Six reaction kinds in fixed declaration order; ordinal() and values() follow this order,
     * with LIKE at 0.
     */
    public enum ReactionType
    {
        LIKE, DISLIKE, REMOVE_LIKE, REMOVE_DISLIKE, PROFILE, REPORT;}

    /**
     * Splits a second count into zero-padded HH:MM:SS. For 3725 seconds, the remainder after whole
     * hours is 125, which gives 2 minutes and 5 seconds, and 3725 / 3600 gives 1 hour, so the
     * result is "01:02:05". Hours are padded to two digits only, so 360000 seconds yields
     * "100:00:00".
     */
    public static java.lang.String formatSeconds(int totalSeconds) {
        int remainder = totalSeconds % 3600;
        int seconds = remainder % 60;
        int minutes = (int) Math.floor(remainder / 60);
        int hours = (int) Math.floor(totalSeconds / 3600);
        return (hours < 10 ? "0" + String.valueOf(hours) : String.valueOf(hours)) + ":"
                + (minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes)) + ":"
                + (seconds < 10 ? "0" + String.valueOf(seconds) : String.valueOf(seconds));
    }

    /**
     * Builds prefix-id-millis. For example, prefix "Q" and id "42" give "Q-42-" followed by the
     * current epoch milliseconds, so two calls in the same millisecond with the same arguments
     * return equal strings.
     */
    public static java.lang.String makeStampedId(java.lang.String id, java.lang.String prefix) {
        return prefix + "-" + id + "-" + new java.util.Date().getTime();
    }

    /**
     * Looks up the PackageInfo of the app's own package and returns its package name.
     */
    public static java.lang.String getAppPackageName(android.content.Context context) {
        android.content.pm.PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        }
        catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo.packageName;
    }

    /**
     * Same scheme as makeStampedId with one more part: prefix-middle-id-millis.
     */
    public static java.lang.String makeStampedKey(java.lang.String id, java.lang.String middle, java.lang.String prefix) {
        return prefix + "-" + middle + "-" + id + "-" + new java.util.Date().getTime();
    }

    /**
     * Returns versionName from the app's own PackageInfo, which is the human-readable version
     * string of the build.
     */
    public static java.lang.String getAppVersionName(android.content.Context context) {
        android.content.pm.PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        }
        catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo.versionName;
    }

    /**
     * Stored centre name; "" when none has been saved.
     */
    public static String getCenterName(Context context) {
        return PrefUtils.getString2("pref_uservo_productvo_centername", "",context);
    }
    /**
     * Returns the integer versionCode as a decimal string, so 42 becomes "42".
     */
    public static String getAppVersionCode(android.content.Context context) {
        android.content.pm.PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        }
        catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "" + packageInfo.versionCode;
    }

    /**
     * The user code is also the prefix of several per-user keys, for example in getProductCode,
     * getUserProductCode and getInstitutionId, so those return their defaults while it is unset.
     */
    public static String getUserCode(Context context) {
        return PrefUtils.getString2("pref_uservo_usercode", "",context);
    }

    /**
     * Only exactly 1 counts as true; 0, 2 and -1 all give false.
     */
    public static boolean isTrueValue(int value) {
        boolean result = value == 1;

        return result;
    }

    public static String getContact1(Context context) {
        return PrefUtils.getString2("pref_uservo_contact1","",context);
    }

    /**
     * Maps 1 to "True" and 0 to "False"; any other value, such as 2 or -1, gives the empty string.
     */
    public static String intToBoolString(int value) {
        return value != 0 ? (value == 1 ? "True" : "") : "False";
    }

    public static String getEmailId(Context context) {
        return PrefUtils.getString2("pref_uservo_emailid","",context);
    }

    /**
     * Shape 1 is GradientDrawable.OVAL; the stroke is drawn around the filled oval at the given
     * width in pixels.
     */
    public static GradientDrawable createOvalDrawable(int fillColor, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setShape(1);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * Reads a key scoped to the current user, so user code "U1" reads
     * "U1_pref_uservo_productvo_userproductcode". The value is logged only when the debugLogging
     * boolean resource is set.
     */
    public static String getUserProductCode(android.content.Context context) {
        String userProductCode = PrefUtils.getString2(String.format("%1$s_pref_uservo_productvo_userproductcode", new Object[]{
                AppUtils.getUserCode(context)
        }), "", context);

        if(context.getResources().getBoolean(R.bool.debugLogging)) {
            android.util.Log.d("SAN", "userProductCode-->" + userProductCode);
        }

        return userProductCode;
    }

    /**
     * Translates the SIM country ISO code into a display name using a string array whose entries
     * have the form name,iso. The SIM code is upper-cased before comparison, so an entry's second
     * part must be upper case to match. The first matching entry wins, "" is returned when none
     * matches, and an entry without a comma makes parts[1] throw.
     */
    public static String getSimCountryName(Context context) {
        String iso2 = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
        String[] countryArray = context.getResources().getStringArray(R.array.layou_main);
        String result = "";

        for(int i = 0; i < countryArray.length; i++) {
            String[] parts = countryArray[i].split(",");
            if(parts[1].trim().equals(iso2.trim())) {
                result = parts[0];
                break;
            }
        }

        return result;
    }

    /**
     * The key is scoped by both user code and product code, for example
     * "U1_P7_pref_user_product_dbversion", and defaults to "". getProductDbVersion instead reads
     * an unscoped key that defaults to "1.0".
     */
    public static String getDbVersion(Context context) {
        return PrefUtils.getString2(String.format("%1$s_%2$s_pref_user_product_dbversion", new Object[]{
                AppUtils.getUserCode(context),
                AppUtils.getProductCode(context)
        }), "", context);
    }

    public static String getCourseCode(android.content.Context context) {
        return PrefUtils.getString2("pref_uservo_productvo_coursecode", "", context);
    }

    public static String getSpiCode(Context context) {
        return PrefUtils.getString2("pref_key_user_spicode", "", context);
    }

    public static String getCourseName(Context context) {
        return PrefUtils.getString2("pref_uservo_productvo_coursename", "", context);
    }

    public static String getBatchName(Context context) {
        return PrefUtils.getString2("pref_uservo_productvo_batchname", "", context);
    }

    /**
     * Formats the current time in the device's default time zone at minute precision, using the
     * same yyyy-MM-dd HH:mm pattern that daysUntil, isPastDate and isWithinDateRange parse.
     */
    public static String getCurrentDateTime() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
    }

    /**
     * Closes the soft keyboard through the view's window token; a null view is ignored.
     */
    public static void hideKeyboard(android.content.Context context, android.view.View view) {
        if(view != null) {
            ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns the whole number of days between now and a yyyy-MM-dd HH:mm time as a magnitude, so
     * the direction is lost. A target 2.5 days ahead gives 2, one 1.5 days behind gives 1, and
     * anything under 24 hours either way gives 0.
     */
    public static long daysUntil(java.lang.String dateTime) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ENGLISH);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Milliseconds in one day: 24 * 60 * 60 * 1000.
        long dayMillis = 86400000;
        java.util.Date targetDate = null;
        java.util.Date now = null;

        try {
            // Formatting and reparsing the current time drops seconds and milliseconds, so now is
            // compared at the same minute precision as the parsed target.
            now = format.parse(format.format(calendar.getTime()));
            calendar.setTime(format.parse(dateTime));
            targetDate = calendar.getTime();
        }
        catch(java.text.ParseException e) {
            e.printStackTrace();
        }

        long nowMillis = now.getTime();
        // Integer division truncates toward zero before the sign is removed below.
        long days = (targetDate.getTime() - nowMillis) / dayMillis;

        if(days > 0) {
            return days;
        }

        return days * -1;
    }

    /**
     * Reports whether endDate is at least one full day after startDate, or whether the leftover
     * within a day is at least three whole hours in either direction. A difference of 2 h 59 min
     * gives false, 3 h gives true, and 26 h gives true through the day count. A negative
     * difference counts only through the hour check on its leftover, so exactly minus 24 h gives
     * false.
     */
    public static boolean isLongGap(java.util.Date startDate, java.util.Date endDate) {
        long difference = endDate.getTime() - startDate.getTime();
        // Prints both dates and the raw difference to standard output on every call.
        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + difference);
        long dayMillis = 86400000;
        long days = difference / dayMillis;
        long hourMillis = 3600000;
        long remainder = difference % dayMillis;
        long hours = remainder / hourMillis;
        remainder %= hourMillis;
        long minuteMillis = 60000;
        long minutes = remainder / minuteMillis;
        long seconds = remainder % minuteMillis / 1000;

        return days > 0 || Math.abs(hours) > 2;
    }

    /**
     * Parses both strings with the caller's pattern in the English locale and returns whole days
     * from start to end, truncated toward zero. Points 36 hours apart give 1, and an end 36 hours
     * before the start gives -1.
     */
    public static long daysBetween(java.lang.String startDate, java.lang.String endDate, java.lang.String pattern) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        java.util.Date end = null;
        java.util.Date start = null;

        try {
            calendar.setTime(format.parse(startDate));
            start = calendar.getTime();
            calendar.setTime(format.parse(endDate));
            end = calendar.getTime();
        }
        catch(java.text.ParseException e) {
            e.printStackTrace();
        }

        long startMillis = start.getTime();
        return (end.getTime() - startMillis) / 86400000;
    }

    /**
     * Matches the authority of the system Downloads documents provider; getRealPathFromDocument
     * uses this to choose its downloads branch.
     */
    public static boolean isDownloadsDocument(android.net.Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Formats the current instant in UTC with millisecond precision, in the yyyy-MM-dd
     * HH:mm:ss.SSS pattern that getTimeDiffSeconds parses.
     */
    public static java.lang.String getUtcTimestamp() {
        // A Date holds an instant without a zone, so the UTC calendar does not change the value;
        // the setTimeZone call below is what makes the output UTC.
        java.util.Date now = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).getTime();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));

        return format.format(now);
    }

    /**
     * Matches the authority of the external-storage documents provider, which
     * getRealPathFromDocument handles by splitting the document id.
     */
    public static boolean isExternalStorageDocument(android.net.Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Signed difference in milliseconds, parsed with the caller's pattern; an end before the start
     * gives a negative value.
     */
    public static long millisBetween(java.lang.String startDate, java.lang.String endDate, java.lang.String pattern) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        java.util.Date end = null;
        java.util.Date start = null;

        try {
            calendar.setTime(format.parse(startDate));
            start = calendar.getTime();
            calendar.setTime(format.parse(endDate));
            end = calendar.getTime();
        }
        catch(java.text.ParseException e) {
            e.printStackTrace();
        }

        return end.getTime() - start.getTime();
    }

    /**
     * Treats a network that is still CONNECTING as connected, so true does not mean traffic can
     * flow yet; no active network gives false.
     */
    public static boolean isNetworkConnected(android.content.Context context) {
        boolean connected = false;
        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        if(networkInfo == null) {
            return false;
        }

        NetworkInfo.State state = networkInfo.getState();

        if((state == NetworkInfo.State.CONNECTED) || (state == NetworkInfo.State.CONNECTING)) {
            connected = true;
        }

        return connected;
    }

    /**
     * Lists each calendar day from start to end inclusive as yyyy-MM-dd strings, so the 1st to the
     * 3rd of a month gives three entries. When start is after end the loop body never runs and the
     * list is empty.
     */
    public static java.util.List<String> getDatesInRange(java.lang.String startDate, java.lang.String endDate) {
        java.util.ArrayList<String> dates = new java.util.ArrayList<>();
        DateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.util.Date end = null;
        java.util.Date start = null;

        try {
            start = format.parse(startDate);
            end = format.parse(endDate);
        }
        catch(java.text.ParseException e) {
            e.printStackTrace();
        }

        java.util.Calendar current = java.util.Calendar.getInstance();
        current.setTime(start);
        java.util.Calendar last = java.util.Calendar.getInstance();
        last.setTime(end);

        while(!current.after(last)) {
            dates.add(format.format(current.getTime()));
            // Field 5 is Calendar.DATE, so each step moves forward one day and rolls over month
            // and year boundaries.
            current.add(5, 1);
        }

        return dates;
    }

    /**
     * Stored flag; false when it has never been saved.
     */
    public static boolean isMonthlySubscription(android.content.Context context) {
        return PrefUtils.getBoolean2("pref_productvo_monthly_subscription", false, context);
    }

    /**
     * "android_id" is the Settings.Secure.ANDROID_ID key.
     */
    public static java.lang.String getAndroidId(android.content.Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Defaults to true when the flag has never been stored, unlike isMonthlySubscription, which
     * defaults to false.
     */
    public static boolean isOnline(android.content.Context context) {
        return PrefUtils.getBoolean2("pref_uservo_productvo_isonline", true, context);
    }

    /**
     * Returns "" without calling getDeviceId when READ_PHONE_STATE is not granted;
     * checkSelfPermission returns 0 only for PERMISSION_GRANTED. It also returns "" when the id is
     * empty or the call throws.
     */
    public static java.lang.String getDeviceId(android.content.Context context) {
        String deviceId;
        try {
            TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService("phone"));

            if(ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != 0) {
                return "";
            }

            deviceId = telephonyManager.getDeviceId();

            if(TextUtils.isEmpty(((CharSequence)deviceId))) {
                return "";
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            return "";
        }

        return deviceId;
    }

    /**
     * True when the current minute is strictly after the given yyyy-MM-dd HH:mm time. A time equal
     * to the current minute counts as not past, because both sides are compared at minute
     * precision.
     */
    public static boolean isPastDate(java.lang.String dateTime) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        java.util.Calendar calendar = Calendar.getInstance();
        java.util.Date now = null;
        java.util.Date date = null;

        try {
            now = format.parse(format.format(calendar.getTime()));
            calendar.setTime(format.parse(dateTime));
            date = calendar.getTime();
        }
        catch(java.text.ParseException e) {
            e.printStackTrace();
        }

        return now.after(date);
    }

    /**
     * Avoids repeating the brand when the model already starts with the manufacturer name. Model
     * "acme one" from manufacturer "acme" gives "Acme One", while model "m1" from "acme" gives
     * "Acme m1". The match is case sensitive, and in the second form only the manufacturer part is
     * capitalized.
     */
    public static java.lang.String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        return model.startsWith(manufacturer) ? AppUtils.capitalizeWords(model) : AppUtils.capitalizeWords(manufacturer) + " " + model;
    }

    /**
     * Wraps content in a full HTML page whose head is built in a fixed order: template stylesheet,
     * shared style.css, an optional font block, optional MathJax setup, then jQuery. The content
     * goes into the body unescaped, so it must already be HTML.
     */
    public static java.lang.String buildHtmlPage(java.lang.String content, boolean isMobile, android.content.Context context) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>");
        html.append("<html>");
        html.append("<head>");
        html.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");

        // True selects the phone template; false selects the tablet template.
        if(isMobile) {
            html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template.css\" type=\"text/css\" />");
        }
        else {
            html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template_tablet.css\" type=\"text/css\" />");
        }

        html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\" type=\"text/css\" />");

        // The font block is added only when the content names one of these font families, checked
        // case-insensitively. The same style element also holds the extra font faces from
        // getFontFaceCss and the paragraph and table spacing rules.
        if((content.toLowerCase().contains("akrutidevnatraj")) || (content.toLowerCase().contains("akruti_marathi"))) {
            html.append("<style type=\"text/css\">\n@font-face {font-family:\"Akruti\";\n" + "src: url(\"file:///android_asset/fonts/AakritiRegular.ttf\");}\n" + "@font-face {font-family:\"Akruti_Marathi\";\n" + "src: url(\"file:///android_asset/fonts/AKRUTI_L.ttf\");}\n" + "@font-face {font-family:\"akrutidevnatraj\";" + "src: url(\"file:///android_asset/fonts/akrutidevnatrajnormal.ttf\");}\n");
            String fontFaceCss = AppUtils.getFontFaceCss();

            html.append(fontFaceCss);
            html.append("\n");
            html.append("p {\n    margin: 0 0 10px;\n}\n");
            html.append("#questionTemplateQuestion > table > tbody > tr:first-child > td:first-child {\n            min-width: 30px;\n        }\n        #questionTemplateQuestion > table > tbody > tr > td:last-child {\n            min-width: 15px;\n            text-align: left !important;\n        }");
            html.append("</style>");
        }
        // The delimiter comes from the stored product setting and falls back to the
        // defaultDelimiter resource. MathJax is added only when the content contains the
        // delimiter, so pages without it never load the script.
        java.lang.String delimiter = PrefUtils.getString2("pref_product_delimeter", context.getResources().getString(R.string.defaultDelimiter), context);

        if(content.contains(delimiter)) {
            String mathJaxScript = AppUtils.buildMathJaxScript(delimiter);

            html.append(mathJaxScript);
        }
        html.append("<script src=\"file:///android_asset/appjs/jquery-2.2.0.min.js\"></script>");


        html.append("</head>");

        html.append("<body>");

        html.append(content);
        html.append("</body></html>");

        return html.toString();
    }

    /**
     * Current display width in physical pixels; it changes with orientation.
     */
    public static int getScreenWidth(Context context) {

        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void openFile(String filePath, Context context) {
        File file = new File(filePath);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);

        if(extension.equalsIgnoreCase("png")) {
            mimeType = "image/jpeg";
        }

        if(mimeType == null) {
            mimeType = "*/*";
        }

        Intent intent = new Intent("android.intent.action.VIEW");
        // NEW_TASK lets a non-Activity context start the viewer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        // Lets the receiving app read the data URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Reads the Wi-Fi MAC address from the current connection info; an empty value or any
     * exception gives "".
     */
    public static java.lang.String getMacAddress2(android.content.Context context) {
        String result = "";
        try {
            String macAddress = ((WifiManager)context.getSystemService("wifi")).getConnectionInfo().getMacAddress();

            if(TextUtils.isEmpty(((CharSequence)macAddress))) {
                return "";
            }

            result = macAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns a representative frame chosen by MediaMetadataRetriever for the file or URL at
     * videoPath; this setDataSource overload takes request headers, so an empty map is passed. Any
     * failure is rethrown as a Throwable that carries the original message, and the finally block
     * releases the retriever in every case.
     */
    public static android.graphics.Bitmap extractVideoFrame(java.lang.String videoPath) throws Throwable {
        MediaMetadataRetriever retriever = null;
        Bitmap frame;

        try {
            retriever = new android.media.MediaMetadataRetriever();
            retriever.setDataSource(videoPath, new java.util.HashMap());
            frame = retriever.getFrameAtTime();
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new java.lang.Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());
        }
        finally {
            if(retriever != null) {
                retriever.release();
            }
        }

        return frame;
    }

    public static java.lang.String getModel() {
        return Build.MODEL;
    }

    /**
     * Replaces the file's content with text only when overwrite is true; with overwrite false
     * nothing is written. The result is true unless an exception is thrown.
     */
    public static boolean writeTextFile(java.lang.String text, java.lang.String filePath, boolean overwrite) {
        boolean success = true;

        try {
            if(AppUtils.ensureDirectory(filePath)) {
                File file = new File(filePath);

                if(overwrite) {
                    if(file.exists()) {
                        file.delete();
                    }

                    file.createNewFile();
                    // The writer opens in append mode, but the file has just been recreated, so it
                    // ends up holding exactly text.
                    BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
                    writer.append(text);
                    writer.close();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Builds and shows the stat dialog only when none is tracked; while one exists, the call
     * returns it without rebuilding or reshowing it. rootView should already be laid out, because
     * the dimming overlay is sized from its current width and height. The overlay is removed when
     * the dialog is dismissed.
     */
    public static android.app.Dialog showStatDialog(android.content.Context context, int layoutId, final android.view.ViewGroup rootView) {
        if(AppUtils.mStatDialog == null) {
            AppUtils.mStatDialog = new android.app.Dialog(context, R.style.statDialogTheme);
            android.graphics.drawable.ColorDrawable overlay = new android.graphics.drawable.ColorDrawable(context.getResources().getColor(R.color.overlayColor));
            overlay.setBounds(0, 0, rootView.getWidth(), rootView.getHeight());
            overlay.setAlpha(255);
            rootView.getOverlay().add(overlay);
            AppUtils.mStatDialog.setContentView(layoutId);
            AppUtils.mStatDialog.setCanceledOnTouchOutside(true);
            android.view.Window window = AppUtils.mStatDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 48 is Gravity.TOP; y then pushes the dialog down by the dialogTopOffset dimension.
            attributes.gravity = 48;
            attributes.y = ((int)context.getResources().getDimension(R.dimen.dialogTopOffset));
            // -3 clears bit 0x2, FLAG_DIM_BEHIND, so the system does not dim the window behind;
            // the shading comes from the overlay added to rootView.
            attributes.flags &= -3;
            window.setAttributes(attributes);

            AppUtils.mStatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(android.content.DialogInterface dialog) {
                    // Clearing the overlay and nulling the field let the next showStatDialog call
                    // build a new dialog with a new overlay.
                    rootView.getOverlay().clear();

                    if (AppUtils.mStatDialog != null) {
                        AppUtils.mStatDialog = null;
                    }
                }
            });

            if(!AppUtils.mStatDialog.isShowing()) {
                AppUtils.mStatDialog.show();
            }
        }

        return AppUtils.mStatDialog;
    }

    /**
     * Sends a named event to AppsFlyer only when marketing analytics is enabled for the current
     * user and product (default true) and a network is connected. The caller's bundle is changed
     * in place to add device type, app name and app id, then flattened by bundleToMap. Failures
     * reported to the listener are only logged, and thrown exceptions are printed only when
     * debugLogging is set.
     */
    public static void sendAppsFlyerEvent(android.content.Context context, android.os.Bundle bundle, final String eventName) {
        // For example, user "U1" and product "P7" read "U1_P7_pref_marketing_analytics_enabled";
        // sendFirebaseEvent checks the same key.
        boolean flag = PrefUtils.getBoolean2(java.lang.String.format("%1$s_%2$s_pref_marketing_analytics_enabled", new Object[]{
                AppUtils.getUserCode(context),
                AppUtils.getProductCode(context)
        }), true, context);
        if(!flag) {
            return;
        }
        if ((!AppUtils.isNetworkConnected(context))) {
            return;
        }
        try {
            AppUtils.getAndroidId(context);
            AppUtils.getFirstName(context);
            AppUtils.getLastName(context);
            String appname = context.getResources().getString(R.string.appName);
            String appId= context.getResources().getString(R.string.appId);
            PrefUtils.getString2("pref_key_udefault_mobile_id", "",context);
            bundle.putString("DeviceType", "ANDROID");
            bundle.putString("AppName", appname);
            bundle.putString("AppId", appId);
            AppsFlyerLib.getInstance().logEvent(context, eventName, AppUtils.bundleToMap(bundle), new AppsFlyerRequestListener() {
                @Override
                public void onError(int errorCode, @NonNull String errorDescription) {
                    Log.d("AppFlyer", "Event failed to be sent:\n" + "Error code: " + errorCode + "\n" + "Error description: " + errorDescription);
                }

                @Override
                public void onSuccess() {
                    Log.d("AppFlyer", "Event sent successfully");
                }
            });
        } catch (Exception e) {
            if(context.getResources().getBoolean(R.bool.debugLogging)) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses HH:MM:SS into milliseconds, so "01:02:05" gives 5 * 1000 + 2 * 60000 + 1 * 3600000 =
     * 3725000. Null, empty, non-numeric or fewer than three parts give 0, because the exception is
     * swallowed, and parts after the third are ignored. The sum is computed in int before
     * widening, so totals above Integer.MAX_VALUE milliseconds, about 596.5 hours, wrap around.
     */
    public static long parseDurationMillis(java.lang.String duration) {
        long millis = 0;

        try {
            if(!TextUtils.isEmpty(duration)) {
                String[] parts = duration.split(":");
                millis = (long)(Integer.parseInt(parts[2]) * 1000 + Integer.parseInt(parts[1]) * 60000 + Integer.parseInt(parts[0]) * 3600000);
            }
        }
        catch(java.lang.Exception e) {
            return millis;
        }

        return millis;
    }

    /**
     * Logs the values under AppsFlyer's "af_purchase" event name, without the analytics-enabled
     * and network checks that sendAppsFlyerEvent makes.
     */
    public static void sendAppsFlyerPurchase(android.content.Context context, java.util.Map<String, Object> eventValues) {
        android.util.Log.d("SAN", "sendAppsFlyerPurchaseEvent : --->" + eventValues);
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValues);
    }

    /**
     * Resolves a URI to a file path. Document URIs go to getRealPathFromDocument, content URIs are
     * queried for the _data column of their first row, and file URIs return their path. Any other
     * scheme, or a content query that fails or finds no row, returns null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) throws java.net.URISyntaxException {
        if(DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            return AppUtils.getRealPathFromDocument(context, uri);
        } else if("content".equalsIgnoreCase(uri.getScheme())) {

            String[] projection = {"_data"};

            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow("_data");

                if(cursor.moveToFirst()) {
                    return cursor.getString(columnIndex);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }
        else if("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    /**
     * Adds the Android id, the user's name and email, and the app identifiers to the caller's
     * bundle in place, then hands it to AnalyticsHelper. Unlike sendFirebaseEvent, it checks
     * neither the analytics flag nor the network. The name is first name, a space, then last name,
     * so unset names give " ".
     */
    public static void sendCustomEvent(android.content.Context context, android.os.Bundle bundle, java.lang.String eventName) {
        String uniqueId = AppUtils.getAndroidId(context);
        String userName = AppUtils.getFirstName(context) + " " + AppUtils.getLastName(context);
        String email = AppUtils.getEmailId(context);
        String appname = context.getResources().getString(R.string.appName);
        String appId= context.getResources().getString(R.string.appId);

        bundle.putString("UniqueID", uniqueId);
        bundle.putString("UserName", userName);
        bundle.putString("UserEmail", email);
        bundle.putString("DeviceType", "ANDROID");
        bundle.putString("AppName", appname);
        bundle.putString("AppId", appId);
        AnalyticsHelper.getInstance(context).logEvent(eventName, bundle);
    }

    public static String getFirstName(android.content.Context context) {
        return PrefUtils.getString2("pref_uservo_firstname", "", context);
    }

    /**
     * Adds the same identity fields as sendCustomEvent and passes them to
     * AnalyticsHelper.logPurchase with the amount and currency; there is no analytics-flag or
     * network check.
     */
    public static void sendFacebookPurchase(android.content.Context context, BigDecimal amount, java.util.Currency currency, android.os.Bundle bundle) {
        String uniqueId = AppUtils.getAndroidId(context);
        String userName = AppUtils.getFirstName(context) + " " + AppUtils.getLastName(context);
        String email = AppUtils.getEmailId(context);
        String appname = context.getResources().getString(R.string.appName);
        String appId= context.getResources().getString(R.string.appId);

        bundle.putString("UniqueID", uniqueId);
        bundle.putString("UserName", userName);
        bundle.putString("UserEmail", email);
        bundle.putString("DeviceType", "ANDROID");
        bundle.putString("AppName", appname);
        bundle.putString("AppId", appId);
        AnalyticsHelper.getInstance(context).logPurchase(amount, currency, bundle);
        android.util.Log.d("SAN", "sendFacebookPurchaseEvent: --->" + amount + " " + currency);
    }

    /**
     * Returns 0 for null, empty or unparsable text: "12" gives 12, while "12a" and "3000000000"
     * give 0.
     */
    public static int parseIntSafe(java.lang.String value) {
        int result = 0;

        try {
            if(!TextUtils.isEmpty(value)) {
                result = Integer.parseInt(value);
            }
        }
        catch(java.lang.Exception e) {
        }

        return result;
    }

    /**
     * Zero-pads to at least three characters: 7 gives "007", 1234 stays "1234", and -5 gives
     * "-05".
     */
    public static java.lang.String formatThreeDigits(int number) {
        return String.format("%03d", new Object[]{
                Integer.valueOf(number)
        });
    }

    /**
     * Passes the same analytics gate as sendAppsFlyerEvent, then logs the event to Firebase
     * Analytics and passes the same bundle to sendCustomEvent, so one call produces two events.
     * Exceptions are swallowed and printed only when debugLogging is set.
     */
    public static void sendFirebaseEvent(android.content.Context context, android.os.Bundle bundle, java.lang.String eventName) {
        boolean flag1 = PrefUtils.getBoolean2(java.lang.String.format("%1$s_%2$s_pref_marketing_analytics_enabled", new Object[]{
                AppUtils.getUserCode(context),
                AppUtils.getProductCode(context)
        }), true, context);
        if(!flag1) {
           return;
        }
        if (!AppUtils.isNetworkConnected(context)) {
            return;
        }
        try {
            String uniqueId = getAndroidId(context);
            getFirstName(context);
            getLastName(context);
            getEmailId(context);
            String appName = context.getResources().getString(R.string.appName);
            String appId = context.getResources().getString(R.string.appId);
            bundle.putString("UniqueID", uniqueId);
            bundle.putString("DeviceType", "ANDROID");
            bundle.putString("AppName", appName);
            bundle.putString("AppId", appId);
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
            // sendCustomEvent adds the user name and email to this same bundle object after the
            // Firebase call has been made.
            AppUtils.sendCustomEvent(context, bundle, eventName);
        }
        catch(java.lang.Exception e) {
            if(context.getResources().getBoolean(R.bool.debugLogging)) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tells a phone from a tablet by creating a WebView and checking whether its default user
     * agent contains "Mobile". If creating the WebView or reading the user agent throws, the
     * device is treated as a phone. A new WebView is built on each call, and showProgressDialog,
     * applyTextStyles and the isPhone, isMobileLayout and isTablet aliases all call this.
     */
    public static boolean isMobileUserAgent(android.content.Context context) {
        try {
            android.webkit.WebView webView = new WebView(context);
            String userAgent = webView.getSettings().getUserAgentString();

            return userAgent.contains("Mobile");
        }
        catch(java.lang.Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Per-user int key such as "U1_user_institution_id"; 0 when it has never been stored.
     */
    public static int getInstitutionId(Context context) {
        return PrefUtils.getInt2(String.format("%1$s_user_institution_id", new Object[]{
                AppUtils.getUserCode(context)
        }), 0, context);
    }

    /**
     * Logs the bundle directly as Firebase's "purchase" event, without the analytics gate or the
     * identity fields that sendFirebaseEvent adds.
     */
    public static void sendFirebasePurchaseEvent(android.content.Context context, android.os.Bundle bundle) {
        android.util.Log.d("SAN", "sendFirebasePurchaseEvent : --->" + bundle);
        FirebaseAnalytics.getInstance(context).logEvent("purchase", bundle);
    }

    /**
     * Unlike most getters here, the user and product codes are passed in, so the flag can be read
     * for codes other than the current ones; it defaults to false.
     */
    public static Boolean isShareShown(android.content.Context context, java.lang.String userCode, java.lang.String productCode) {
        return PrefUtils.getBoolean2(java.lang.String.format("%1$s_%2$s_pref_config_is_share_show", new Object[]{
                userCode,
                productCode
        }), false, context);
    }

    /**
     * Chooses the storage root for app files and saves it. It starts from the saved location, or
     * the app's external files directory when nothing is saved, then switches to the first entry
     * in storagePaths that already contains the appFolderName directory. With two paths where only
     * the second contains that folder, the stored value becomes the second path joined with the
     * folder name. Entries are trimmed before the folder name is appended.
     */
    public static void saveSdcardLocation(ArrayList<String> storagePaths, android.content.Context context) {
        String location = PrefUtils.getString2("pref_key_sdcard_location", "", context);
        String defaultLocation = context.getExternalFilesDir(((String)null)).getAbsolutePath();

        if(location.isEmpty()) {
            location = defaultLocation;
        }

        Iterator iterator = storagePaths.iterator();
        while(iterator.hasNext()) {
            Object path = iterator.next();
            String candidate = ((String)path).trim() + File.separator + context.getString(R.string.appFolderName);
            if(!new File(candidate).exists()) {
                continue;
            }

            location = candidate;
            break;
        }

        if(context.getResources().getBoolean(R.bool.debugLogging)) {
            android.util.Log.d("SAN", location);
        }

        PrefUtils.putString2("pref_key_sdcard_location", location, context);
    }

    /**
     * Defaults to true when the flag has never been stored.
     */
    public static Boolean isUat(android.content.Context context) {
        return PrefUtils.getBoolean2("pref_uservo_isuat", true, context);
    }

    /**
     * Resets the help-screen helper, then builds and shows a highlight over target with the title,
     * content and dismiss text, no delay and an empty id. context must be an Activity, because it
     * is cast for the builder. shapeType 0 selects a rectangle, 1 a circle, and any other value
     * leaves the builder's default shape.
     */
    public static void showHelpScreen(android.content.Context context, android.view.View target, java.lang.String title, java.lang.String dismissText, java.lang.String content, boolean unusedFlag1, boolean unusedFlag2, int shapeType, HelpScreenCallback callback, boolean unusedFlag3) {


        HelpScreenHelper.reset(context);
        HelpScreenHelper.HelpScreenBuilder builder = new HelpScreenHelper.HelpScreenBuilder(((Activity)context));
        builder.setDelay(0);
        builder.setId("");
        builder.setCallback(callback);

        if(shapeType != 0) {
            if(shapeType == 1) {
                builder.withCircleShape();
            }
        }
        else {
            builder.withRectangleShape();
        }

        builder.setTarget(target);
        builder.setTitleText(title);
        builder.setContentText(content);
        builder.setTouchOptions(true, false);
        builder.setDismissText(dismissText);
        builder.setOverlayOptions(true, true);
        builder.show();
    }

    /**
     * Sets the typeface from TypefaceCache on any TextView, including subclasses such as EditText,
     * Button and CheckBox; other views are left unchanged.
     */
    public static void applyTypeface(android.content.Context context, android.view.View view, java.lang.String fontPath) {
        Typeface typeface = TypefaceCache.getTypeface(context, fontPath);

        if((view instanceof android.widget.TextView)) {
            ((TextView)view).setTypeface(typeface);
            return;
        }
        else if((view instanceof android.widget.EditText)) {
            ((EditText)view).setTypeface(typeface);
            return;
        }
        else if((view instanceof Button)) {
            ((Button)view).setTypeface(typeface);
            return;
        }
        else if((view instanceof CheckBox)) {
            ((CheckBox)view).setTypeface(typeface);
        }
    }

    /**
     * Reads a UTF-8 asset line by line and joins the lines with no separator, so an asset with
     * lines "a" and "b" returns "ab". On an IOException, the text read so far, possibly empty, is
     * returned.
     */
    public static java.lang.String readAssetText(android.content.Context context, java.lang.String assetName) {
        StringBuilder text = new StringBuilder();

        try {
            InputStream stream = context.getAssets().open(assetName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

            while(true) {
                String line = reader.readLine();

                if(line == null) {
                    break;
                }

                text.append(line);
            }

            reader.close();
        }
        catch(IOException e) {
            e.printStackTrace();
        }

        return text.toString();
    }

    /**
     * Animates the bar from its current progress to percent over 750 ms with deceleration. The
     * maximum is set to 10000 and the target to 100 * percent, so percent 45 animates to 4500 of
     * 10000. The label is hidden during the animation and shown with value + "%" when it ends, and
     * -1 is shown as "NA".
     */
    public static void animateProgress(android.widget.ProgressBar progressBar, int percent, final android.widget.TextView label, final int value) {
        progressBar.setMax(10000);
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", new int[]{
                progressBar.getProgress(),
                100 * percent
        });

        // The text is set before the animation starts, so the hidden label already holds the final
        // value.
        if(label != null) {
            label.setVisibility(View.INVISIBLE);
            String text = value == -1 ? "NA" : value + "%";
            label.setText(text);
        }

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(android.animation.Animator animation) {

            }

            // Animator calls onAnimationEnd after a cancel as well, so the label is revealed
            // either way.
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if(label != null) {
                    label.setVisibility(View.VISIBLE);
                    String text = value == -1 ? "NA" : value + "%";
                    label.setText(text);
                }
            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationStart(android.animation.Animator animation) {

            }
        });
        animator.setDuration(750);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Applies the Robo font, the text, the colors and optionally the size to a TextView; other
     * views are ignored. A textSize of -1 keeps the current size, and other sizes are truncated to
     * whole sp, so 12.5 becomes 12.
     */
    public static void styleTextView(android.content.Context context, android.view.View view, java.lang.String text, int textColor, int backgroundColor, float textSize) {
        Typeface typeface = TypefaceCache.getTypeface(context, "fonts/Robo.ttf");

        if((view instanceof android.widget.TextView)) {
            if(textSize != -1.0F) {
                ((TextView)view).setTextSize(((int)textSize));
            }
            ((TextView)view).setTypeface(typeface);
            ((TextView)view).setText(text);
            ((TextView)view).setTextColor(textColor);
            ((TextView)view).setBackgroundColor(backgroundColor);
        }
    }

    public static String getLastName(android.content.Context context) {
        return PrefUtils.getString2("pref_uservo_lastname", "", context);
    }

    /**
     * Same animation as animateProgress, but the label always shows the Float followed by "%", so
     * 45.5 shows "45.5%". There is no "NA" case, and a null value shows "null%".
     */
    public static void animateProgressFloat(android.widget.ProgressBar progressBar, int percent, final android.widget.TextView label, final java.lang.Float value) {
        progressBar.setMax(10000);
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", new int[]{
                progressBar.getProgress(),
                100 * percent
        });

        if(label != null) {
            label.setVisibility(View.INVISIBLE);
            label.setText(value + "%");
        }

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if(label != null) {
                    label.setVisibility(View.VISIBLE);
                    label.setText(value + "%");
                }
            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
            }

            @Override
            public void onAnimationStart(android.animation.Animator animation) {
            }
        });
        animator.setDuration(750);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private static String getFontFaceCss() {
        String css = "@font-face {font-family:\"symbol\";src: url(\"file:///android_asset/fonts/symbol.ttf\");}\n" + "@font-face {font-family:\"Renfrew\";src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n";

        return css + "@font-face {font-family:\"Rupee Foradian\";src: url(\"file:///android_asset/fonts/Rupee_Foradian_0.ttf\");}";
    }

    public static java.lang.String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Changes the detail text only while a progress dialog from showProgressDialog is showing;
     * otherwise the call does nothing, so it has to follow showProgressDialog.
     */
    public static void updateProgressMessage(java.lang.String message) {
        try {
            if(AppUtils.progressDialog == null || !AppUtils.progressDialog.isShowing() || AppUtils.mProgresDetailMsg == null) {
                return;
            }

            AppUtils.mProgresDetailMsg.setText(message);
        }
        catch(java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each top-level key and value of the bundle into a new map. A null bundle gives an
     * empty map, and nested bundles are kept as Bundle values.
     */
    public static HashMap<String, Object> bundleToMap(Bundle extras) {
        HashMap<String, Object> map = new HashMap<>();
        if(extras != null) {
            for(String key: extras.keySet()) {
                map.put(key, extras.get(key));
            }
        }

        return map;
    }

    /**
     * Emits a MathJax config script followed by the MathJax.js loader from assets. Inline math is
     * recognised between two copies of delimiter and between \( and \), so a delimiter of "$$"
     * produces the pair ["$$","$$"]. The delimiter is inserted unescaped into a JavaScript string,
     * so it must not contain a double quote or a backslash.
     */
    public static java.lang.String buildMathJaxScript(java.lang.String delimiter) {
        String config;
        config = "<script type=\"text/x-mathjax-config\">\n            MathJax.Hub.Config({\n        tex2jax: {inlineMath: [[\"" + delimiter + "\",\"" + delimiter + "\"],[\"\\\\(\",\"\\\\)\"]]},\n        " +
                "webFont: \"STIX-Web\",\n                imageFont: null,\n                MathMenu: { showRenderer: false },\n        showMathMenu: false\n    });\n    </script>";
        return config + "<script type=\"text/javascript\" src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS_HTML-full\"></script>";
    }

    /**
     * Gives the view a background that swaps fill and stroke colors while pressed, with square
     * corners from the all-zero radii; the colors are resource ids resolved here. The pressed
     * state is added first because StateListDrawable uses the first matching entry, and the empty
     * state set matches every state.
     */
    public static void setPressableBackground(android.content.Context context, android.view.View view, int strokeWidth, int normalColorRes, int pressedColorRes, int normalStrokeColorRes, int pressedStrokeColorRes) {
        android.graphics.drawable.StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{
                android.R.attr.state_pressed
        }, AppUtils.createRoundedDrawable(context.getResources().getColor(pressedColorRes), new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f}, strokeWidth, context.getResources().getColor(pressedStrokeColorRes)));
        drawable.addState(new int[0], AppUtils.createRoundedDrawable(context.getResources().getColor(normalColorRes), new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f}, strokeWidth, context.getResources().getColor(normalStrokeColorRes)));
        view.setBackgroundDrawable(((Drawable)drawable));
    }


    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves the other
     * characters unchanged. Non-letters before that first letter do not use up the capitalisation,
     * so "1plus one" becomes "1Plus One". Null or empty input is returned as is.
     */
    private static java.lang.String capitalizeWords(java.lang.String text) {
        String result = "";
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        char[] chars = text.toCharArray();
        boolean capitalizeNext = true;
        for (char ch: chars) {
            if (capitalizeNext && Character.isLetter(ch)) {
                result += Character.toUpperCase(ch);
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(ch)) {
                    capitalizeNext = true;
                }
                result += ch;
            }
        }

        return result;

    }

    /**
     * Reads the phone number when either READ_SMS or READ_PHONE_STATE is granted. With neither
     * permission, on an exception, or when the number is empty, it returns "".
     */
    public static String getLine1Number(Context context) {
        String lineNumber;

        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService("phone"));
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_SMS") != 0) {
                if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != 0)
                    return "";

            }

            lineNumber = telephonyManager.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        if (TextUtils.isEmpty(((CharSequence) lineNumber))) {
            return "";
        }

        return lineNumber;
    }

    /**
     * Same pressed and normal states as setPressableBackground, with each corner rounded by
     * cornerRadius pixels; the eight radii are x and y pairs for the four corners.
     */
    public static void setPressableRoundedBackground(android.content.Context context, android.view.View view, int strokeWidth, int normalColorRes, int pressedColorRes, int normalStrokeColorRes, int pressedStrokeColorRes, int cornerRadius) {
        android.graphics.drawable.StateListDrawable drawable = new StateListDrawable();
        int[] pressedState = new int[]{
                android.R.attr.state_pressed
        };
        int pressedColor = context.getResources().getColor(pressedColorRes);
        float radius = ((float)cornerRadius);
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        drawable.addState(pressedState, AppUtils.createRoundedDrawable(pressedColor, radii, strokeWidth, context.getResources().getColor(pressedStrokeColorRes)));
        drawable.addState(new int[0], AppUtils.createRoundedDrawable(context.getResources().getColor(normalColorRes), new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, strokeWidth, context.getResources().getColor(normalStrokeColorRes)));
        view.setBackgroundDrawable(((Drawable)drawable));
    }

    /**
     * True only when the current minute is strictly between start and end, both in yyyy-MM-dd
     * HH:mm; the boundary minutes themselves count as outside the range.
     */
    public static boolean isWithinDateRange(java.lang.String startDate, java.lang.String endDate) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        java.util.Calendar calendar = Calendar.getInstance();
        java.util.Date now = null;
        java.util.Date start = null;
        java.util.Date end = null;

        try {
            now = format.parse(format.format(calendar.getTime()));
            calendar.setTime(format.parse(startDate));
            start = calendar.getTime();
            calendar.setTime(format.parse(endDate));
            end = calendar.getTime();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        return now.after(start) && now.before(end);
    }

    /**
     * Counts calendar months from start to end inclusive, ignoring the day. A start in January and
     * an end in March of the same year give 2 + 1 = 3, and the same month gives 1. Dates use
     * dd-MM-yyyy, and an end one month before the start gives 0.
     */
    public static final int monthsBetween(java.lang.String startDate, java.lang.String endDate) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("dd-MM-yyyy");
        java.util.Date end = null;
        java.util.Date start = null;

        try {
            start = format.parse(startDate);
            end = format.parse(endDate);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        return (end.getYear() * 12 + end.getMonth() - (start.getYear() * 12 + start.getMonth()) + 1);
    }

    /**
     * Styles one label per row, and each child of parent must be a ViewGroup. When
     * highlightSelected is true, the row at selectedIndex gets the selected font and keeps its
     * size. Every other row gets the regular font and a text size chosen by isMobileUserAgent.
     */
    @SuppressLint("NewApi")
    public static void applyTextStyles(android.content.Context context, android.view.ViewGroup parent, boolean highlightSelected, int selectedIndex) {
        int rowCount = parent.getChildCount();
        for (int row = 0; row < rowCount; row++) {
            ViewGroup rowGroup = ((ViewGroup) parent.getChildAt(row));
            int childCount = rowGroup.getChildCount();
            int index = 0;
            // Only the first TextView of each row is styled.
            while (index < childCount) {
                View child = rowGroup.getChildAt(index);
                if((child instanceof TextView)) {
                    if((row == selectedIndex) && highlightSelected) {
                        AppUtils.applyTypeface(context, child, context.getResources().getString(R.string.selectedFontPath));
                    } else {
                        AppUtils.applyTypeface(context, child, context.getResources().getString(R.string.regularFontPath));
                        TextView textView = ((TextView) child);
                        Resources resources = context.getResources();
                        int textSizeRes = !AppUtils.isMobileUserAgent(context) ? R.dimen.textSizeDesktop : R.dimen.textSizeMobile;
                        textView.setTextSize(resources.getDimension(textSizeRes));
                    }
                    break;
                } else {
                    ++index;
                }
            }
        }
    }

    /**
     * Stored flag that defaults to the portraitModeDefault boolean resource when it has never been
     * set.
     */
    public static boolean isPortraitMode(android.content.Context context) {
        return PrefUtils.getBoolean2("pref_portrait_mode_enabled", context.getResources().getBoolean(R.bool.portraitModeDefault), context);
    }

    public static java.lang.String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Below API 23 (M) only the overload that takes a Context exists; from 23 on, the
     * single-argument form is used.
     */
    public static void setTextAppearanceCompat(android.content.Context context, android.widget.TextView textView, int styleRes) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, styleRes);
        }
        else {
            textView.setTextAppearance(styleRes);
        }
    }

    /**
     * False for anything that is not a JSONObject, including null and a JSONArray.
     */
    public static boolean hasJsonKey(java.lang.Object value, java.lang.String key) {
        return (value instanceof JSONObject) ? ((JSONObject) value).has(key) : false;
    }

    /**
     * Per-user key such as "U1_pref_uservo_productvo_productcode"; it is the second part of the
     * user-and-product keys used by getDbVersion, the analytics gate and getPendingSyncCount.
     */
    public static String getProductCode(Context context) {
        return PrefUtils.getString2(String.format("%1$s_pref_uservo_productvo_productcode", new Object[]{
                AppUtils.getUserCode(context)
        }), "", context);
    }

    /**
     * Shows a non-cancelable two-button dialog with caller-supplied labels, after dismissing and
     * dropping any dialog held in alertDialog. The positive button calls onConfirm and the
     * negative button calls onCancel, each with payload, so one callback can serve many items;
     * with a null callback the handlers return at once.
     */
    public static void showConfirmDialog(final Object payload, android.content.Context context, java.lang.String title, java.lang.String message, java.lang.String positiveText, java.lang.String negativeText, final YesNoCallback callback) {
        if(AppUtils.alertDialog != null) {
            if(AppUtils.alertDialog.isShowing()) {
                AppUtils.alertDialog.dismiss();
            }

            AppUtils.alertDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                if(callback == null) {
                    return;
                }

                AppUtils.alertDialog.dismiss();
                callback.onConfirm(payload);
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                if(callback == null) {
                    return;
                }

                AppUtils.alertDialog.dismiss();
                callback.onCancel(payload);
            }
        });

        AppUtils.alertDialog = builder.create();
        AppUtils.alertDialog.setCancelable(false);
        AppUtils.alertDialog.show();
    }

    /**
     * True when package info can be fetched for the name; a NameNotFoundException gives false.
     */
    public static boolean isPackageInstalled(java.lang.String packageName, android.content.Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = true;

        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        }
        catch(PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Unscoped key, defaulting to "1.0" when it has never been stored.
     */
    public static String getProductDbVersion(Context context) {
        return PrefUtils.getString2("pref_product_dbversion", "1.0", context);
    }

    /**
     * Non-cancelable dialog with one button labelled from the ok string resource. It replaces any
     * dialog in alertDialog, and the button calls onConfirm with payload.
     */
    public static void showSingleButtonDialog(final Object payload, android.content.Context context, java.lang.String title, java.lang.String message, final ConfirmCallback callback) {
        if(AppUtils.alertDialog != null) {
            if(AppUtils.alertDialog.isShowing()) {
                AppUtils.alertDialog.dismiss();
            }

            AppUtils.alertDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                if(callback == null) {
                    return;
                }

                AppUtils.alertDialog.dismiss();
                callback.onConfirm(payload);
            }
        });
        AppUtils.alertDialog = builder.create();
        AppUtils.alertDialog.setCancelable(false);
        AppUtils.alertDialog.show();
    }

    /**
     * Compares a yyyy-MM-dd date with today at day precision and returns Date.compareTo's -1, 0 or
     * 1 for before, today and after. Unparsable input returns 0, the same as today.
     */
    public static int compareWithToday(java.lang.String date) {
        java.util.Date now = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
        String today = format.format(now);
        int result = 0;

        try {
            java.util.Date parsedDate = format.parse(date);
            // Reparsing today's formatted string removes the time of day, so both sides are
            // midnight in the default time zone.
            java.util.Date parsedToday = format.parse(today);
            result = parsedDate.compareTo(parsedToday);
        }
        catch(java.text.ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getDbName(android.content.Context context) {
        return PrefUtils.getString2("pref_uservo_productvo_dbname", "", context);
    }

    /**
     * Builds and shows a non-cancelable, untitled progress dialog, using the tablet or mobile
     * layout as chosen by isMobileUserAgent. While progressDialog is non-null the call returns at
     * once and the new message is not applied; use updateProgressMessage to change the text, and
     * dismissProgressDialog before showing a new dialog.
     */
    public static void showProgressDialog(java.lang.String message, android.content.Context context) {
        if(AppUtils.progressDialog != null) {
            return;
        }

        android.view.View view = LayoutInflater.from(context).inflate((!AppUtils.isMobileUserAgent(context) ? R.layout.progress_tablet : R.layout.progress_mobile), ((android.view.ViewGroup)null), false);
        android.widget.TextView messageView = ((TextView)view.findViewById(R.id.progressDetailMsg));
        AppUtils.mProgresDetailMsg = messageView;
        messageView.setText(message);
        AppUtils.progressDialog = new android.app.Dialog(context);
        AppUtils.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils.progressDialog.setContentView(view);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        AppUtils.progressDialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
        AppUtils.progressDialog.setCancelable(false);

        if(!AppUtils.progressDialog.isShowing()) {
            AppUtils.progressDialog.show();
        }
    }

    /**
     * Multiplies by the screen density and truncates, so 10 dp at density 2.625 gives 26.25,
     * returned as 26.
     */
    public static int dpToPx(android.content.Context context, int dp) {
        return ((int)(((((float)dp)) * context.getResources().getDisplayMetrics().density)));
    }

    /**
     * Per-user key built from the user code, like getProductCode; "" when unset.
     */
    public static java.lang.String getProductName(android.content.Context context) {
        return PrefUtils.getString2(String.format("%1$s_pref_uservo_productvo_productname", new Object[]{
                AppUtils.getUserCode(context)
        }), "", context);
    }

    /**
     * Shows a toast with the custom toast layout and the regular font, placed by gravity with a
     * fixed 50 px y offset.
     */
    public static void showToast(android.content.Context context, java.lang.String message, int duration, int gravity) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        android.view.View view = inflater.inflate(R.layout.toast_pdfexports, ((android.view.ViewGroup)null));
        TextView textView = ((TextView)view.findViewById(R.id.toastText));
        AppUtils.applyTypeface(context, textView, context.getResources().getString(R.string.regularFontPath));
        textView.setText(message);
        android.widget.Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setGravity(gravity, 0, 50);
        toast.setView(view);
        toast.show();
    }

    /**
     * Writes the bitmap as a PNG unless a file already exists at fileName, in which case it
     * returns true without writing. False means that opening the stream or compressing threw, or
     * that closing failed; the stream is closed on both paths.
     */
    public static boolean saveBitmapPng(Bitmap bitmap, String fileName) {
        if ((new File(fileName)).exists()) {
            return true;
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }
        catch (Exception e) {
            e.printStackTrace();

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            return false;
        }

        try {
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Defaults to the PRIMIUM plan name when nothing is stored.
     */
    public static String getSubscriptionType(Context context) {
        return PrefUtils.getString2("pref_uservo_productvo_subscriptiontype", UserPlan.PRIMIUM.toString(), context);
    }

    /**
     * Long-duration toast with the same layout as showToast, but with the default font and
     * caller-chosen gravity and offsets.
     */
    public static void showToastWithGravity(android.content.Context context, java.lang.String message, int gravity, int xOffset, int yOffset) {
        LayoutInflater inflater = LayoutInflater.from(context);
        android.view.View view = inflater.inflate(R.layout.toast_pdfexports, ((android.view.ViewGroup)null));
        TextView textView = ((TextView)view.findViewById(R.id.toastText));
        textView.setText(message);
        android.widget.Toast toast = new android.widget.Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /**
     * Copies sourcePath to destinationPath in 1000-byte chunks and replaces any existing
     * destination. When deleteSource is set, it removes the source with deleteRecursive after both
     * streams are closed. Returns false if any step throws, and closeQuietly in finally covers
     * streams left open by a failure.
     */
    public static boolean copyFile(String sourcePath, String destinationPath, boolean deleteSource) {
        boolean success = true;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(new File(sourcePath));
            File destinationDir = new File(destinationPath);
            if(!destinationDir.exists()) {
                destinationDir.mkdirs();
            }

            File destination = new File(destinationPath);
            destination.delete();
            if(!destination.exists()) {
                destination.createNewFile();
            }
            outputStream = new FileOutputStream(destination);
            byte[] buffer = new byte[1000];

            while(true) {
                int read = inputStream.read(buffer);

                if(read == -1) {
                    break;
                }

                outputStream.write(buffer, 0, read);
            }

            outputStream.close();
            inputStream.close();

            if(deleteSource) {
                File source = new File(sourcePath);
                AppUtils.deleteRecursive(source);
            }

            return success;
        }
        catch(Exception e) {
            e.printStackTrace();
            success = false;
        }
        finally {
            AppUtils.closeQuietly(inputStream);
            AppUtils.closeQuietly(outputStream);
        }

        return success;
    }

    /**
     * Closes the stream when it is non-null and prints an IOException instead of rethrowing it, so
     * it can be used inside finally blocks.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if(closeable == null) {
            return;
        }

        try {
            closeable.close();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws count characters uniformly from the 62 digits and letters using the shared
     * SecureRandom. A count of 0 gives "", and a negative count makes the StringBuilder
     * constructor throw.
     */
    public static String randomAlphanumeric(int count) {
        String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder builder = new StringBuilder(count);

        for(int i = 0; i < count; ++i) {
            builder.append(alphabet.charAt(AppUtils.random.nextInt(alphabet.length())));
        }

        return builder.toString();
    }

    /**
     * Same flow as showConfirmDialog, with the button labels fixed to the yes and no string
     * resources.
     */
    public static void showYesNoDialog(final Object payload, android.content.Context context, java.lang.String title, java.lang.String message, final YesNoCallback callback) {
        if(AppUtils.alertDialog != null) {
            if(AppUtils.alertDialog.isShowing()) {
                AppUtils.alertDialog.dismiss();
            }

            AppUtils.alertDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                if(callback == null) {
                    return;
                }

                AppUtils.alertDialog.dismiss();
                callback.onConfirm(payload);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                if(callback == null) {
                    return;
                }

                AppUtils.alertDialog.dismiss();
                callback.onCancel(payload);
            }
        });
        AppUtils.alertDialog = builder.create();
        AppUtils.alertDialog.setCancelable(false);
        AppUtils.alertDialog.show();

    }

    /**
     * True when the path already exists, as a file or a directory, or when mkdirs created it;
     * false only when it is missing and could not be created.
     */
    public static boolean ensureDirectory(String path) {
        File directory = new File(path);
        boolean exists = !directory.exists() && (!directory.mkdirs()) ? false : true;

        return exists;
    }

    /**
     * Returns the _data column of the first row for the URI. Unlike getFilePathFromUri, exceptions
     * reach the caller, and the cursor is still closed in finally.
     */
    public static String getDataColumn(android.content.Context context, android.net.Uri uri) {
        android.database.Cursor cursor = null;
        String column = "_data";

        try {
            cursor = context.getContentResolver().query(uri, new String[]{
                column
            }, ((String)null), ((String[])null), ((String)null));
            int columnIndex = cursor.getColumnIndexOrThrow(column);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Extracts every entry of zipFile into destinationPath after deleting any existing
     * destination, so the directory holds only this archive's contents. The zip file is deleted
     * whether extraction succeeds or fails; on failure, deleting the destination directory is also
     * attempted and false is returned.
     */
    public static boolean unzipFile(File zipFile, String destinationPath) {
        boolean success = true;
        File destination = new File(destinationPath);

        try {
            ZipFile archive = new ZipFile(zipFile);
            List entries = archive.getFileHeaders();
            if(destination.exists()) {
                AppUtils.deleteRecursive(destination);
            }
            if(!destination.exists()) {
                destination.mkdirs();
            }

            int index = 0;
            while(index < entries.size()) {
                Object entry = entries.get(index);
                String destinationDir = destination.getAbsolutePath();
                archive.extractFile(((FileHeader) entry), destinationDir);
                ++index;
            }
            zipFile.delete();
        }
        catch(Exception e) {
            zipFile.delete();
            destination.delete();
            e.printStackTrace();

            success = false;

        }

        return success;
    }

    /**
     * Writes text to TEST/fileName under the app's external files directory, replacing any
     * existing file, and returns true unless an exception is thrown. String.valueOf turns a null
     * external files directory into the text "null", which gives a relative path.
     */
    public static boolean writeTestFile(android.content.Context context, java.lang.String text, java.lang.String fileName) {
        boolean success = true;
        String path = String.valueOf(context.getExternalFilesDir(((String)null)));
        path += File.separator + "TEST" + File.separator + fileName;
        try {
            if(AppUtils.ensureDirectory(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
                writer.append(text);
                writer.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Maps a document-provider URI to a file path according to its provider. External-storage
     * documents are built from the document id, downloads are looked up through the public
     * downloads provider, and media documents are looked up in MediaStore by id. Non-document URIs
     * give null, and a downloads lookup that finds no row also ends at null.
     */
    public static java.lang.String getRealPathFromDocument(android.content.Context context, android.net.Uri uri) {
        if(DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            String result = "";

            if(AppUtils.isExternalStorageDocument(uri)) {
                // Document ids have the form volume:relative/path, so "primary:Download/a.pdf"
                // becomes the external storage root followed by "/Download/a.pdf".
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                // Other volumes are resolved through the second external media directory; with
                // fewer than two directories the result stays "".
                File[] mediaDirs = context.getExternalMediaDirs();

                // Secondary storage: strip the app-specific part of the media dir path.
                if(mediaDirs.length > 1) {
                    String absolutePath = mediaDirs[1].getAbsolutePath();
                    // Cutting at the first "Android" keeps the volume root, so
                    // "/storage/sd1/Android/media/app" gives "/storage/sd1/" before the relative
                    // part is appended.
                    result = absolutePath.substring(0, absolutePath.indexOf("Android")) + split[1];
                }

                return result;

            } else if(AppUtils.isDownloadsDocument(uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                // The document id is parsed as a long and appended as the row id of the public
                // downloads URI.
                Uri downloadUri = ContentUris.withAppendedId(android.net.Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));

                String[] projection = {"_data"};
                Cursor cursor = null;

                try {
                    cursor = context.getContentResolver().query(downloadUri, projection, null, null, null);

                    if(cursor != null && cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    }
                }
                finally {
                    if(cursor != null) {
                        cursor.close();
                    }
                }
            } else if(DocumentsContract.isDocumentUri(context, uri)) {
                // Media document ids look like "image:42", which gives type image and id 42; an id
                // without a colon serves as both type and id.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String id;
                String type;
                Uri contentUri = null;

                if(split.length > 1) {
                    id = split[1];
                    type = split[0];
                } else {
                    id = split[0];
                    type = split[0];
                }

                // Only the image, video and audio types have a MediaStore table here; any other
                // type returns "".
                if("image".equals(type)) {
                    contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                else if("video".equals(type)) {
                    contentUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if("audio".equals(type)) {
                    contentUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                if(contentUri == null) {
                    return result;
                }

                // Selects the row by _id, with the id bound as a selection argument.
                Cursor mediaCursor = context.getContentResolver().query(contentUri, new String[]{"_data"}, "_id=?", new String[]{id}, null);

                if(mediaCursor != null) {
                    int columnIndex = mediaCursor.getColumnIndex("_data");
                    if(mediaCursor.moveToFirst()) {
                        result = mediaCursor.getString(columnIndex);
                    }
                    mediaCursor.close();
                }
                return result;
            } else {
                Cursor dataCursor = context.getContentResolver().query(uri, new String[]{
                        "_data"
                }, null, null, null);

                if (dataCursor != null) {
                    int columnIndex = dataCursor.getColumnIndexOrThrow("_data");

                    if (dataCursor.moveToFirst()) {
                        result = dataCursor.getString(columnIndex);
                    }
                    dataCursor.close();
                }
                return result;
            }
        }

        return null;
    }

    /**
     * Deletes children depth-first before their directory, because a directory must be empty
     * before it can be deleted. For a directory, it returns whether the directory itself was
     * removed; for a file, it returns true only when the file existed and was deleted, so a
     * missing path gives false.
     */
    public static boolean deleteRecursive(java.io.File file) {
        int index = 0;

        if(file.isDirectory()) {
            String[] children = file.list();
            while(index < children.length) {
                AppUtils.deleteRecursive(new File(file, children[index]));
                ++index;
            }

            return file.delete();
        }

        if(file.exists()) {
            if(file.delete()) {
                android.util.Log.d("SAN", "file Deleted :" + file.getAbsolutePath());
                return true;
            }

            android.util.Log.d("SAN", "file note Deleted :" + file.getAbsolutePath());
        }

        return false;
    }

    /**
     * Shape 0 is GradientDrawable.RECTANGLE. cornerRadii must hold eight values, an x and a y
     * radius for each corner, starting at top-left and going clockwise.
     */
    public static GradientDrawable createRoundedDrawable(int fillColor, float[] cornerRadii, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setShape(0);
        drawable.setCornerRadii(cornerRadii);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * Blocks text selection actions on the field unless the copyPasteEnabled resource is true. The
     * callback refuses to create the action mode, so no cut, copy or paste menu appears, and long
     * presses are also consumed and disabled.
     */
    public static void disableCopyPaste(android.widget.EditText editText, android.content.Context context) {
        if(context.getResources().getBoolean(R.bool.copyPasteEnabled)) {
            return;
        }

        ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, android.view.MenuItem item) {
                return false;
            }

            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, android.view.Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, android.view.Menu menu) {
                return false;
            }
        };

        editText.setCustomSelectionActionModeCallback(callback);
        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        editText.setLongClickable(false);
    }

    /**
     * Maps 1 to 10 onto A to J; 0, negative values and values above 10 give "".
     */
    public static String numberToLetterUpper(int number) {
        switch(number) {
            case 1: {
                return "A";
            }
            case 2: {
                return "B";
            }
            case 3: {
                return "C";
            }
            case 4: {
                return "D";
            }
            case 5: {
                return "E";
            }
            case 6: {
                return "F";
            }
            case 7: {
                return "G";
            }
            case 8: {
                return "H";
            }
            case 9: {
                return "I";
            }
            case 10: {
                return "J";
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Dismisses the progress dialog if it is showing, then clears both fields so that a later
     * showProgressDialog builds a new one. If dismiss throws, the exception is printed and the
     * fields keep their values.
     */
    public static void dismissProgressDialog() {
        try {
            if((AppUtils.progressDialog != null) && AppUtils.progressDialog.isShowing()) {
                AppUtils.progressDialog.dismiss();
            }

            AppUtils.progressDialog = null;
            AppUtils.mProgresDetailMsg = null;
        }
        catch(java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps 1 to 10 onto P to Y; any other value gives "".
     */
    public static String numberToLetterRange(int number) {
        switch(number) {
            case 1: {
                return "P";
            }
            case 2: {
                return "Q";
            }
            case 3: {
                return "R";
            }
            case 4: {
                return "S";
            }
            case 5: {
                return "T";
            }
            case 6: {
                return "U";
            }
            case 7: {
                return "V";
            }
            case 8: {
                return "W";
            }
            case 9: {
                return "X";
            }
            case 10: {
                return "Y";
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Downloads fileUrl over HTTP into fileName inside directoryPath, replacing an existing file
     * and reading in 1 KB chunks through an 8 KB buffer. The return value is directoryPath +
     * fileName even when the download fails, so it does not show whether the download worked. No
     * separator is added: "/data/dl/" and "a.pdf" give "/data/dl/a.pdf", but "/data/dl" gives
     * "/data/dla.pdf".
     */
    public static java.lang.String downloadFile(java.lang.String fileUrl, java.lang.String fileName, java.lang.String directoryPath) {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // connect() runs before the directory check, so a connection failure skips file
            // creation entirely.
            java.net.HttpURLConnection connection = (HttpURLConnection) new java.net.URL(fileUrl).openConnection();
            connection.connect();

            if(AppUtils.ensureDirectory(directoryPath)) {
                File file = new File(new File(directoryPath), fileName);

                if(file.exists()) {
                    file.delete();
                }

                file.createNewFile();
                outputStream = new FileOutputStream(file);
                inputStream = new BufferedInputStream(connection.getInputStream(), 8192);
                byte[] buffer = new byte[1024];

                while(true) {
                    int read = inputStream.read(buffer);

                    if(read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);
                }
            }

        }
        catch(Exception e) {
            e.printStackTrace();

        }
        finally {
            try {
                if(outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }

                if(inputStream != null) {
                    inputStream.close();
                }
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }

        return directoryPath + fileName;
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * Saves the URL's content under its last path segment, so ".../files/a.pdf" is stored as
     * "a.pdf", and returns directoryPath + "a.pdf". It returns "fail" when the directory cannot be
     * made or an IOException occurs, and an existing file with that name is overwritten.
     */
    public static java.lang.String downloadFileFromUrl(java.lang.String fileUrl, java.lang.String directoryPath) {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            java.net.URL url = new URL(fileUrl);
            // This connect surfaces connection errors before any file is created; the content
            // itself is read through openStream below.
            url.openConnection().connect();

            if(AppUtils.ensureDirectory(directoryPath)) {
                String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                File file = new File(new File(directoryPath), fileName);
                outputStream = new FileOutputStream(file);
                inputStream = new BufferedInputStream(url.openStream(), 8192);
                byte[] buffer = new byte[1024];

                while(true) {
                    int read = inputStream.read(buffer);

                    if(read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();
                return directoryPath + fileName;

            }

        }
        catch(IOException e) {
            e.printStackTrace();

        }
        finally {
            AppUtils.closeQuietly(outputStream);
            AppUtils.closeQuietly(inputStream);
        }

        return "fail";

    }

    /**
     * Maps a plan name to its label: classroom, premium and premium-plus each have their own
     * string, and any other value falls back to the premium label. subscriptionType must be
     * non-null.
     */
    public static java.lang.String getSubscriptionLabel(java.lang.String subscriptionType, android.content.Context context) {
        return subscriptionType.equals(UserPlan.MTCLASSROOM.toString()) ? context.getResources().getString(R.string.classroomPlanLabel) :
                (subscriptionType.equals(UserPlan.PRIMIUM.toString()) ? context.getResources().getString(R.string.premiumPlanLabel)
                        : (subscriptionType.equals(UserPlan.PRIMIUMPLUS.toString()) ? context.getResources().getString(R.string.premiumPlusPlanLabel) : context.getResources().getString(R.string.premiumPlanLabel)));
    }

    /**
     * Like downloadFile, but sends "Authorization: Bearer " plus the token when the token is
     * non-empty. On any exception, including one from a null token, it returns "fail" instead of
     * the path.
     */
    public static java.lang.String downloadFileWithAuth(java.lang.String fileUrl, java.lang.String fileName, java.lang.String directoryPath, String token) {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(fileUrl);
            URLConnection conn = url.openConnection();
            if (!token.isEmpty()) {
                conn.setRequestProperty("Authorization", "Bearer " + token);
            }
            conn.connect();
            if(AppUtils.ensureDirectory(directoryPath)) {
                File file = new File(new File(directoryPath), fileName);

                if(file.exists()) {
                    file.delete();
                }


                    file.createNewFile();

                outputStream = new FileOutputStream(file);
                inputStream = new BufferedInputStream(conn.getInputStream(), 8192);
                byte[] buffer = new byte[1024];

                while(true) {
                    int read = inputStream.read(buffer);

                    if(read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();
                return directoryPath + fileName;
            }
        }
        catch(java.lang.Exception e) {
            e.printStackTrace();
        }
        finally {
            AppUtils.closeQuietly(outputStream);
            AppUtils.closeQuietly(inputStream);
        }

        return "fail";
    }

    // Download diffs stored as -1 are counted as zero.
    public static int getPendingSyncCount(android.content.Context context) {
        // Sums eight counters keyed by user and product: five download diffs, where the -1 rule
        // applies, and three upload diffs added exactly as stored. With content 3, test -1,
        // activity upload 2 and the rest 0, the total is 3 + 0 + 2 = 5. Each download key is read
        // twice, once for the -1 test and once for its value, and a stored upload value of -1
        // would lower the total.
        int syncCount = (PrefUtils.getInt2(String.format("%1$s_%2$s_pref_key_content_structure_download_diff", new Object[]{
                    AppUtils.getUserCode(context),
                    AppUtils.getProductCode(context)
            }), 0, context) == -1 ? 0 : PrefUtils.getInt2(String.format("%1$s_%2$s_pref_key_content_structure_download_diff", new Object[]{
                    AppUtils.getUserCode(context),
                    AppUtils.getProductCode(context)
            }), 0, context)) + (PrefUtils.getInt2(String.format("%1$s_%2$s_pref_key_test_download_diff", new Object[]{
                    AppUtils.getUserCode(context),
                    AppUtils.getProductCode(context)
            }), 0, context) == -1 ? 0 : PrefUtils.getInt2(String.format("%1$s_%2$s_pref_key_test_download_diff", new Object[]{
                    AppUtils.getUserCode(context),
                    AppUtils.getProductCode(context)
            }), 0, context)) + (PrefUtils.getInt2(String.format("%1$s_%2$s_pref_key_lecture_schedule_download_diff", new Object[]{
                    AppUtils.getUserCode(context),
                    AppUtils.getProductCode(context)
            }), 0, context) == -1 ? 0 : PrefUtils.getInt2(String.format("%1$s_%2$s_pref_key_lecture_schedule_download_diff", new Object[]{
                    AppUtils.getUserCode(context),
                    AppUtils.getProductCode(context)
            }), 0, context)) + (PrefUtils.getInt2(String.format("%1$s_%2$s_pref_key_test_activation_download_diff", new Object[]{
                    AppUtils.getUserCode(context),
                    AppUtils.getProductCode(context)
            }), 0, context) == -1 ? 0 : PrefUtils.getInt2(String.format("%1$s_%2$s_pref_key_test_activation_download_diff", new Object[]{
                    AppUtils.getUserCode(context),
                    AppUtils.getProductCode(context)
            }), 0, context)) + (PrefUtils.getInt2(String.format("%1$s_%2$s_pref_key_chapter_activation_download_diff", new Object[]{
                    AppUtils.getUserCode(context),
                    AppUtils.getProductCode(context)
            }), 0, context) == -1 ? 0 : PrefUtils.getInt2(String.format("%1$s_%2$s_pref_key_chapter_activation_download_diff", new Object[]{
                    AppUtils.getUserCode(context),
                    AppUtils.getProductCode(context)
            }), 0, context)) + PrefUtils.getInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff", new Object[]{
                    AppUtils.getUserCode(context),
                    AppUtils.getProductCode(context)
            }), 0, context) + PrefUtils.getInt2(String.format("%1$s_%2$s_pref_key_test_score_upload_diff", new Object[]{
                    AppUtils.getUserCode(context),
                    AppUtils.getProductCode(context)
            }), 0, context) + PrefUtils.getInt2(String.format("%1$s_%2$s_pref_key_lecture_upload_diff", new Object[]{
                    AppUtils.getUserCode(context),
                    AppUtils.getProductCode(context)
            }), 0, context);

        if (context.getResources().getBoolean(R.bool.debugLogging)) {
            android.util.Log.d("SAN", "syncCount-->" + syncCount);
        }

        return syncCount;
    }

    public static boolean isValidEmail(java.lang.String email) {
        return Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(email).matches();
    }

    /**
     * Whole seconds from start to end, both in the getUtcTimestamp pattern, truncated toward zero
     * so 1.999 s gives 1; any parse failure returns 0.
     */
    public static long getTimeDiffSeconds(String startTime, String endTime) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        long seconds = 0;
        try {
            java.util.Date start = format.parse(startTime);
            seconds = (format.parse(endTime).getTime() - start.getTime()) / 1000;
        }
        catch(java.lang.Exception e) {

        }
        return seconds;
    }

    // Other names callers use for the members above.

    public static void setFont(Context context, View view, String fontPath) {
        applyTypeface(context, view, fontPath);
    }

    public static void setIconText(Context context, View view, String text, int textColor, int backgroundColor, float textSize) {
        styleTextView(context, view, text, textColor, backgroundColor, textSize);
    }

    public static void setButtonColors(Context context, View view, int strokeWidth, int normalColorRes, int pressedColorRes, int normalStrokeColorRes, int pressedStrokeColorRes) {
        setPressableBackground(context, view, strokeWidth, normalColorRes, pressedColorRes, normalStrokeColorRes, pressedStrokeColorRes);
    }

    public static void setSelectorBackground(Context context, View view, int strokeWidth, int normalColorRes, int pressedColorRes, int normalStrokeColorRes, int pressedStrokeColorRes) {
        setPressableBackground(context, view, strokeWidth, normalColorRes, pressedColorRes, normalStrokeColorRes, pressedStrokeColorRes);
    }

    public static GradientDrawable getShapeDrawable(int fillColor, int strokeColor, int strokeWidth) {
        // Returns the same oval as createOvalDrawable.
        return createOvalDrawable(fillColor, strokeColor, strokeWidth);
    }

    public static GradientDrawable createBorderDrawable(int fillColor, int strokeColor, int strokeWidth) {
        // Also an oval, identical to getShapeDrawable.
        return createOvalDrawable(fillColor, strokeColor, strokeWidth);
    }

    public static GradientDrawable getRoundedDrawable(int fillColor, float[] cornerRadii, int strokeWidth, int strokeColor) {
        return createRoundedDrawable(fillColor, cornerRadii, strokeWidth, strokeColor);
    }

    public static GradientDrawable createShapeDrawable(int fillColor, float[] cornerRadii, int strokeWidth, int strokeColor) {
        return createRoundedDrawable(fillColor, cornerRadii, strokeWidth, strokeColor);
    }

    public static void hideProgressDialog() {
        dismissProgressDialog();
    }

    public static boolean isNetworkAvailable(Context context) {
        // Counts CONNECTING as available, as isNetworkConnected does.
        return isNetworkConnected(context);
    }

    public static boolean isPhone(Context context) {
        return isMobileUserAgent(context);
    }

    public static boolean isMobileLayout(Context context) {
        return isMobileUserAgent(context);
    }

    public static boolean isTablet(Context context) {
        // Negation of isMobileUserAgent, so a WebView failure, which counts as mobile there, makes
        // this false.
        return !isMobileUserAgent(context);
    }

    public static boolean isCompactLayout(Context context) {
        // Reads the stored portrait-mode flag; it does not look at the screen.
        return isPortraitMode(context);
    }

    public static void styleTabs(Context context, ViewGroup parent, boolean highlightSelected, int selectedIndex) {
        applyTextStyles(context, parent, highlightSelected, selectedIndex);
    }

    public static String getOptionLabel(int number) {
        // A to J for 1 to 10, and "" otherwise.
        return numberToLetterUpper(number);
    }

    public static String getBooleanLabel(int value) {
        // "True", "False" or "", following intToBoolString.
        return intToBoolString(value);
    }

    public static String getDelimiterScript(String delimiter) {
        return buildMathJaxScript(delimiter);
    }

    public static long parseDuration(String duration) {
        return parseDurationMillis(duration);
    }

    /** "HH:MM:SS" in milliseconds. */
    public static long parseTimeToMillis(String time) {
        return parseDurationMillis(time);
    }

    public static int toInt(String value) {
        // 0 for null, empty or unparsable text.
        return parseIntSafe(value);
    }

    public static String getUserId(Context context) {
        // Returns the user code; the login name is a separate value read by getUserName.
        return getUserCode(context);
    }

    public static boolean isOnlineMode(Context context) {
        return isOnline(context);
    }

    public static String getUserPlan(Context context) {
        return getSubscriptionType(context);
    }

    public static String getDatabaseKey(Context context) {
        // Returns the stored database name through getDbName.
        return getDbName(context);
    }

    public static String getImei(Context context) {
        // The three IMEI-named methods all return getDeviceId's result, which is "" without
        // READ_PHONE_STATE.
        return getDeviceId(context);
    }

    public static String getImeiNo(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceImei(Context context) {
        return getDeviceId(context);
    }

    public static String getMobileNumber(Context context) {
        // "" unless READ_SMS or READ_PHONE_STATE is granted.
        return getLine1Number(context);
    }

    /** The user name the user logged in with. */
    public static String getUserName(Context context) {
        // Read from its own key, separate from the first and last names; "" when unset.
        return PrefUtils.getString2("pref_key_user_name", "", context);
    }

    public static String getUserDisplayName(Context context) {
        // When both parts are empty the result is a single space, not "".
        return getFirstName(context) + " " + getLastName(context);
    }

    public static String getDeviceKey(Context context) {
        // Stored device code, separate from the telephony id that getDeviceId returns.
        return PrefUtils.getString2("pref_key_device_code", "", context);
    }

    /** The user's centre code, which groups the users of one community. */
    public static String getCommunityCode(Context context) {
        return PrefUtils.getString2("pref_uservo_productvo_centercode", "", context);
    }

    public static boolean isAllContentUnlocked(Context context) {
        // Defaults to false when the flag has never been stored.
        return PrefUtils.getBoolean2("pref_key_all_content_unlocked", false, context);
    }

    public static String getDeviceName(Context context) {
        // Ignores context and delegates to the no-argument getDeviceName.
        return getDeviceName();
    }

    public static boolean isTestQuestionDownloadSkipped(Context context) {
        // Defaults to false when the flag has never been stored.
        return PrefUtils.getBoolean2("pref_key_skip_test_question_download", false, context);
    }
}
