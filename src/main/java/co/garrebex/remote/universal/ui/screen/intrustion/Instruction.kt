/*
 * Describes one instruction page by its title, image and optional highlight resource ids.
 */
package co.garrebex.remote.universal.ui.screen.intrustion

data class Instruction(
    val title: Int,
    val res: Int,
    val heightLight: Int? = null
)
