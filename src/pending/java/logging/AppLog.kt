package logging

class AppLog {
    /**
     * Each thread sees only its own tag value, so a tag set on one thread does not label log calls
     * made on another.
     */
    @JvmField
    val currentTag = ThreadLocal<String>()

    /**
     * Sets the same tag on every logger in Logs.loggers; when that list is empty, nothing is set.
     */
    fun setTag(tag: String) { for (logger in Logs.loggers) logger.currentTag.set(tag) }

    companion object {
        @JvmStatic
        fun logVerbose(vararg args: Any) {
            for (logger in Logs.loggers) {
                logVerbose(*args)
            }
        }

        @JvmStatic
        fun flush() {
            for (logger in Logs.loggers) {
                flush()
            }
        }

        @JvmStatic
        fun logInfo(vararg args: Any) {
            for (logger in Logs.loggers) {
                logInfo(*args)
            }
        }

        @JvmStatic
        fun logDebug(vararg args: Any) {
            for (logger in Logs.loggers) {
                logDebug(*args)
            }
        }

        @JvmStatic
        fun logError(vararg args: Any) {
            for (logger in Logs.loggers) {
                logError(*args)
            }
        }

        @JvmStatic
        fun logWarn(vararg args: Any) {
            for (logger in Logs.loggers) {
                logWarn(*args)
            }
        }
    }
}
