/*
 * Forwards a play-state update to Flutter, and sends nothing while flutterApi is null.
 */
package co.garrebex.fluttv.service.roku

import co.garrebex.fluttv.community.Community

internal fun notifyPlayState(repository: RokuRepository, stateInfo: Community.StateInfo) {
    repository.flutterApi?.notifyMediaPlayState(stateInfo)
}
