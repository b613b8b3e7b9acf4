/*
 * Two flags that tell the UI whether casting or remote control is currently blocked.
 */
package co.garrebex.remote.universal.data.limit.usage

data class LimitUsageState(
    @get:JvmName("getIsLimitCast") val isLimitCast: Boolean = false,
    @get:JvmName("getIsLimitRemote") val isLimitRemote: Boolean = false
) {
    fun isLimitCast(): Boolean = isLimitCast
    fun isLimitRemote(): Boolean = isLimitRemote
}
