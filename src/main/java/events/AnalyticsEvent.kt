package events

/**
 * One analytics event: its name and its parameters, or null when it has none.
 */
data class AnalyticsEvent(
    val type: String,
    val props: Map<String, Any?>?
)
