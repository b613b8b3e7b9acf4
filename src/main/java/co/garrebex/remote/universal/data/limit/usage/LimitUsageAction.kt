/*
 * Input actions: one singleton per press kind, carrying no data.
 */
package co.garrebex.remote.universal.data.limit.usage

sealed class LimitUsageAction {
    object CastPress : LimitUsageAction()
    object RemotePress : LimitUsageAction()
}
