/*
 * Builds the intro page list once at construction and feeds it into state: init calls
 * createListIntro, which posts an UpdateListIntro event, and onEventTriggered copies that list
 * into the current state. Button presses change no state; only a press flagged as a skip sends an
 * analytics event.
 */
package co.garrebex.remote.universal.ui.screen.intro.viewmodel

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.ui.screen.intro.data.IntroInfo

internal class IntroViewModel : BaseViewModel<IntroState, IntroEvent, IntroAction>() {

    override fun initState(): IntroState {
        return IntroState()
    }

    override fun onEventTriggered(event: IntroEvent) {
        when (event) {
            is IntroEvent.UpdateListIntro -> {
                // Copies the current state so only listIntro changes; an event with an empty list
                // clears any earlier list.
                setState(viewState.value.copy(listIntro = event.listIntro))
            }
        }
    }

    override fun processAction(action: IntroAction) {
        when (action) {
            is IntroAction.ButtonPressed -> {
                // Presses without isSkip fall through and do nothing.
                if (action.isSkip) {
                    AnalyticHelper.sendEventIntroSkip()
                }
            }
        }
    }

    /**
     * Runs once for each view model instance, after the base class constructor.
     */
    init {
        createListIntro()
    }

    private fun createListIntro() {
        val listIntro: MutableList<IntroInfo> = mutableListOf()
        // Position 0 holds an entry built from zeros, so the three illustrated pages sit at
        // positions 1 to 3.
        listIntro.add(IntroInfo(0, 0, 0, 0))
        listIntro.add(
            IntroInfo(
                image = R.drawable.img_intro1,
                firstTitle = R.string.intro1_title1,
                secondTitle = R.string.intro1_title2,
                description = R.string.intro1_description
            )
        )
        listIntro.add(
            IntroInfo(
                image = R.drawable.img_intro2,
                firstTitle = R.string.intro2_title1,
                secondTitle = R.string.intro2_title2,
                description = R.string.intro2_description
            )
        )
        listIntro.add(
            IntroInfo(
                image = R.drawable.img_intro3,
                firstTitle = R.string.intro3_title1,
                secondTitle = R.string.intro3_title2,
                description = R.string.intro3_description
            )
        )
        // Hands the four-entry list to the UpdateListIntro branch of onEventTriggered, which
        // writes it into state.
        postEvent(IntroEvent.UpdateListIntro(listIntro))
    }
}
