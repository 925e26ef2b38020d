/*
 * Names the device policies as 36 bare enum constants with no fields or methods, so each is known
 * only by its name and ordinal.
 */
package com.soldevia.security.enums;

/**
 * <p>
 * Title: {@link SecurityPolicies}
 * </p>
 * <p>
 * Description: Enumeration
 *
 */
public enum SecurityPolicies {

    /**
     * Ordinals follow declaration order, from Wifi at 0 to TimeZone at 35, so inserting or
     * reordering constants shifts every later ordinal.
     */
    Wifi,

    Bluetooth,

    StatusBarExpansion,

    UsbDebugging,

    UsbMediaPlayerAvailability,

    SettingsChanges,

    BackgroundData,

    AndroidMarket,

    AndroidBrowser,

    NonMarketApps,

    UsbMassStorage,

    Nfc,

    Tethering,

    ScreenCapture,

    KioskMode,

    TaskManager,

    VoiceDialer,

    SVoice,

    MultiWindow,

    WhitelistedPackages,

    WhitelistedDeviceApps,

    WhitelistedDomains,

    BlacklistedDomains,

    Camera,

    SafeMode,

    SystemDomains,

    DeviceAdminDeactivation,

    SupportApps,

    WipeOnRootDetection,

    MDMInitializedStartupApps,

    SystemWhitelistedApps,

    DisallowOTAUpgrade,

    DisallowCellularData,

    DateFormat,

    TimeFormatAs24Hr,

    TimeZone
}
