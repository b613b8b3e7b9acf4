/*
 * Names the supported TV families, each with a lowercase tag that AllRepository matches against
 * manufacturer names.
 */
package co.garrebex.fluttv.service

enum class DeviceType(var type: String) {
    NONE(""),
    ROKU("roku"),
    CHROMECAST("chromecast"),
    DLNA("dlna"),
    DIAL("dial"),
    SAMSUNG("samsung"),
    LG("lg"),
    VIZIO("vizio"),
    FIRETV("firetv"),
    SONY("sony"),
    ALL("all")
}
