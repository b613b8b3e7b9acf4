/*
 * Which half of the volume rocker is pressed, if any.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.roku.compose

enum class VolState {
    NONE,
    VOL_UP,
    VOL_DOWN
}
