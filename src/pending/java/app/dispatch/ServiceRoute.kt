/*
 * Route with a name and alias that keeps the manager and registrar passed to attach. When a status
 * reports it inactive, it stops by passing itself and both stored values to o_2.u.
 */
package app.dispatch

import app.discovery.DataService
import java.util.HashMap
import kotlin.jvm.internal.o_2
import manager.DiscoveryManager
import util.Status

class ServiceRoute(override val name: String, override val alias: String) : RouteBase() {
    companion object {

        /**
         * Fixed map from short names to other names, filled once when the companion is
         * initialized.
         */
        val ALIASES = HashMap<String, String>()

        init {
            ALIASES.put("inet", "icinet")
            ALIASES.put("cloud", "ictcomm")
        }

    }

    var router: DeviceFilter? = null
    var state: DataService? = null

    override fun onStatus(status: Status) {
        if (!status.active)
            stop()
    }

    override fun attach(manager: DiscoveryManager, registrar: ServiceRegistrar) {
        router = manager
        state = registrar
    }

    override fun stop() {
        o_2.u(this, router, state)
    }
}
