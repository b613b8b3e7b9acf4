package co.garrebex.mladkit_core.model

/**
 * State shared by a full-screen ad loader and the kit: showing is true while its ad is on screen.
 */
open class AdState {
    var showing: Boolean = false

    fun isShowing(): Boolean = showing

    override fun toString(): String = "AdState(showing=$showing)"
}
