/*
 * Defines the closed set of actions that the online image cast screen can send. These cover
 * casting and stepping through media, ending or reopening a cast, showing an item or index, and
 * searching images by keyword. Because the class is sealed, a `when` over it can be checked for
 * every case.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import co.garrebex.remote.universal.data.model.media.LocalMedia

sealed class CastImageOnlineAction {
    data class ActionCastImageOnline(val localMedia: LocalMedia?) : CastImageOnlineAction()
    object NextMedia : CastImageOnlineAction()
    object PreviousMedia : CastImageOnlineAction()
    object ClearCast : CastImageOnlineAction()
    object CloseCast : CastImageOnlineAction()
    object CloseMedia : CastImageOnlineAction()
    object ReOpenCastImageOnline : CastImageOnlineAction()

    data class ShowCastMedia(
        val isCast: Boolean,
        val localMedia: LocalMedia?,
        val indexMedia: Int?
    ) : CastImageOnlineAction()

    data class ShowCastMediaPosition(val indexMedia: Int?) : CastImageOnlineAction()

    data class SearchImage(val keyword: String) : CastImageOnlineAction()
}
