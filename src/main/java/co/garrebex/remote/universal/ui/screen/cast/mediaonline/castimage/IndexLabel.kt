/*
 * Turns an index into its decimal string, typed as Any; 7 gives "7".
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

data object IndexLabel : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return index.toString()
    }
}
