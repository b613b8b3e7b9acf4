package co.garrebex.remote.universal.data.limit.usage

/**
 * Both flags start false, so neither feature is limited until an event sets one.
 */
data class LimitUsageState(
    val isLimitCast: Boolean = false,
    val isLimitRemote: Boolean = false
)
