/*
 * Named list type of DialogLimitItem entries, marked serializable and kept from code shrinking.
 */
package co.garrebex.remote.universal.data.remoteConfig

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
class DialogLimitListItem : ArrayList<DialogLimitItem>()
