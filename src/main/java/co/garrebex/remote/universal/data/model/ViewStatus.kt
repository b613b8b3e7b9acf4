/*
 * Three view states: loading, success, or error carrying a message.
 */
package co.garrebex.remote.universal.data.model

sealed class ViewStatus {
    class Error(val errorMsg: String) : ViewStatus()
    object Loading : ViewStatus()
    object Success : ViewStatus()
}
