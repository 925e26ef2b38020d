/*
 * String resource ids from R for messages, labels, help texts, store links and font names. Most
 * keep the resource's name, but a few camelCase constants stand for underscored resources, so
 * search the resources by the right spelling.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class StringRes {
    public static final int authenticatingMessage = R.string.authenticatingMessage;
    public static final int authority = R.string.authority;
    public static final int bookTimeSpentFormat = R.string.bookTimeSpentFormat;
    public static final int defaultProductName = R.string.defaultProductName;
    public static final int defaultStoreUrl = R.string.defaultStoreUrl;
    public static final int downloadInProgressMessage = R.string.downloadInProgressMessage;
    public static final int exitConfirmMessage = R.string.exitConfirmMessage;
    public static final int exitLabel = R.string.exitLabel;
    public static final int expiredMessage = R.string.expiredMessage;
    /**
     * opensansBold3 stands for opensans_bold_3, a string separate from the fontName, fontDefault
     * and fontPremium entries below.
     */
    public static final int opensansBold3 = R.string.opensans_bold_3;
    public static final int fontDefault = R.string.fontDefault;
    public static final int fontName = R.string.font_name;
    public static final int fontPremium = R.string.fontPremium;
    public static final int freeCountFormat = R.string.freeCountFormat;
    public static final int freeCourseLabel = R.string.freeCourseLabel;
    public static final int freeTrialOverMessage = R.string.freeTrialOverMessage;
    /**
     * The help texts come in message and body pairs for action, search, shelf title and tabs, plus
     * the single helpMessage, helpButtonText, helpBuyNowMessage and helpTitle.
     */
    public static final int helpActionBody = R.string.helpActionBody;
    public static final int helpActionMessage = R.string.helpActionMessage;
    public static final int helpButtonText = R.string.helpButtonText;
    public static final int helpBuyNowMessage = R.string.helpBuyNowMessage;
    public static final int helpMessage = R.string.helpMessage;
    public static final int helpSearchBody = R.string.helpSearchBody;
    public static final int helpSearchMessage = R.string.helpSearchMessage;
    public static final int helpShelfTitleBody = R.string.helpShelfTitleBody;
    public static final int helpShelfTitleMessage = R.string.helpShelfTitleMessage;
    public static final int helpTabsBody = R.string.helpTabsBody;
    public static final int helpTabsMessage = R.string.helpTabsMessage;
    public static final int helpTitle = R.string.helpTitle;
    /**
     * loadingMessage reads the underscored loading_message resource.
     */
    public static final int loadingMessage = R.string.loading_message;
    /**
     * noInternetMessage and noNetworkMessage are two separate strings, as are storeUrl and
     * storeUrlRenew, with defaultStoreUrl a third.
     */
    public static final int noInternetMessage = R.string.noInternetMessage;
    public static final int noNetworkMessage = R.string.noNetworkMessage;
    public static final int renewLabel = R.string.renewLabel;
    public static final int storeUrlRenew = R.string.store_url_renew;
    public static final int storeUrl = R.string.store_url;
    public static final int subscribeLabel = R.string.subscribeLabel;
    /**
     * subscriptionExpiredMessage is a separate string from expiredMessage and
     * freeTrialOverMessage.
     */
    public static final int subscriptionExpiredMessage = R.string.subscriptionExpiredMessage;
    public static final int timeSpentFormat = R.string.timeSpentFormat;
}
