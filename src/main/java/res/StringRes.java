package res;

import com.quanenia.mtrobomateplus.R;

public final class StringRes {
    public static final int o0 = R.string.authenticatingMessage;
    public static final int authority = R.string.authority;
    public static final int bookTimeSpentFormat = R.string.bookTimeSpentFormat;
    public static final int V = R.string.defaultProductName;
    public static final int defaultStoreUrl = R.string.defaultStoreUrl;
    public static final int z = R.string.downloadInProgressMessage;
    public static final int c = R.string.exitConfirmMessage;
    public static final int E0 = R.string.exitLabel;
    public static final int expiredMessage = R.string.expiredMessage;
    public static final int k0 = R.string.opensans_bold_3;
    public static final int fontDefault = R.string.fontDefault;
    public static final int l0 = R.string.fontDefault;
    public static final int fontName = R.string.font_name;
    public static final int fontPremium = R.string.fontPremium;
    public static final int O = R.string.freeCountFormat;
    public static final int C0 = R.string.freeCourseLabel;
    public static final int P = R.string.freeTrialOverMessage;
    public static final int J = R.string.helpActionBody;
    public static final int I = R.string.helpActionMessage;
    public static final int helpButtonText = R.string.helpButtonText;
    public static final int U = R.string.helpBuyNowMessage;
    public static final int helpMessage = R.string.helpMessage;
    public static final int F = R.string.helpSearchBody;
    public static final int E = R.string.helpSearchMessage;
    public static final int B = R.string.helpShelfTitleBody;
    public static final int A = R.string.helpShelfTitleMessage;
    public static final int H = R.string.helpTabsBody;
    public static final int G = R.string.helpTabsMessage;
    public static final int helpTitle = R.string.helpTitle;
    public static final int Z = R.string.helpTitle;
    public static final int loadingMessage = R.string.loading_message;
    public static final int f = R.string.loading_message;
    public static final int noInternetMessage = R.string.noInternetMessage;
    public static final int d = R.string.noInternetMessage;
    public static final int noNetworkMessage = R.string.noNetworkMessage;
    public static final int renewLabel = R.string.renewLabel;
    public static final int v0 = R.string.store_url_renew;
    public static final int storeUrl = R.string.store_url;
    public static final int u0 = R.string.store_url;
    public static final int n = R.string.subscribeLabel;
    public static final int subscriptionExpiredMessage = R.string.subscriptionExpiredMessage;
    public static final int timeSpentFormat = R.string.timeSpentFormat;
}
