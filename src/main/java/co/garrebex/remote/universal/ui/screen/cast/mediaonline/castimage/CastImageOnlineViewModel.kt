/*
 * Keeps the state for the online image cast screen. Actions are handled in processAction and
 * events in onEventTriggered, and only onEventTriggered changes the state, by copying
 * viewState.value. A SearchImage action runs an image search on the IO dispatcher and stores the
 * hits as IMAGE_ONLINE media in imagesResult. Position actions (ShowCastMediaPosition, NextMedia,
 * PreviousMedia) look up an entry by index in that list, make it current and cast it through
 * ConnectSDKUseCase. ClearCast, CloseCast and CloseMedia reset the current image and empty the
 * list, and the two close actions also close media on the device.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import android.net.Uri
import androidx.lifecycle.viewModelScope
import co.garrebex.mlsearchkit.mlsearch.MLGoogleSearch
import co.garrebex.mlsearchkit.mlsearch.models.MLGoogleSearchType
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class CastImageOnlineViewModel(
    private val connectSDKUseCase: ConnectSDKUseCase,
    private val sharePreferenceService: SharePreferenceService
) : BaseViewModel<CastImageOnlineState, CastImageOnlineEvent, CastImageOnlineAction>() {

    /**
     * Tag used for the Timber log calls below.
     */
    private val TAG =CastImageOnlineViewModel::class.java.simpleName

    override fun initState(): CastImageOnlineState = CastImageOnlineState()

    init {
        // The premium flag is read from preferences only once, when the view model is built, so a
        // later change does not reach this state unless another UpdatePremium event is posted.
        postEvent(CastImageOnlineEvent.UpdatePremium(sharePreferenceService.isPremium))
    }

    override fun onEventTriggered(event: CastImageOnlineEvent) {
        when(event){
            is CastImageOnlineEvent.UpdateMediaCurrent ->{
                // A missing media or index turns off both navigation buttons. imageCurrent and
                // indexImage are then set to null below, so NextMedia and PreviousMedia do nothing
                // until an index is set again.
                if (event.media == null || event.indexMedia == null) {
                    setState(
                        viewState.value.copy(
                            enableNext = false,
                            enablePrevious = false
                        )
                    )
                } else {
                    // The flags come from the current imagesResult size. For example, with 5
                    // results, index 3 gives enableNext = 4 > 3 = true and index 4 gives false.
                    // enablePrevious is true for any index above 0.
                    setState(
                        viewState.value.copy(
                            enableNext = viewState.value.imagesResult.size - 1 > event.indexMedia,
                            enablePrevious = event.indexMedia > 0
                        )
                    )
                }
                // This second copy changes only imageCurrent and indexImage, which are kept even
                // when they are null.
                setState(
                    viewState.value.copy(
                        imageCurrent = event.media,
                        indexImage = event.indexMedia
                    )
                )
            }
            is CastImageOnlineEvent.UpdatePremium ->{
                setState(
                    viewState.value.copy(
                        isPremium = event.isPremium
                    )
                )
            }
            is CastImageOnlineEvent.UpdateShowCastImage ->{
                setState(
                    viewState.value.copy(
                        isCast = event.isCast
                    )
                )
            }
            is CastImageOnlineEvent.UpdateImagesResult ->{
                setState(
                    viewState.value.copy(
                        imagesResult = event.imagesResult
                    )
                )
            }
            is CastImageOnlineEvent.UpdateLoading ->{
                setState(
                    viewState.value.copy(
                        isLoading = event.isLoading
                    )
                )
            }
        }
    }

    override fun processAction(action: CastImageOnlineAction) {
        when (action) {
            is CastImageOnlineAction.ActionCastImageOnline -> {
                if (action.localMedia != null) {
                    // A null urlImage becomes an empty string, which is passed as both the first
                    // and the fourth castPhoto argument.
                    val urlImage = action.localMedia.urlImage ?: ""
                    connectSDKUseCase.castPhoto(
                        urlImage,
                        null,
                        null,
                        urlImage,
                    )
                }
            }
            is CastImageOnlineAction.SearchImage -> {
                postEvent(CastImageOnlineEvent.UpdateLoading(true))
                // The search and its callback run on the IO dispatcher, not on the main thread.
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        // Any exception thrown by the search call is caught and logged. The
                        // loading flag is reset on that path.
                        MLGoogleSearch.search(
                            key = action.keyword,
                            type = MLGoogleSearchType.IMAGE
                        ) { items, query, request, success ->
                            if (success && items.isNotEmpty()) {
                                // Each search item becomes a LocalMedia that carries only the item
                                // url and title and is tagged IMAGE_ONLINE.
                                val listResult = items.map {
                                    LocalMedia(
                                        Uri.EMPTY,
                                        null,
                                        -1L,
                                        null,
                                        0L,
                                        it.url,
                                        null,
                                        it.title,
                                        mediaType = MediaType.IMAGE_ONLINE,
                                    )
                                }.toMutableList()
                                Timber.tag(TAG)
                                Timber.d(listResult.toString())
                                postEvent(CastImageOnlineEvent.UpdateImagesResult(listResult))
                            }
                            // The loading flag is cleared whether or not the search succeeded.
                            postEvent(CastImageOnlineEvent.UpdateLoading(false))
                            hideLoading()
                        }
                    } catch (exception: Exception) {
                        Timber.tag(TAG)
                        Timber.e(exception)
                        postEvent(CastImageOnlineEvent.UpdateLoading(false))
                    }
                }
            }
            // Posting ShowCastMediaPosition(null) hides the cast view and sets the current image
            // and index to null. Then the result list is emptied.
            CastImageOnlineAction.ClearCast -> {
                postAction(CastImageOnlineAction.ShowCastMediaPosition(null))
                postEvent(CastImageOnlineEvent.UpdateImagesResult(emptyList()))
            }
            // CloseCast and CloseMedia do the same thing: clear the screen state, then close the
            // media on the device.
            CastImageOnlineAction.CloseCast -> {
                postAction(CastImageOnlineAction.ClearCast)
                connectSDKUseCase.closeMedia()
            }
            CastImageOnlineAction.CloseMedia -> {
                postAction(CastImageOnlineAction.ClearCast)
                connectSDKUseCase.closeMedia()
            }
            is CastImageOnlineAction.ShowCastMediaPosition -> {
                if (action.indexMedia != null) {
                    // The index must lie within imagesResult, or this lookup throws. NextMedia and
                    // PreviousMedia check the bounds before they post this action.
                    val media = viewState.value.imagesResult[action.indexMedia]
                    postEvent(
                        CastImageOnlineEvent.UpdateMediaCurrent(
                            media = media,
                            indexMedia = action.indexMedia
                        )
                    )
                    // After the state points at the chosen entry, that entry is cast.
                    postAction(
                        CastImageOnlineAction.ActionCastImageOnline(
                            localMedia = media
                        )
                    )
                } else {
                    postEvent(CastImageOnlineEvent.UpdateShowCastImage(false))
                    postEvent(CastImageOnlineEvent.UpdateMediaCurrent(null, null))
                }
            }
            is CastImageOnlineAction.ShowCastMedia -> {
                // Unlike ShowCastMediaPosition, this path uses the media and index given in the
                // action and does not look them up in imagesResult.
                if (action.isCast) {
                    postEvent(CastImageOnlineEvent.UpdateShowCastImage(true))
                    postEvent(
                        CastImageOnlineEvent.UpdateMediaCurrent(
                            media = action.localMedia,
                            indexMedia = action.indexMedia
                        )
                    )

                    postAction(
                        CastImageOnlineAction.ActionCastImageOnline(
                            localMedia = action.localMedia
                        )
                    )
                } else {
                    // Only hides the cast view. The current image and index stay as they were.
                    postEvent(CastImageOnlineEvent.UpdateShowCastImage(false))
                }
            }
            CastImageOnlineAction.NextMedia -> {
                val indexImage = viewState.value.indexImage
                if (indexImage != null) {
                    // For example, with 3 results and index 2, nextIndex is 3, which is above size
                    // - 1 = 2, so nothing is posted at the last image.
                    val nextIndex = (indexImage + 1)
                    if (nextIndex <= (viewState.value.imagesResult.size - 1)) {
                        postAction(
                            CastImageOnlineAction.ShowCastMediaPosition(
                                indexMedia = nextIndex,
                            )
                        )
                    }
                }
            }
            CastImageOnlineAction.PreviousMedia -> {
                val indexImage = viewState.value.indexImage
                if (indexImage != null) {
                    // At index 0, backIndex is -1 and nothing is posted.
                    val backIndex = (indexImage - 1)
                    if (backIndex >= 0) {
                        postAction(
                            CastImageOnlineAction.ShowCastMediaPosition(
                                indexMedia = backIndex,
                            )
                        )
                    }
                }
            }
            CastImageOnlineAction.ReOpenCastImageOnline -> {
                // Only shows the cast view again. It does not send the current image to the
                // device.
                postEvent(CastImageOnlineEvent.UpdateShowCastImage(true))
            }
        }
    }
}
