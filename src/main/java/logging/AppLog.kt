package logging

import timber.log.Timber

class AppLog {
    /**
     * Each thread sees only its own tag value, so a tag set on one thread does not label log calls
     * made on another.
     */
    @JvmField
    val currentTag = ThreadLocal<String>()

    /**
     * Sets the same tag on every planted Timber tree, for the next log call on this thread; when no
     * tree is planted, nothing is set.
     */
    fun setTag(tag: String) { Timber.tag(tag) }

    companion object {
        @JvmStatic
        fun logVerbose(vararg args: Any) {
            Timber.v(args.joinToString(" "))
        }

        @JvmStatic
        fun flush() {
            // Timber's trees write each call at once and hold nothing to flush.
        }

        @JvmStatic
        fun logInfo(vararg args: Any) {
            Timber.i(args.joinToString(" "))
        }

        @JvmStatic
        fun logDebug(vararg args: Any) {
            Timber.d(args.joinToString(" "))
        }

        @JvmStatic
        fun logError(vararg args: Any) {
            Timber.e(args.joinToString(" "))
        }

        @JvmStatic
        fun logWarn(vararg args: Any) {
            Timber.w(args.joinToString(" "))
        }
    }
}
