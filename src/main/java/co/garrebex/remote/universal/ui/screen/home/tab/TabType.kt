/*
 * Lists the kinds of home tab, which set each tab's click analytics.
 */
package co.garrebex.remote.universal.ui.screen.home.tab

enum class TabType {
    REMOTE, CAST, CHANNEL, SETTING
}
