/*
 * Static helpers under older names. Most members pass their arguments straight to a differently
 * named AppUtils method and return its result. A few work here instead: getSubscriptionType maps
 * plan codes to labels, and the address getters read PrefUtils keys. getCountryZipCode looks the
 * SIM country up in a string array, and downloadFile derives the file name and checks the result.
 * The alert methods adapt the app's listener interfaces to the callbacks AppUtils expects, and
 * sendCleverTapEvents pushes analytics events itself.
 */
package com.quanenia.lorritra;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.clevertap.android.sdk.CleverTapAPI;
import com.quanenia.listners.OnAlertOkListner;
import com.quanenia.listners.OnAlertYesNoListner;
import com.quanenia.mtrobomateplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppUtils;
import app.util.PrefUtils;
import app.util.UserPlan;
import callbacks.ConfirmCallback;
import callbacks.YesNoCallback;

/**
 * The older name of the app-wide helpers: each member hands on to its twin in {@link AppUtils}.
 */
public class Utility {

    /**
     * Decided entirely by AppUtils.isMobileUserAgent.
     */
    public static boolean IsScreenTypeMobile(Context context) {
        return AppUtils.isMobileUserAgent(context);
    }

    public static void applyOpenSansTypface(Context context, View view, String fontPath) {
        AppUtils.applyTypeface(context, view, fontPath);
    }

    /**
     * Every styling argument passes unchanged, in the same order, to AppUtils.styleTextView.
     */
    public static void applyRoboTypface(Context context, View view, String text, int textColor, int backgroundColor, float textSize) {
        AppUtils.styleTextView(context, view, text, textColor, backgroundColor, textSize);
    }

    /**
     * Stroke colour comes before stroke width here, while getRectangleBorder takes width before
     * colour.
     */
    public static GradientDrawable getCircularBorder(int fillColor, int strokeColor, int strokeWidth) {
        return AppUtils.createOvalDrawable(fillColor, strokeColor, strokeWidth);
    }

    public static GradientDrawable getRectangleBorder(int fillColor, float[] cornerRadii, int strokeWidth, int strokeColor) {
        return AppUtils.createRoundedDrawable(fillColor, cornerRadii, strokeWidth, strokeColor);
    }

    /**
     * The normal and pressed fill and stroke arguments keep the order
     * AppUtils.setPressableBackground expects.
     */
    public static void setSelector(Context context, View view, int strokeWidth, int normalColorRes, int pressedColorRes, int normalStrokeColorRes, int pressedStrokeColorRes) {
        AppUtils.setPressableBackground(context, view, strokeWidth, normalColorRes, pressedColorRes, normalStrokeColorRes, pressedStrokeColorRes);
    }

    public static void setSelectorRoundedCorner(Context context, View view, int strokeWidth, int normalColorRes, int pressedColorRes, int normalStrokeColorRes, int pressedStrokeColorRes, int cornerRadius) {
        AppUtils.setPressableRoundedBackground(context, view, strokeWidth, normalColorRes, pressedColorRes, normalStrokeColorRes, pressedStrokeColorRes, cornerRadius);
    }

    public static void setTabsTypface(Context context, ViewGroup parent, boolean highlightSelected, int selectedIndex) {
        AppUtils.applyTextStyles(context, parent, highlightSelected, selectedIndex);
    }

    public static boolean isNetworkConnectionAvailable(Context context) {
        return AppUtils.isNetworkConnected(context);
    }

    /**
     * The version name; getAppVersionCode below gives the code, also as a String.
     */
    public static String getAppVersion(Context context) {
        return AppUtils.getAppVersionName(context);
    }

    public static String getAppVersionCode(Context context) {
        return AppUtils.getAppVersionCode(context);
    }

    public static String getProductDatabaseName(Context context) {
        return AppUtils.getDbName(context);
    }

    public static String getProductSubscriptionType(Context context) {
        return AppUtils.getSubscriptionType(context);
    }

    /** The plan's label for a subscription type ("0", "2" or "3"); "" for any other. */
    public static String getSubscriptionType(String subscriptionType) {
        // Each plan's toString() is compared with the input; equals with a null argument is false,
        // so null also yields "".
        if (UserPlan.MTCLASSROOM.toString().equals(subscriptionType)) {
            return "Classroom";
        }
        if (UserPlan.PRIMIUM.toString().equals(subscriptionType)) {
            return "Premium";
        }
        if (UserPlan.PRIMIUMPLUS.toString().equals(subscriptionType)) {
            return "Premium Plus";
        }
        return "";
    }

