package res;

import com.quanenia.mtrobomateplus.R;

public final class StringRes {
    public static final int authority = R.string.authority;
    public static final int bookTimeSpentFormat = R.string.bookTimeSpentFormat;
    public static final int defaultStoreUrl = R.string.defaultStoreUrl;
    public static final int expiredMessage = R.string.expiredMessage;
    public static final int fontDefault = R.string.fontDefault;
    public static final int fontName = R.string.font_name;
    public static final int fontPremium = R.string.fontPremium;
    public static final int helpButtonText = R.string.helpButtonText;
    public static final int helpMessage = R.string.helpMessage;
    public static final int helpTitle = R.string.helpTitle;
    public static final int noInternetMessage = R.string.noInternetMessage;
    public static final int noNetworkMessage = R.string.noNetworkMessage;
    public static final int renewLabel = R.string.renewLabel;
    public static final int storeUrl = R.string.store_url;
    public static final int subscriptionExpiredMessage = R.string.subscriptionExpiredMessage;
    public static final int timeSpentFormat = R.string.timeSpentFormat;
}
