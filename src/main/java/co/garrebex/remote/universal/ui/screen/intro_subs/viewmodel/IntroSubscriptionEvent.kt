/*
 * Events the intro subscription view model applies to its own state.
 */
package co.garrebex.remote.universal.ui.screen.intro_subs.viewmodel

sealed class IntroSubscriptionEvent {

    data class UpdateBenefit(val listBenefit: List<String>): IntroSubscriptionEvent()

}
