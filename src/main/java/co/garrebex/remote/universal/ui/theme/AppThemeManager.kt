/*
 * Holds mutable global theme state: the active color theme and a dark flag.
 */
package co.garrebex.remote.universal.ui.theme

object AppThemeManager {
    var colorTheme: BaseAppColorTheme = LightColorTheme
    var isDarkTheme = true
}
