/*
 * Returns the index's decimal string as an item type, so 3 gives "3".
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

internal object ItemTypeLambda : (Int) -> Any {
    override fun invoke(index: Int): Any = index.toString()
}
