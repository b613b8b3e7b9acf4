package co.garrebex.mladkit_core.model

/**
 * What a full-screen ad did: Opened when shown, Closed when dismissed, Failed when there was no
 * ad to show or it could not be shown.
 */
enum class AdDisplayStatus {
    Opened,
    Closed,
    Failed
}
