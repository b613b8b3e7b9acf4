package co.garrebex.remote.universal.data.limit.ad

import co.garrebex.remote.universal.data.model.media.MediaType

sealed class LimitAdEvent {
    data class ShowDialogLimit(val isLimit: Boolean) : LimitAdEvent()
    data class Rewarded(val mediaType: MediaType) : LimitAdEvent()
    object UpdatePremium : LimitAdEvent()
}
