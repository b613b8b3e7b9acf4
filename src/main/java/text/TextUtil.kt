package text

/** Small text helpers used by the local media server and the discovery helper. */
object TextUtil {

    fun isEmpty(text: CharSequence?): Boolean = text == null || text.length == 0

    /** The path with a single [separator] at its start and no doubled separators in it. */
    fun normalizePath(separator: String, path: String?): String {
        if (isEmpty(path)) return separator
        val parts = path!!.split(separator).filter { it.isNotEmpty() }
        return separator + parts.joinToString(separator)
    }
}
