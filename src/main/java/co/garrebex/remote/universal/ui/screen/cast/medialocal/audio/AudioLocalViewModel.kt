/*
 * Drives a screen that lists the device's local audio and albums and casts a chosen track to a
 * connected device through connectSDKUseCase. The UI sends actions to processAction, which calls
 * the use case or posts events, and onEventTriggered turns each event into a copied
 * AudioLocalState through setState. The init block starts three collectors that turn play state,
 * seek position and volume from the use case into events. Next, previous, replay and shuffle work
 * out an index into the current audios list and route it through ShowCastAudioPosition, which
 * resets play info, casts that item and records it as current.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import android.content.Context
import androidx.lifecycle.viewModelScope
import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import co.garrebex.remote.universal.util.MediaLocal
import co.garrebex.remote.universal.util.file.FileUtil
import co.garrebex.remote.universal.util.server.KtorSever
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import kotlin.random.Random
import timber.log.Timber

/**
 * Every cast, seek, play/pause and close in this class goes through connectSDKUseCase, which is
 * also the only source of the play state and volume shown on screen.
 */
class AudioLocalViewModel(val connectSDKUseCase: ConnectSDKUseCase) :
    BaseViewModel<AudioLocalState, AudioLocalEvent, AudioLocalAction>() {

    private val TAG = "AudioLocalViewModel"

    init {
        // Each collector runs on the IO dispatcher for the life of viewModelScope, and
        // collectLatest abandons the block for a value if a newer value arrives before it
        // finishes.
        viewModelScope.launch(Dispatchers.IO) {
            // Every play-state value, including a finished one, lands in mediaStateInfo, which
            // PlayPauseMedia later reads to choose between casting again and toggling play.
            connectSDKUseCase.mediaPlayState().collectLatest { mediaState ->
                postEvent(AudioLocalEvent.UpdateMediaStateInfo(mediaState))
                Timber.tag(TAG)
                Timber.d(mediaState.toString())
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Seek info is forwarded as received; the UpdateSeekingInfo branch clamps negative
            // positions to zero.
            connectSDKUseCase.mediaSeeking().collectLatest { seekingInfo ->
                postEvent(AudioLocalEvent.UpdateSeekingInfo(seekingInfo))
                Timber.tag(TAG)
                Timber.d(seekingInfo.toString())
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            connectSDKUseCase.volumeInfo().collectLatest {
                postEvent(AudioLocalEvent.UpdateVolumeInfo(it))
            }
        }
    }

    /**
     * Called before each new cast so the UI does not keep the previous track's position or
     * finished flag; the null seek info becomes SeekingInfo(null, 0) in onEventTriggered.
     */
    private fun setDefaultStateInfo() {
        postEvent(
            AudioLocalEvent.UpdateMediaStateInfo(null)
        )
        postEvent(
            AudioLocalEvent.UpdateSeekingInfo(null)
        )
    }

    /**
     * Builds everything the cast needs from the content URI: a media URL and an audio thumbnail
     * URL from KtorSever, plus the file name and extension from FileUtil, along with the artist
     * and the raw URI. Nothing is returned; feedback about playback arrives only through the
     * collectors started in init.
     */
    private fun createServerPathAudio(media: LocalMedia, context: Context) {
        val urlPathFromUri = KtorSever.getUrlVideoFromUri(context, media.contentUri)
        val urlThumbnailFromUri = KtorSever.getUrlThumbAudioFormUri(context, media.contentUri)
        val name = FileUtil.nameFromUri(context, media.contentUri)
        val audioUri = media.contentUri
        val ext = FileUtil.getExt(media.contentUri, context)
        val artist = media.artist

        connectSDKUseCase.castAudioLocal(
            name,
            ext,
            urlThumbnailFromUri,
            artist,
            audioUri,
            urlPathFromUri
        )
        Timber.tag(TAG)
        Timber.d(urlPathFromUri)
    }

    private fun getAlbum(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // zip pairs the first album emission with the first audio emission, the second with
            // the second, and so on, and it ends when either flow ends; collect() runs the block
            // once for each pair.
            MediaLocal.getAudioAlbums(context).zip(
                MediaLocal.getAllAudio(context)
            ) { albums, audios ->
                if (audios.isNotEmpty()) {
                    // When the audio list is empty nothing is posted, so earlier lists and albums
                    // stay in state. Otherwise the visible list and the full list both start as
                    // the same list, and SelectAlbum later narrows only audios.
                    postEvent(
                        AudioLocalEvent.UpdateAudios(audios)
                    )
                    postEvent(
                        AudioLocalEvent.UpdateAllAudios(audios)
                    )
                    Timber.tag(TAG)
                    Timber.d("audios: ${audios.size}")
                    // Example: tracks with idOfAlbum 7, 7 and 9 give {7: [a, b], 9: [c]}, and each
                    // group becomes a mutable list for mapAlbums.
                    val groupedData = audios.groupBy { it.idOfAlbum }
                    val groupedDataMap = groupedData.mapValues { it.value.toMutableList() }
                    // The Album objects are changed in place. An album with no matching tracks
                    // gets countMedia null and keeps its current cover; any other album takes its
                    // first track's thumbnail as the cover.
                    albums.forEach { album ->
                        val key = album.id
                        val audiosInAlbum = groupedDataMap[key]
                        album.countMedia = audiosInAlbum?.size
                        if (!audiosInAlbum.isNullOrEmpty()) {
                            album.stringCover = audiosInAlbum[0].thumbnail
                        }
                    }
                    postEvent(
                        AudioLocalEvent.UpdateAlbumsAudio(albums)
                    )
                    postEvent(
                        AudioLocalEvent.UpdateMapAlbumAudios(groupedDataMap)
                    )
                }
            }.collect()
        }
    }

    /**
     * Returns a value from 0 up to lengthAudios - 1; Random.nextInt requires lengthAudios to be
     * positive.
     */
    private fun randomIndex(lengthAudios: Int): Int {
        return Random.nextInt(lengthAudios)
    }

    override fun initState(): AudioLocalState {
        return AudioLocalState()
    }

    override fun onEventTriggered(event: AudioLocalEvent) {
        // Each branch copies the current state and changes only its own fields, so one event does
        // not overwrite fields that other events set.
        when (event) {
            is AudioLocalEvent.UpdateAlbumsAudio -> {
                // The albums go into a new ArrayList, so state holds its own list, though the
                // Album objects are the same ones getAlbum changed.
                val listNew = ArrayList<Album>()
                listNew.addAll(event.albums)
                setState(
                    viewState.value.copy(
                        albums = listNew
                    )
                )
            }

            is AudioLocalEvent.UpdateAudios -> {
                setState(
                    viewState.value.copy(
                        audios = event.audios
                    )
                )
            }

            is AudioLocalEvent.UpdateMapAlbumAudios -> {
                setState(
                    viewState.value.copy(
                        mapAlbums = event.mapAlbums
                    )
                )
            }

            is AudioLocalEvent.UpdateAllAudios -> {
                setState(
                    viewState.value.copy(
                        allAudios = event.allAudios
                    )
                )
            }

            is AudioLocalEvent.UpdateShowAlbum -> {
                setState(
                    viewState.value.copy(
                        isShowAlbum = event.isShowAlbum
                    )
                )
            }

            is AudioLocalEvent.UpdateAlbumCurrent -> {
                setState(
                    viewState.value.copy(
                        albumCurrent = event.albumCurrent
                    )
                )
            }

            is AudioLocalEvent.UpdateShowCastAudio -> {
                setState(
                    viewState.value.copy(
                        isCast = event.isCast
                    )
                )
            }

            is AudioLocalEvent.UpdateAudioCurrent -> {
                // Worked example with 5 tracks, no shuffle and replay NONE: index 3 gives hasNext
                // true because 4 > 3, and index 4 gives false. hasPrevious is false only at index
                // 0.
                val audioCurrent = event.audio
                val indexOfMedia = event.indexAudio
                if (audioCurrent != null && indexOfMedia != null) {
                    // Shuffle or any replay mode always allows a next track
                    val hasNext =
                        (viewState.value.isShuffle ||
                                viewState.value.replayAudio == ReplayAudio.ONE_SHOT || viewState.value.replayAudio == ReplayAudio.TWO_SHOT).or(
                            viewState.value.audios?.let { it.size - 1 > indexOfMedia } ?: false
                        )
                    val hasPrevious = indexOfMedia > 0
                    setState(
                        viewState.value.copy(
                            enableNext = hasNext,
                            enablePrevious = hasPrevious
                        )
                    )
                } else {
                    // A null track or index, as posted when ShowCastAudioPosition gets no index or
                    // context, turns off both navigation buttons.
                    setState(
                        viewState.value.copy(
                            enableNext = false,
                            enablePrevious = false
                        )
                    )
                }
                // The track and index are stored after the flags, nulls included, so clearing the
                // cast also clears the current track.
                setState(
                    viewState.value.copy(
                        audioCurrent = audioCurrent,
                        indexAudio = indexOfMedia
                    )
                )
            }

            is AudioLocalEvent.UpdateMediaStateInfo -> {
                setState(
                    viewState.value.copy(
                        mediaStateInfo = event.mediaStateInfo
                    )
                )
            }

            is AudioLocalEvent.UpdateSeekingInfo -> {
                // A null seek info becomes SeekingInfo(null, 0). A position of -300 becomes 0,
                // while 1500 stays 1500.
                setState(
                    viewState.value.copy(
                        mediaSeekingInfo = Community.SeekingInfo(
                            event.mediaSeekingInfo?.totalMilliSeconds,
                            if ((event.mediaSeekingInfo?.position ?: 0L) < 0L) 0L else event.mediaSeekingInfo?.position ?: 0L
                        )
                    )
                )
            }

            is AudioLocalEvent.UpdateShuffle -> {
                setState(
                    viewState.value.copy(
                        isShuffle = event.isShuffle
                    )
                )
                // enableNext is set here but never cleared. ShuffleAction recomputes it when shuffle
                // is turned off.
                if (event.isShuffle) {
                    setState(
                        viewState.value.copy(
                            enableNext = true
                        )
                    )
                }
            }

            is AudioLocalEvent.UpdateVolumeInfo -> {
                setState(
                    viewState.value.copy(
                        volumeInfo = event.volumeInfo
                    )
                )
            }

            is AudioLocalEvent.UpdateShowDialogSupport -> {
                setState(
                    viewState.value.copy(
                        isShowDialogSupport = event.isShow
                    )
                )
            }

            is AudioLocalEvent.UpdateReplayAudio -> {
                // The new mode takes effect on the next NextMedia and the next UpdateAudioCurrent,
                // which read replayAudio.
                setState(
                    viewState.value.copy(
                        replayAudio = event.replayAudio
                    )
                )
            }

            is AudioLocalEvent.UpdateCloseListMusic -> {
                setState(
                    viewState.value.copy(
                        closeListMusic = event.closeListMusic
                    )
                )
            }
        }
    }

    /**
     * Actions may post further actions, such as ShowCastAudioPosition; only ShowCastAudioPosition,
     * ShowCastAudio and PlayPauseMedia call processAction-level casting directly.
     */
    override fun processAction(action: AudioLocalAction) {
        when (action) {
            is AudioLocalAction.FetchGetAudio -> {
                // Runs the album and track load described in getAlbum, which needs a Context for
                // the media queries.
                getAlbum(action.context)
            }

            is AudioLocalAction.ShowListAlbum -> {
                postEvent(
                    AudioLocalEvent.UpdateShowAlbum(
                        action.isShow
                    )
                )
            }

            is AudioLocalAction.SelectAlbum -> {
                // With an album, the visible list switches to that album's tracks from mapAlbums,
                // or stays as it is if the id has no entry; the album list then closes and the
                // album becomes current. With null, the full list is shown again and albumCurrent
                // keeps its value.
                if (action.album != null) {
                    val audios = viewState.value.mapAlbums[action.album.id]
                    if (audios != null) {
                        postEvent(
                            AudioLocalEvent.UpdateAudios(
                                audios
                            )
                        )
                    }
                    postEvent(
                        AudioLocalEvent.UpdateShowAlbum(
                            false
                        )
                    )

                    postEvent(
                        AudioLocalEvent.UpdateAlbumCurrent(
                            action.album
                        )
                    )
                } else {
                    viewState.value.allAudios?.let {
                        postEvent(
                            AudioLocalEvent.UpdateAudios(
                                it
                            )
                        )
                    }
                }
            }

            is AudioLocalAction.ShowCastAudio -> {
                // Play info is reset first, and the cast happens only when both audio and context
                // are given. The cast view is shown and the track and index are posted as current
                // either way.
                if (action.isCast) {
                    setDefaultStateInfo()
                    if (action.audio != null && action.context != null) {
                        createServerPathAudio(
                            action.audio,
                            action.context
                        )
                    }
                    postEvent(
                        AudioLocalEvent.UpdateShowCastAudio(
                            true
                        )
                    )
                    postEvent(
                        AudioLocalEvent.UpdateAudioCurrent(
                            action.audio,
                            action.audioIndex
                        )
                    )
                } else {
                    // Hiding the cast view leaves the current track and media state in place.
                    postEvent(
                        AudioLocalEvent.UpdateShowCastAudio(
                            false
                        )
                    )
                }
            }

            is AudioLocalAction.ShowCastAudioPosition -> {
                // Both branches reset play info. With an index and a context, the item at that
                // index in the current audios list, which may be an album subset, is cast and made
                // current. With either one missing, the cast view closes and the current track is
                // cleared, which is how ClearCast ends a session.
                setDefaultStateInfo()
                if (action.indexAudio != null && action.context != null) {
                    // An indexAudio outside audios, or a null audios list, skips the cast.
                    val audio = viewState.value.audios?.getOrNull(action.indexAudio)
                    if (audio != null) {
                        createServerPathAudio(
                            audio,
                            action.context
                        )
                        postEvent(
                            AudioLocalEvent.UpdateAudioCurrent(
                                audio,
                                action.indexAudio
                            )
                        )
                    }
                } else {
                    postEvent(
                        AudioLocalEvent.UpdateShowCastAudio(
                            false
                        )
                    )
                    postEvent(
                        AudioLocalEvent.UpdateAudioCurrent(
                            null,
                            null
                        )
                    )
                }
            }

            is AudioLocalAction.PlayPauseMedia -> {
                // When the last reported state is finished, the stored index is cast again instead
                // of toggling. A null mediaStateInfo counts as neither finished nor playing, so
                // playPauseMedia then receives false.
                if (viewState.value.mediaStateInfo?.isFinish == true) {
                    processAction(
                        AudioLocalAction.ShowCastAudioPosition(
                            action.context,
                            viewState.value.indexAudio
                        )
                    )
                } else {
                    connectSDKUseCase.playPauseMedia(viewState.value.mediaStateInfo?.isPlaying == true)
                }
            }

            is AudioLocalAction.CloseMedia -> {
                // ClearCast is posted before the device media is closed; it clears the current
                // track, hides the cast view and turns shuffle off.
                postAction(AudioLocalAction.ClearCast)
                connectSDKUseCase.closeMedia()
            }

            AudioLocalAction.ClearCast -> {
                // Passing nulls selects the branch of ShowCastAudioPosition that clears the
                // session.
                postAction(
                    AudioLocalAction.ShowCastAudioPosition(
                        null,
                        null
                    )
                )
                // Turning shuffle off here does not touch enableNext, which the cleared track has
                // already set to false.
                postEvent(AudioLocalEvent.UpdateShuffle(false))
            }

            is AudioLocalAction.ReOpenCastAudio -> {
                // Shows the cast view again and sets closeListMusic, without casting anything new.
                postEvent(AudioLocalEvent.UpdateCloseListMusic(true))
                postEvent(
                    AudioLocalEvent.UpdateShowCastAudio(
                        true
                    )
                )
            }

            is AudioLocalAction.NextMedia -> {
                // ONE_SHOT wraps from the last track back to index 0, or to a random track under
                // shuffle. TWO_SHOT repeats the current track unless the next button was pressed.
                // Any other mode moves forward and does not wrap.
                when (viewState.value.replayAudio) {
                    ReplayAudio.ONE_SHOT -> {
                        if (viewState.value.indexAudio != null) {
                            // Example with 4 tracks: index 3 equals 4 - 1, so playback wraps to 0,
                            // while index 1 moves on to 2. With a null list the last index counts
                            // as 0. With a null indexAudio nothing is posted.
                            if (viewState.value.indexAudio == (viewState.value.audios?.size?.minus(1)
                                    ?: 0)
                            ) {
                                if (viewState.value.isShuffle) {
                                    val randomAudio = randomIndex(
                                        viewState.value.audios?.size ?: 0
                                    )
                                    postAction(
                                        AudioLocalAction.ShowCastAudioPosition(
                                            action.context,
                                            randomAudio
                                        )
                                    )
                                } else {
                                    postAction(
                                        AudioLocalAction.ShowCastAudioPosition(
                                            action.context,
                                            0
                                        )
                                    )
                                }
                            } else {
                                val index = if (viewState.value.isShuffle) {
                                    randomIndex(
                                        viewState.value.audios?.size ?: 0
                                    )
                                } else {
                                    viewState.value.indexAudio?.plus(1) ?: 0
                                }
                                // An index past the end falls back to the current index. For
                                // example, 5 in a 5-item list casts index 4 again.
                                val size = viewState.value.audios?.size ?: 0
                                postAction(
                                    AudioLocalAction.ShowCastAudioPosition(
                                        action.context,
                                        if (index >= size) viewState.value.indexAudio else index
                                    )
                                )
                            }
                        }
                    }

                    ReplayAudio.TWO_SHOT -> {
                        // When isNextButton is false the current index is cast again; under
                        // TWO_SHOT only the next button moves to another track.
                        if (!action.isNextButton) {
                            postAction(
                                AudioLocalAction.ShowCastAudioPosition(
                                    action.context,
                                    viewState.value.indexAudio
                                )
                            )
                        } else {
                            val index = if (viewState.value.isShuffle) {
                                randomIndex(
                                    viewState.value.audios?.size ?: 0
                                )
                            } else {
                                viewState.value.indexAudio?.plus(1) ?: 0
                            }
                            val size = viewState.value.audios?.size ?: 0
                            postAction(
                                AudioLocalAction.ShowCastAudioPosition(
                                    action.context,
                                    if (index >= size) viewState.value.indexAudio else index
                                )
                            )
                        }
                    }

                    else -> {
                        // Under NONE, the last of 5 tracks computes index 5, which falls back to
                        // 4, so the last track is cast again. A null current index starts at 0.
                        val index = if (viewState.value.isShuffle) {
                            randomIndex(
                                viewState.value.audios?.size ?: 0
                            )
                        } else {
                            viewState.value.indexAudio?.plus(1) ?: 0
                        }
                        val size = viewState.value.audios?.size ?: 0
                        postAction(
                            AudioLocalAction.ShowCastAudioPosition(
                                action.context,
                                if (index >= size) viewState.value.indexAudio else index
                            )
                        )
                    }
                }
            }

            is AudioLocalAction.PreviousMedia -> {
                // Index 0 does nothing. A null index also does nothing, because it becomes -1 and
                // fails the check. Index 3 casts index 2. Shuffle and replay modes play no part
                // here.
                if (viewState.value.indexAudio != 0) {
                    val index = (viewState.value.indexAudio ?: 0) - 1
                    if (index >= 0) {
                        postAction(
                            AudioLocalAction.ShowCastAudioPosition(
                                action.context,
                                index
                            )
                        )
                    }
                }
            }

            AudioLocalAction.UpdateAllAudio -> {
                // Shows the full list again; if nothing has loaded yet, an empty list is shown.
                postEvent(AudioLocalEvent.UpdateAudios(viewState.value.allAudios ?: ArrayList()))
            }

            is AudioLocalAction.ShuffleAction -> {
                postEvent(AudioLocalEvent.UpdateShuffle(action.isShuffle))

                // UpdateShuffle only ever forces enableNext to true. So turning shuffle off posts the
                // current track again, which recomputes enableNext and enablePrevious from the position.
                if (!action.isShuffle)
                    postEvent(
                        AudioLocalEvent.UpdateAudioCurrent(
                            viewState.value.audioCurrent,
                            viewState.value.indexAudio
                        )
                    )
            }

            is AudioLocalAction.ReplayAudioAction -> {
                // Each press moves NONE to ONE_SHOT, ONE_SHOT to TWO_SHOT and TWO_SHOT back to
                // NONE; any other value is left unchanged.
                when (viewState.value.replayAudio) {
                    ReplayAudio.TWO_SHOT -> {
                        postEvent(AudioLocalEvent.UpdateReplayAudio(ReplayAudio.NONE))
                    }

                    ReplayAudio.ONE_SHOT -> {
                        postEvent(AudioLocalEvent.UpdateReplayAudio(ReplayAudio.TWO_SHOT))
                    }

                    ReplayAudio.NONE -> {
                        postEvent(AudioLocalEvent.UpdateReplayAudio(ReplayAudio.ONE_SHOT))
                    }

                    else -> {}
                }
            }

            is AudioLocalAction.ChangeSeek -> {
                // The lambda passed with the seek request posts the support dialog; when setSeek
                // calls it is decided inside the use case.
                connectSDKUseCase.setSeek(action.rqt) {
                    postEvent(AudioLocalEvent.UpdateShowDialogSupport(true))
                }
            }

            // Only hides the dialog that the seek lambda showed; no other state changes.
            AudioLocalAction.CloseDialog -> {
                postEvent(AudioLocalEvent.UpdateShowDialogSupport(false))
            }

            is AudioLocalAction.CloseListMusic -> {
                // Stores the flag as given, whereas ReOpenCastAudio always sets it to true.
                postEvent(AudioLocalEvent.UpdateCloseListMusic(action.closeListMusic))
            }
        }
    }
}
