/*
 * Status values for a screen; Error is the only one built per message.
 */
package co.garrebex.remote.universal.base

sealed class ViewStatus {
    class Error(message: String) : ViewStatus()
    object Loading : ViewStatus()

    object Success : ViewStatus()
    object Initialized : ViewStatus()
}
