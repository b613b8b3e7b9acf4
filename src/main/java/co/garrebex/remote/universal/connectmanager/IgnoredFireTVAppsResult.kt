package co.garrebex.remote.universal.connectmanager

/**
 * Holds no state, so a single shared object instance suffices.
 */
internal object IgnoredFireTVAppsResult : (Boolean) -> Unit {

    override fun invoke(isSuccess: Boolean) {
        // The result is ignored.
    }
}
