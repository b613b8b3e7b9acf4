/*
 * Turns an index into its decimal text; for example, 3 becomes "3".
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

internal object IndexLabelCallback : (Int) -> String {
    override fun invoke(p1: Int): String {
        return p1.toString()
    }
}