    public static boolean isProductOnline(Context context) {
        return AppUtils.isOnline(context);
    }

    public static boolean isProductMonthlySubscribe(Context context) {
        return AppUtils.isMonthlySubscription(context);
    }

    public static String getUserCode(Context context) {
        return AppUtils.getUserCode(context);
    }

    public static String getProductCode(Context context) {
        return AppUtils.getProductCode(context);
    }

    public static String getProductName(Context context) {
        return AppUtils.getProductName(context);
    }

    public static String getCourseCode(Context context) {
        return AppUtils.getCourseCode(context);
    }

    public static String getCourseName(Context context) {
        return AppUtils.getCourseName(context);
    }

    public static String getFirstName(Context context) {
        return AppUtils.getFirstName(context);
    }

    public static String getLastName(Context context) {
        return AppUtils.getLastName(context);
    }

    public static String getUserSPICode(Context context) {
        return AppUtils.getSpiCode(context);
    }

    public static String getUserCenterName(Context context) {
        return AppUtils.getCenterName(context);
    }

    public static String getUserbatchName(Context context) {
        return AppUtils.getBatchName(context);
    }

    public static String getUserContact(Context context) {
        // The contact comes from AppUtils.getContact1.
        return AppUtils.getContact1(context);
    }

    public static String getUserEmail(Context context) {
        return AppUtils.getEmailId(context);
    }

    /**
     * Read straight from preferences with "" as the default; the other address getters below use
     * keys of the same "pref_uservo_" form.
     */
    public static String getUserAddress(Context context) {
        return PrefUtils.getString2("pref_uservo_address", "", context);
    }

    public static String getUserLandmark(Context context) {
        return PrefUtils.getString2("pref_uservo_landmark", "", context);
    }

    public static String getUserCountry(Context context) {
        return PrefUtils.getString2("pref_uservo_country", "", context);
    }

    public static String getUserPinCode(Context context) {
        return PrefUtils.getString2("pref_uservo_pincode", "", context);
    }

    public static String getMobileNumber(Context context) {
        return AppUtils.getLine1Number(context);
    }

    public static String getUniqueID(String id, String prefix) {
        // id and prefix pass to AppUtils.makeStampedId in that order.
        return AppUtils.makeStampedId(id, prefix);
    }

    public static String getDeviceID(Context context) {
        return AppUtils.getDeviceId(context);
    }

    /**
     * Same call as getDeviceID, so the two always return the same value.
     */
    public static String getDeviceImeiNo(Context context) {
        return AppUtils.getDeviceId(context);
    }

    public static String getDeviceWifiMacAddress(Context context) {
        // Delegates to AppUtils.getMacAddress2.
        return AppUtils.getMacAddress2(context);
    }

    public static String getDevicetModel() {
        return AppUtils.getModel();
    }

    public static String getManufacturer() {
        return AppUtils.getManufacturer();
    }

    public static String getOSVersion() {
        return AppUtils.getOsVersion();
    }

    public static String getSerialNumber() {
        return AppUtils.getSerial();
    }

    /** The SIM country's calling code without "+", e.g. "91"; "" when the country is not listed. */
    public static String getCountryZipCode(Context context) {
        // The SIM's country ISO code, upper-cased to match the array, so "in" becomes "IN".
        String iso2 = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
        for (String entry : context.getResources().getStringArray(R.array.country_zip_codes)) {
            // Each entry is split as code,ISO, for example "91,IN"; every entry needs a comma,
            // since parts[1] is read next.
            String[] parts = entry.split(",");
            // Only the ISO side is trimmed, and the first match returns its code, so a later entry
            // with the same ISO is never used.
            if (parts[1].trim().equals(iso2.trim())) {
                return parts[0];
            }
        }
        return "";
    }

    public static void showToast(Context context, String message, int duration, int gravity) {
        AppUtils.showToast(context, message, duration, gravity);
    }

    public static void hideKeyboard(Context context, View view) {
        AppUtils.hideKeyboard(context, view);
    }

    public static void showOkAlert(Object payload, Context context, String title, String message, final OnAlertOkListner listener) {
        AppUtils.showSingleButtonDialog(payload, context, title, message, new ConfirmCallback() {
            @Override
            public void onConfirm(Object object) {
                // The listener is called without a null check, so callers must pass one.
                listener.onOKButtonClick(object);
            }
        });
    }

