/*
 * Runs a screen that casts online videos to a connected device. It turns user actions into
 * use-case calls and into events that replace an immutable view state. At start it posts the
 * premium flag and, on the IO dispatcher, follows the use case's play-state and seeking streams,
 * posting each value as an event. processAction often posts more actions or events rather than
 * changing state itself; onEventTriggered alone copies the state with new fields. The video list
 * grows from requested URLs resolved through the handler, and an index into that list picks the
 * current item and enables next and previous.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castvideo

import android.net.Uri
import androidx.lifecycle.viewModelScope
import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.di.service.SharePreferenceService
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import co.garrebex.remote.universal.util.youtubedll.YoutubeDLHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import timber.log.Timber

class CastVideoViewModel(
    val connectSDKUseCase: ConnectSDKUseCase,
    private val youtubeDLHandle: YoutubeDLHandler,
    private val sharePreferenceService: SharePreferenceService,
):
	BaseViewModel<CastVideoState, CastVideoEvent, CastVideoAction>() {
	private val TAG = CastVideoViewModel::class.java.simpleName
	/**
	 * Holds the URL of the latest GetUrlVideo request, so an identical request that follows it is
	 * ignored and the same link is not resolved twice in a row.
	 */
	private var lastUrl = ""

	init {
		postEvent(CastVideoEvent.UpdatePremium(sharePreferenceService.isPremium))
		viewModelScope.launch(Dispatchers.IO) {
			// collectLatest cancels an unfinished block when a newer value arrives, and each value
			// is sent through postEvent so the state changes only in onEventTriggered.
			connectSDKUseCase.mediaPlayState().collectLatest {
				// verbose log of the new play state
				Timber.tag(TAG)
				Timber.d(it?.toString())
				postEvent(CastVideoEvent.UpdateMediaStateInfo(it))
			}
		}

		viewModelScope.launch(Dispatchers.IO) {
			connectSDKUseCase.mediaSeeking().collectLatest {
				// verbose log of the new seeking info
				Timber.tag(TAG)
				Timber.d(it?.toString())
				postEvent(CastVideoEvent.UpdateSeekingInfo(it))
			}
		}
	}

	override fun initState(): CastVideoState = CastVideoState()

	override fun onEventTriggered(event: CastVideoEvent) {
		if (event is CastVideoEvent.UpdateMediaStateInfo) {
			setState(
				viewState.value.copy(
					mediaStateInfo = event.mediaStateInfo
				)
			)
		} else if (event is CastVideoEvent.UpdateSeekingInfo) {
			// The seeking values are copied field by field into a new SeekingInfo, so a null event
			// value gives a SeekingInfo with both fields null instead of null state.
			setState(
				viewState.value.copy(
					mediaSeekingInfo =  Community.SeekingInfo(
						totalMilliSeconds = event.mediaSeekingInfo?.totalMilliSeconds,
						position = event.mediaSeekingInfo?.position
					) ,
				)
			)
		}else if (event is CastVideoEvent.UpdateListMediaCast) {
			// Appends to a copy, leaving the previous state's list unchanged; entries with an id
			// already present are filtered earlier in GetUrlVideo.
			setState(
				viewState.value.copy(
					listVideo = viewState.value.listVideo.toMutableList().apply {
						add(event.localMedia)
					}
				)
			)
		}else if (event is CastVideoEvent.UpdateUrlCurrent) {
			setState(
				viewState.value.copy(
					urlCurrent = viewState.value.urlCurrent
				)
			)
		}else if (event is CastVideoEvent.UpdateMediaCurrent ) {
			// For example, with three videos and index 2, enableNext is false (2 < 2) and
			// enablePrevious is true; index 0 gives the reverse. A null media or index disables
			// both.
			if (event.media != null && event.indexMedia != null) {
				setState(
					viewState.value.copy(
						enableNext = event.indexMedia.toInt() < viewState.value.listVideo.size - 1,
						enablePrevious = event.indexMedia.toInt() > 0
					)
				)
			} else {
				setState(
					viewState.value.copy(
						enableNext = false,
						enablePrevious = false
					)
				)
			}


			// A second setState is needed because it reads viewState.value again, which keeps the
			// flags just set while storing the media and its index.
			setState(
				viewState.value.copy(
					mediaCurrent = event.media,
					indexMedia = event.indexMedia
				)
			)
		}else if (event is CastVideoEvent.UpdateShowCastAudio) {
			setState(
				viewState.value.copy(
					isCast = event.isCast
				)
			)
		}else if (event is CastVideoEvent.UpdateAutoPlay) {
			setState(
				viewState.value.copy(
					isAutoPlay = event.isAutoPlay
				)
			)
		}else if (event is CastVideoEvent.UpdatePremium) {
			setState(
				viewState.value.copy(
					isPremium = event.isPremium
				)
			)
		}else if (event is CastVideoEvent.UpdateShowDialogSupport) {
			setState(
				viewState.value.copy(
					isShowDialogSupport = event.isShow
				)
			)
		}
	}

	override fun processAction(action: CastVideoAction) {
		if(action is CastVideoAction.ActionCastVideoInfo) {
			connectSDKUseCase.castVideoUrl(action.videoInfo)
		} else if (action is CastVideoAction.PauseVideo) {
			// When the player reports the media finished, pause replays the item by re-casting at
			// the stored index; otherwise the current isPlaying flag goes to playPauseMedia.
			if (viewState.value.mediaStateInfo?.isFinish == true) {

				postAction(CastVideoAction.ShowCastMediaPosition(viewState.value.indexMedia))
			} else connectSDKUseCase.playPauseMedia(viewState.value.mediaStateInfo?.isPlaying == true)
		} else if (action is CastVideoAction.CloseCast) {
			connectSDKUseCase.closeMedia()
		}else if (action is CastVideoAction.GetUrlVideo) {
			if (action.url != lastUrl) {
				// verbose log of the requested url
				Timber.tag(TAG)
				Timber.d(action.url)
				lastUrl = action.url
				// Only URLs containing "watch" are resolved; any other URL only updates lastUrl.
				if (action.url.contains("watch")) {
					// dang la youtube
					youtubeDLHandle.requestInfo(action.url) { callback ->

						viewState.value.listVideo.forEachIndexed { index, media ->
							if (media.videoInfo?.id == callback?.id) {
								// Leaving the callback here means a video whose id already appears
								// in the list is not added again.
								return@requestInfo
							}
						}
						if (callback != null) {
							postEvent(CastVideoEvent.UpdateListMediaCast(
								LocalMedia(
									Uri.EMPTY,
									null,
									-1L,
									null,
									callback.duration.toLong(),
									thumbnail = null,
									mediaType = MediaType.VIDEO_ONLINE,
									videoInfo = callback

								)
							))
							postEvent(CastVideoEvent.UpdateUrlCurrent(action.url))
						}
					}
				}
			}
		} else if (action is CastVideoAction.ShowCastMedia ) {
			// The cast panel is shown, the item and index are recorded so the next/previous flags
			// are recomputed, and then its videoInfo is cast.
			if (action.isCast) {
				postEvent(CastVideoEvent.UpdateShowCastAudio(true))
				postEvent(CastVideoEvent.UpdateMediaCurrent(action.localMedia,action.indexMedia))
				connectSDKUseCase.castVideoUrl(action.localMedia?.videoInfo)
			} else {
				postEvent(CastVideoEvent.UpdateShowCastAudio(false))
			}
		} else if (action is CastVideoAction.ShowCastMediaPosition) {
			if ((action.indexMedia) != null) {
				// The index must lie inside listVideo or the lookup throws; NextMedia and
				// PreviousMedia check the bounds before posting this action.
				val media = viewState.value.listVideo[(action.indexMedia).toInt()]
				postEvent(CastVideoEvent.UpdateMediaCurrent(media,action.indexMedia))
				connectSDKUseCase.castVideoUrl(media.videoInfo)
			} else {
				// A null index clears the selection: the panel is hidden and next and previous are
				// disabled.
				postEvent(CastVideoEvent.UpdateShowCastAudio(false))
				postEvent(CastVideoEvent.UpdateMediaCurrent(null,null))
			}
		} else if (action == CastVideoAction.ClearCast) {
			
			// Both steps are posted as actions, so the selection reset and the auto-play
			// switch-off each run through processAction.
			postAction(CastVideoAction.ShowCastMediaPosition(null))
			postAction(CastVideoAction.AutoPlayAction(false))
		} else if (action == CastVideoAction.CloseMedia) {
			// The local selection is cleared first, then the media on the device is closed.
			postAction(CastVideoAction.ClearCast)
			connectSDKUseCase.closeMedia()
		} else if (action == CastVideoAction.NextMedia) {
			viewState .value.indexMedia?.let {
				// For example, index 1 in a two-item list gives 2, which equals the size, so
				// nothing is posted; without a current index nothing happens.
				val index = it.toInt().plus(1)
				if (index >= viewState.value.listVideo.size) return@let
				postAction(CastVideoAction.ShowCastMediaPosition(index))
			}
		} else if (action == CastVideoAction.PlayPauseMedia) {
			connectSDKUseCase.playPauseMedia(viewState.value.mediaStateInfo?.isPlaying == true)
		} else if (action == CastVideoAction.PreviousMedia) {
			viewState.value.indexMedia?.let {
				val index = it.toInt().minus(1)
				if (index >= 0) {
					postAction(CastVideoAction.ShowCastMediaPosition(index))
				}
			}
		} else if (action is CastVideoAction.AutoPlayAction) {
			postEvent(CastVideoEvent.UpdateAutoPlay(action.isAutoPlay))
		} else if (action == CastVideoAction.ReOpenCastVideoOnline) {
			postEvent(CastVideoEvent.UpdateShowCastAudio(true))
		} else if (action is CastVideoAction.ChangeSeek) {
			// The lambda passed with the seek request shows the support dialog; CloseDialog hides
			// it again.
			connectSDKUseCase.setSeek(action.rqt) {
				postEvent(CastVideoEvent.UpdateShowDialogSupport(true))
			}
		} else if (action == CastVideoAction.CloseDialog) {
			postEvent(CastVideoEvent.UpdateShowDialogSupport(false))

		}
	}
}
