/*
 * Pairs a tab's type with its title string and icon resource IDs.
 */
package co.garrebex.remote.universal.ui.screen.home.tab

data class TabData(val type: TabType, val title: Int, val res: Int)
