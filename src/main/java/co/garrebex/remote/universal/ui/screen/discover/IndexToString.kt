/*
 * A function object that turns an integer index into its decimal string, for example 3 to "3".
 */
package co.garrebex.remote.universal.ui.screen.discover

object IndexToString : (Int) -> String {
    override operator fun invoke(p1: Int): String = p1.toString()
}
