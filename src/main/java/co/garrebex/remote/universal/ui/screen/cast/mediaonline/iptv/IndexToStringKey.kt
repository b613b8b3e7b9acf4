/*
 * Turns a list index into its decimal string key, e.g. 12 to "12".
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

internal object IndexToStringKey : (Int) -> Any {
    override fun invoke(index: Int): Any = index.toString()
}
