/*
 * Intro screen button press action, carrying an index and a skip flag.
 */
package co.garrebex.remote.universal.ui.screen.intro.viewmodel

internal sealed class IntroAction {
    data class ButtonPressed(val index: Int, val isSkip: Boolean = false) : IntroAction()
}
