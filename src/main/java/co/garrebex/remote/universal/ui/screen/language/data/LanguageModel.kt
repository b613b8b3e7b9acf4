/*
 * Serializable, kept record pairing a flag drawable resource with a locale string and display
 * name.
 */
package co.garrebex.remote.universal.ui.screen.language.data

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class LanguageModel (
    @DrawableRes val icon: Int,
    val locale: String,
    val displayName: String
)
