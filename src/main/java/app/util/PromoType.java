package app.util;

/**
 * Enum to signify different promo types
 */
public enum PromoType {
    APP,
    MARKETTING,
    BANNER,
    DEEPLINK,
    ROBOCONNECT
}
