/*
 * Tracks and drives casting of local or online media through ConnectSDKUseCase. playMedia stores
 * the playlist and the current item and resets state when the media type changes. castMedia then
 * turns the item into URLs via KtorSever and hands them to the matching cast call, after which
 * checkAction recomputes next/previous availability from the item's list position. Seek and
 * play-state updates from the SDK come back through two collectors started at construction and are
 * exposed, like the rest of the state, as read-only StateFlows. closeMedia ends the remote session
 * and clears per-item state but keeps the last playlist.
 */
package co.garrebex.remote.universal.cast

import android.content.Context
import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import co.garrebex.remote.universal.ui.screen.cast.medialocal.audio.ReplayAudio
import co.garrebex.remote.universal.util.file.FileUtil
import co.garrebex.remote.universal.util.server.KtorSever
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

class CastService(
    val context: Context,
    val connectSDKUseCase: ConnectSDKUseCase
) : CastApi {
    private val TAG = "CastService"

    private val _mediaCurrent = MutableStateFlow<LocalMedia?>(null)
    /**
     * Holds the last non-empty playlist passed to playMedia; a null or empty argument leaves it
     * unchanged, and reStartMedia does not clear it.
     */
    private var _listLocalMedia: List<LocalMedia>? = null
    private val _nextMedia = MutableStateFlow(false)
    private val _previousMedia = MutableStateFlow(false)
    private val _shuffleMedia = MutableStateFlow(false)
    private val _replayMedia = MutableStateFlow(ReplayAudio.NONE)

    private val _mediaStateInfo = MutableStateFlow<Community.StateInfo?>(null)
    private val _mediaSeekingInfo = MutableStateFlow<Community.SeekingInfo?>(null)

    /**
     * Index of the current item in _listLocalMedia, set by castMedia; it is null before any cast
     * and after reStartMedia.
     */
    private var _position: Int? = null
    private var _mediaType: MediaType? = null

    /**
     * Each collector runs on the IO dispatcher for the life of the service and copies every SDK
     * emission into the matching state flow; collectLatest cancels handling of an older value once
     * a newer one arrives.
     */
    init {
        CoroutineScope(Dispatchers.IO).launch {
            connectSDKUseCase.mediaSeeking().collectLatest { seekingInfo ->
                _mediaSeekingInfo.update { seekingInfo }
            }
        }

        CoroutineScope(Dispatchers.IO).launch {
            connectSDKUseCase.mediaPlayState().collectLatest { stateInfo ->
                _mediaStateInfo.update { stateInfo }
                when (_mediaType) {
                    MediaType.IMAGE -> Unit
                    MediaType.VIDEO -> Unit
                    MediaType.AUDIO -> Unit
                    MediaType.VIDEO_ONLINE -> Unit
                    MediaType.IPTV -> Unit
                    MediaType.IMAGE_ONLINE -> Unit
                    null -> Unit
                }
            }
        }
    }

    /**
     * Refreshes the next/previous flags for playlist-based types. For IPTV, IMAGE_ONLINE or no
     * type the flags keep their current value, which is false after reStartMedia.
     */
    private fun checkAction() {
        when (_mediaType) {
            MediaType.AUDIO -> {
                checkNextMedia()
                checkPreviousMedia()
            }

            MediaType.IMAGE -> {
                checkNextMedia()
                checkPreviousMedia()
            }

            MediaType.VIDEO -> {
                checkNextMedia()
                checkPreviousMedia()
            }

            MediaType.VIDEO_ONLINE -> {
                checkNextMedia()
                checkPreviousMedia()
            }

            MediaType.IPTV -> Unit

            MediaType.IMAGE_ONLINE -> Unit

            null -> Unit
        }
    }

    /**
     * Next exists while the position is below the last index: with three items, position 1 gives 1
     * < 2 (true) and position 2 gives 2 < 2 (false). hasMedia ensures the list is non-null before
     * the !! dereference.
     */
    private fun checkNextMedia() {
        val hasNext = if (hasMedia()) {
            if (_position != null) {
                _position!! < _listLocalMedia!!.size - 1
            } else false
        } else false
        _nextMedia.update { hasNext }
    }

    /**
     * Previous exists for any position above 0, so the first item reports false.
     */
    private fun checkPreviousMedia() {
        val hasPrevious = if (hasMedia()) {
            if (_position != null) {
                _position!! > 0
            } else false
        } else false
        _previousMedia.update { hasPrevious }
    }

    /**
     * Requires both a non-empty playlist and a current item; if either is missing, both navigation
     * flags become false.
     */
    private fun hasMedia(): Boolean {
        return _listLocalMedia?.isNotEmpty() == true && _mediaCurrent.value != null
    }

    /**
     * Returns each per-item flow and field to its initial value so observers see an empty player;
     * the playlist is kept.
     */
    private fun reStartMedia() {
        _mediaCurrent.update { null }
        _nextMedia.update { false }
        _previousMedia.update { false }
        _shuffleMedia.update { false }
        _replayMedia.update { ReplayAudio.NONE }
        _position = null
        _mediaType = null
        _mediaSeekingInfo.update { null }
        _mediaStateInfo.update { null }
    }

    /**
     * Builds the cast request for the item's type. Local types go through KtorSever to get URLs
     * the receiver can fetch, while VIDEO_ONLINE passes its videoInfo straight through. Other
     * types are not cast, but checkAction still runs.
     */
    private fun castMedia(media: LocalMedia) {
        // Only an explicitly empty list stops here; with a null list casting continues and
        // _position becomes null.
        if (_listLocalMedia?.isEmpty() == true) {
            return
        }
        // Position is found by equality, so with duplicate entries the first match wins.
        _position = _listLocalMedia?.indexOfFirst { it == media }
        when (media.mediaType) {
            MediaType.AUDIO -> {
                val urlAudio = KtorSever.getUrlVideoFromUri(context, media.contentUri)
                val thumbnail = KtorSever.getUrlThumbAudioFormUri(context, media.contentUri)
                connectSDKUseCase.castAudioLocal(
                    FileUtil.nameFromUri(context, media.contentUri),
                    FileUtil.getExt(media.contentUri, context),
                    thumbnail,
                    media.artist,
                    media.contentUri,
                    urlAudio
                )
                Timber.tag(TAG)
                Timber.d(urlAudio)
            }

            MediaType.IMAGE -> {
                val image = KtorSever.getUrlImageFromUri(context, media.contentUri)
                connectSDKUseCase.castPhoto(
                    FileUtil.nameFromUri(context, media.contentUri),
                    FileUtil.getExt(media.contentUri, context),
                    media.contentUri,
                    image
                )
            }

            MediaType.VIDEO_ONLINE -> {
                connectSDKUseCase.castVideoUrl(media.videoInfo)
            }

            MediaType.VIDEO -> {
                val videoUrl = KtorSever.getUrlVideoFromUri(context, media.contentUri)
                connectSDKUseCase.castVideoLocal(
                    FileUtil.nameFromUri(context, media.contentUri),
                    FileUtil.getExt(media.contentUri, context),
                    media.contentUri,
                    videoUrl
                )
                Timber.tag(TAG)
                Timber.d(videoUrl)
            }

            else -> Unit
        }
        checkAction()
    }

    /**
     * Each read wraps the mutable flow in a new read-only view, so callers cannot push values
     * back.
     */
    override val mediaCurrent: StateFlow<LocalMedia?> get() = _mediaCurrent.asStateFlow()
    override val mediaSeekingInfo: StateFlow<Community.SeekingInfo?> get() = _mediaSeekingInfo.asStateFlow()
    override val mediaStateInfo: StateFlow<Community.StateInfo?> get() = _mediaStateInfo.asStateFlow()

    override val replayMedia: StateFlow<ReplayAudio> get() = _replayMedia.asStateFlow()
    override val shuffleMedia: StateFlow<Boolean> get() = _shuffleMedia.asStateFlow()
    override val isNextMedia: StateFlow<Boolean> get() = _nextMedia.asStateFlow()
    override val isPrevious: StateFlow<Boolean> get() = _previousMedia.asStateFlow()

    override fun setSeek(request: Community.SeekingInfo, onError: () -> Unit) {
        connectSDKUseCase.setSeek(request, onError)
    }

    /**
     * Order matters: the list is stored first, the reset runs before the new type and item are
     * recorded, and castMedia runs last so the navigation check sees the new list and position.
     */
    override fun playMedia(mediaCurrent: LocalMedia?, listLocalMedias: List<LocalMedia>?) {
        if (listLocalMedias?.isNotEmpty() == true) {
            this._listLocalMedia = listLocalMedias.toList()
        }

        // Switching types, for example from AUDIO to VIDEO, clears shuffle, repeat, seek and play
        // state. A null item with a known type also resets, leaving nothing current.
        if (mediaCurrent?.mediaType != this._mediaType) {
            reStartMedia()
        }

        mediaCurrent?.let {
            this._mediaType = mediaCurrent.mediaType
            _mediaCurrent.update { mediaCurrent }
            castMedia(it)
        }
    }

    override fun playPauseMedia() {

    }

    override fun nextMedia() {

    }

    override fun previousMedia() {

    }

    override fun replayMedia() {

    }

    override fun shuffleMedia() {

    }

    /**
     * The SDK session is closed before local state is cleared, so observers then see null media
     * and false navigation flags.
     */
    override fun closeMedia() {
        connectSDKUseCase.closeMedia()
        reStartMedia()
    }

}
