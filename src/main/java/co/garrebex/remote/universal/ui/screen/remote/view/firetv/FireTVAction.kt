/*
 * Defines the actions for the Fire TV view: a key command with an optional Fire TV action key, and
 * a show-root request.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.firetv

import co.garrebex.fluttv.service.firetvNewAPI.MLFireTVActionKey
import co.garrebex.remote.universal.data.model.RemoteKey
import java.util.UUID

sealed class FireTVAction {
    class ActionCommand(val key: RemoteKey, val actionKey: MLFireTVActionKey? = null) :
        FireTVAction()

    /**
     * Each instance gets a new random uuid unless one is passed.
     */
    class ShowRoot(val uuid: String = UUID.randomUUID().toString()) : FireTVAction()
}
