/*
 * Enumerates the Cast tab tile kinds, including screen mirroring and an ad cell.
 */
package co.garrebex.remote.universal.data.cast

enum class CastType {
    ONLINE_IMAGE,
    SCREEN_MIRRORING,
    MUSIC,
    IMAGE,
    BROWSER,
    VIDEO,
    IPTV,
    SIGNATURE,
    NATIVE_ADS
}
