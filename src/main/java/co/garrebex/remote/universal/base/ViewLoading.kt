/*
 * Holds a screen's loading status, which starts as Initialized.
 */
package co.garrebex.remote.universal.base

data class ViewLoading(
    val viewStatus: ViewStatus = ViewStatus.Initialized
)
