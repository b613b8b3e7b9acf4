/*
 * Pairs a drawable resource id with a description text for display.
 */
package co.garrebex.remote.universal.ui.screen.miracast.data

import androidx.annotation.DrawableRes

class StepMiraModel(
    @DrawableRes val icon: Int,
    val description: String
)
