/*
 * String ids from R for help texts, messages, the button font, a store name and the twelve month
 * names. loadingMessage here reads the loadingMessage resource, not the loading_message entry that
 * res.StringRes uses.
 */
package resources;

import com.quanenia.mtrobomateplus.R;

public final class StringRes {
    public static final int buttonFont = R.string.buttonFont;
    public static final int helpComposeText = R.string.helpComposeText;
    public static final int helpComposeTitle = R.string.helpComposeTitle;
    public static final int helpFinalTitle = R.string.helpFinalTitle;
    public static final int helpMessageListText = R.string.helpMessageListText;
    public static final int helpMessageListTitle = R.string.helpMessageListTitle;
    public static final int helpTabsText = R.string.helpTabsText;
    public static final int helpTabsTitle = R.string.helpTabsTitle;
    /**
     * helpTitle reads the same helpTitle resource as res.StringRes.helpTitle.
     */
    public static final int helpTitle = R.string.helpTitle;
    public static final int loadingMessage = R.string.loadingMessage;
    public static final int messageStoreName = R.string.messageStoreName;
    /**
     * The month constants appear in alphabetical order, so code that needs calendar order must
     * arrange them itself.
     */
    public static final int monthApril = R.string.monthApril;
    public static final int monthAugust = R.string.monthAugust;
    public static final int monthDecember = R.string.monthDecember;
    public static final int monthFebruary = R.string.monthFebruary;
    public static final int monthJanuary = R.string.monthJanuary;
    public static final int monthJuly = R.string.monthJuly;
    public static final int monthJune = R.string.monthJune;
    public static final int monthMarch = R.string.monthMarch;
    public static final int monthMay = R.string.monthMay;
    public static final int monthNovember = R.string.monthNovember;
    public static final int monthOctober = R.string.monthOctober;
    public static final int monthSeptember = R.string.monthSeptember;
    /**
     * noInternetMessage reads the same resource as res.StringRes.noInternetMessage.
     */
    public static final int noInternetMessage = R.string.noInternetMessage;
    /**
     * requestFailedMessage is the only camelCase name here that stands for an underscored
     * resource, request_failed_message.
     */
    public static final int requestFailedMessage = R.string.request_failed_message;
}
