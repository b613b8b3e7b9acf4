/*
 * Event that replaces the intro page list in state; the list defaults to empty.
 */
package co.garrebex.remote.universal.ui.screen.intro.viewmodel

import co.garrebex.remote.universal.ui.screen.intro.data.IntroInfo

internal sealed class IntroEvent {
    data class UpdateListIntro(val listIntro: List<IntroInfo> = arrayListOf()) : IntroEvent()
}
