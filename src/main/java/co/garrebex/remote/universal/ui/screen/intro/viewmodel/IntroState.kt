/*
 * Immutable intro screen state holding the page list, which is empty by default.
 */
package co.garrebex.remote.universal.ui.screen.intro.viewmodel

import co.garrebex.remote.universal.ui.screen.intro.data.IntroInfo

internal data class IntroState(val listIntro: List<IntroInfo> = arrayListOf())
