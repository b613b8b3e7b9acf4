/*
 * Enumerates setting kinds; each SettingItemsModel carries one as its type.
 */
package co.garrebex.remote.universal.ui.screen.setting.data

enum class SettingItem() {
    Restore,
    TermOfService,
    PrivacyPolicy,
    ChangeLanguage,
    Vibrate,
    RateUs,
    ShareApp,
    ContactUs,
    PremiumState,
    AdsTest,
}