    public static void showYesNoAlert(Object payload, Context context, String title, String message, final OnAlertYesNoListner listener) {
        // Confirm maps to onPositiveButtonClick and cancel to onNegativeButtonClick; as with
        // showOkAlert, the listener must not be null.
        AppUtils.showYesNoDialog(payload, context, title, message, new YesNoCallback() {
            @Override
            public void onConfirm(Object object) {
                listener.onPositiveButtonClick(object);
            }

            @Override
            public void onCancel(Object object) {
                listener.onNegativeButtonClick(object);
            }
        });
    }

    public static boolean checkKeyExists(Object value, String key) {
        return AppUtils.hasJsonKey(value, key);
    }

    public static boolean chkApplicationInstalledOrNot(String packageName, Context context) {
        return AppUtils.isPackageInstalled(packageName, context);
    }

    public static boolean emailValidator(String email) {
        return AppUtils.isValidEmail(email);
    }

    public static String getSelectedOptionInABC(int number) {
        return AppUtils.numberToLetterUpper(number);
    }

    public static String getSelectedOptionInPQR(int number) {
        return AppUtils.numberToLetterRange(number);
    }

    public static String getBooleanSelectedOption(int value) {
        return AppUtils.intToBoolString(value);
    }

    public static int Donullcheck(String value) {
        return AppUtils.parseIntSafe(value);
    }

    public static String getCurrentDateTime() {
        return AppUtils.getCurrentDateTime();
    }

    /**
     * Same call as getCurrentDateTime.
     */
    public static String getDateTime() {
        return AppUtils.getCurrentDateTime();
    }

    public static int compareDate(String date) {
        return AppUtils.compareWithToday(date);
    }

    public static boolean isTimeOver(String dateTime) {
        return AppUtils.isPastDate(dateTime);
    }

    public static boolean checkCurrentTimeInBetweenTwoDate(String startDate, String endDate) {
        return AppUtils.isWithinDateRange(startDate, endDate);
    }

    /**
     * Single date through AppUtils.daysUntil; the overload below takes both dates and their
     * pattern.
     */
    public static long getDateDiff(String dateTime) {
        return AppUtils.daysUntil(dateTime);
    }

    public static long getDateDiff(String startDate, String endDate, String pattern) {
        // pattern tells AppUtils.daysBetween how both date strings are written.
        return AppUtils.daysBetween(startDate, endDate, pattern);
    }

    public static List<String> getDates(String startDate, String endDate) {
        return AppUtils.getDatesInRange(startDate, endDate);
    }

    public static int getMonthsDifference(String startDate, String endDate) {
        return AppUtils.monthsBetween(startDate, endDate);
    }

    /** "HH:MM:SS" in whole seconds. */
    public static long getDurationInSec(String duration) {
        // Integer division drops leftover milliseconds, so 90500 ms becomes 90.
        return AppUtils.parseDurationMillis(duration) / 1000;
    }

    public static String getRandomString(int count) {
        return AppUtils.randomAlphanumeric(count);
    }

    public static boolean copyFileFromSourceToDestn(String sourcePath, String destinationPath, boolean deleteSource) {
        // deleteSource passes through unchanged.
        return AppUtils.copyFile(sourcePath, destinationPath, deleteSource);
    }

    public static boolean createDirIfNotExists(String path) {
        return AppUtils.ensureDirectory(path);
    }

    public static boolean deleteDir(File file) {
        // Takes a File rather than a path, unlike the neighbouring file helpers.
        return AppUtils.deleteRecursive(file);
    }

    public static boolean unZipFile(File zipFile, String destinationPath) {
        return AppUtils.unzipFile(zipFile, destinationPath);
    }

    public static boolean createTestHtmlFile(Context context, String text, String fileName) {
        return AppUtils.writeTestFile(context, text, fileName);
    }

    /** Downloads url into directoryPath under the url's last path segment; "fail" on failure. */
    public static String downloadFile(String url, String directoryPath) {
        // The file name is everything after the last '/', so ".../files/book.zip" gives
        // "book.zip"; with no '/', lastIndexOf gives -1 and the whole url is used.
        String path = AppUtils.downloadFile(url, url.substring(url.lastIndexOf('/') + 1), directoryPath);
        // A missing or empty file has length 0, so both give "fail" instead of the path.
        return new File(path).length() > 0 ? path : "fail";
    }

    public static void setExternalStoragePath(ArrayList<String> storagePaths, Context context) {
        AppUtils.saveSdcardLocation(storagePaths, context);
    }

    public static void sendCleverTapEvents(Context context, HashMap<String, Object> event, String eventName) {
        try {
            // Sent through the application context's instance. Any Exception is printed and not
            // rethrown, so the caller carries on.
            CleverTapAPI.getInstance(context.getApplicationContext()).event.push(eventName, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
