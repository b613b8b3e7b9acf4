/*
 * Maps a grid position to its key string; for example, index 3 becomes "3".
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

internal object ItemIndexKey : (Int) -> Any {
    override fun invoke(index: Int): Any = index.toString()
}
