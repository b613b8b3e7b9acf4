/*
 * Lists the device's videos grouped into albums and casts a chosen video through
 * ConnectSDKUseCase. Work starts as actions in processAction, which post events, and
 * onEventTriggered turns each event into a copied VideoLocalState. Two collectors started at
 * construction feed play state and seek position from the use case into that state. Casting builds
 * a URL from KtorSever for the video's content URI and passes the name, extension, URI and URL to
 * the use case. Next, previous and close all go through ShowCastVideoPosition, which finds the
 * video by index in the list currently shown.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import android.content.Context
import androidx.lifecycle.viewModelScope
import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.data.model.media.createAlbumAllVideo
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import co.garrebex.remote.universal.util.MediaLocal
import co.garrebex.remote.universal.util.file.FileUtil
import co.garrebex.remote.universal.util.server.KtorSever
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * connectSDKUseCase is the one route to the receiver, used here for casting, play/pause, seeking,
 * closing and the two state streams.
 */
class VideoLocalViewModel(val connectSDKUseCase: ConnectSDKUseCase) :
    BaseViewModel<VideoLocalState, VideoLocalEvent, VideoLocalAction>() {
    private val TAG: String = "VideoLocalViewModel"

    /**
     * Both collectors run on the IO dispatcher for as long as viewModelScope lives, and
     * collectLatest drops work on an older value once a newer one arrives.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            connectSDKUseCase.mediaPlayState().collectLatest {
                postEvent(VideoLocalEvent.UpdateMediaStateInfo(it))
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            connectSDKUseCase.mediaSeeking().collectLatest {
                postEvent(VideoLocalEvent.UpdateSeekingInfo(it))
                Timber.tag(TAG).v("Position = ${it?.position}, Total = ${it?.totalMilliSeconds}")
            }
        }
    }

    /**
     * Only starts the cast and posts no event, so each caller posts UpdateVideoCurrent itself to
     * keep videoCurrent in step with what is playing.
     */
    private fun createServerPathVideo(media: LocalMedia, context: Context) {
        val url = KtorSever.getUrlVideoFromUri(context, media.contentUri)
        connectSDKUseCase.castVideoLocal(
            FileUtil.nameFromUri(context, media.contentUri),
            FileUtil.getExt(media.contentUri, context),
            media.contentUri,
            url
        )
        Timber.tag(TAG).v("Url = $url")
    }

    /**
     * zip pairs the first album list with the first video list, so both flows must emit before
     * anything is posted. With no videos at all, nothing is posted and the earlier state stays as
     * it was.
     */
    private fun getAlbum(context: Context) {
        Timber.tag(TAG).v("getAlbum")
        viewModelScope.launch(Dispatchers.IO) {
            MediaLocal.getVideoAlbums(context).zip(
                MediaLocal.getAllVideos(context)
            ) { albums, videos ->
                if (videos.isNotEmpty()) {
                    postEvent(VideoLocalEvent.UpdateVideos(videos))
                    // Maps each album id to its videos, keeping the order of the full list, so the
                    // first entry of a group becomes that album's cover.
                    val albumsId = videos.groupBy { it.idOfAlbum }.mapValues { it.value.toList() }
                    val tempAlbumsLeft = albumsId.toMutableMap()
                    albums.forEach { album ->
                        val videosOfAlbum = tempAlbumsLeft[album.id]
                        // An album with no videos gets a null count rather than 0, and its cover
                        // is left unchanged.
                        album.countMedia = videosOfAlbum?.size
                        if (videosOfAlbum != null && videosOfAlbum.isNotEmpty()) {
                            album.uriCover = videosOfAlbum[0].contentUri
                        }
                    }
                    // The all-videos album takes the first video as its cover and the total as its
                    // count. Inserting it at index 0 puts it first in the list and needs albums to
                    // be a mutable list.
                    val albumVideoDefault = createAlbumAllVideo(videos[0].contentUri, videos.size)
                    albums.add(0, albumVideoDefault)
                    // Key 0 gets the full video list only when no video is grouped under album id
                    // 0. Otherwise key 0 keeps just the videos grouped there.
                    if (!tempAlbumsLeft.containsKey(0L)) {
                        tempAlbumsLeft[0L] = videos.toList()
                    }
                    postEvent(VideoLocalEvent.UpdateAlbumsVideo(albums))
                    postEvent(VideoLocalEvent.UpdateMapAlbumVideos(tempAlbumsLeft))
                    // Posted after UpdateMapAlbumVideos because SelectAlbum looks up the album's
                    // videos in the mapAlbums held in state.
                    postAction(VideoLocalAction.SelectAlbum(albumVideoDefault))
                }
            }.collect()
        }
    }

    /**
     * Clears the previous video's play state and progress before a new cast. A null seeking event
     * ends up as a SeekingInfo with a null total and position 0.
     */
    private fun setDefaultStateInfo() {
        postEvent(VideoLocalEvent.UpdateMediaStateInfo(null))
        postEvent(VideoLocalEvent.UpdateSeekingInfo(null))
    }

    override fun initState(): VideoLocalState {
        return VideoLocalState()
    }

    override fun onEventTriggered(event: VideoLocalEvent) {
        when (event) {
            is VideoLocalEvent.UpdateLoading -> {
            }

            is VideoLocalEvent.UpdateAlbumsVideo -> {
                // Copies into a new list so the state does not hold the same list object that
                // getAlbum changed with add.
                val tempVideo = ArrayList<Album>().apply { addAll(event.albums) }
                setState(viewState.value.copy(albums = tempVideo))
            }

            is VideoLocalEvent.UpdateVideos -> {
                val videos = event.videos
                setState(viewState.value.copy(videos = videos))
            }

            is VideoLocalEvent.UpdateMapAlbumVideos -> {
                setState(viewState.value.copy(mapAlbums = event.mapAlbums))
            }

            is VideoLocalEvent.UpdateShowCastVideo -> {
                setState(viewState.value.copy(isCast = event.isCast))
            }

            is VideoLocalEvent.UpdateShowAlbum -> {
                setState(viewState.value.copy(isShowAlbum = event.isShowAlbum))
            }

            is VideoLocalEvent.UpdateAlbumCurrent -> {
                setState(viewState.value.copy(albumCurrent = event.albumCurrent))
            }

            is VideoLocalEvent.UpdateVideoCurrent -> {
                // For 5 videos, index 4 gives enableNext false and enablePrevious true, and index 0
                // gives enableNext true and enablePrevious false.
                if (event.video != null && event.indexVideo != null) {
                    setState(
                        viewState.value.copy(
                            enableNext = if (viewState.value.videos == null) false else viewState.value.videos!!.size - 1 > event.indexVideo,
                            enablePrevious = event.indexVideo > 0
                        )
                    )

                } else {
                    // A null video or index turns off both buttons, which is the case when
                    // ClearCast sends ShowCastVideoPosition(null, null).
                    setState(viewState.value.copy(enableNext = false, enablePrevious = false))
                }
                // Applied as a second copy after the button flags, so it starts from the state
                // that already holds those flags.
                setState(
                    viewState.value.copy(
                        videoCurrent = event.video,
                        indexVideo = event.indexVideo
                    )
                )
            }

            is VideoLocalEvent.UpdateMediaStateInfo -> {
                setState(viewState.value.copy(mediaStateInfo = event.mediaStateInfo))
            }

            is VideoLocalEvent.UpdateSeekingInfo -> {
                // A missing or negative position becomes 0, while the total stays nullable. For
                // example, position -1 with total 60000 is stored as (60000, 0).
                setState(
                    viewState.value.copy(
                        mediaSeekingInfo = Community.SeekingInfo(
                            event.mediaSeekingInfo?.totalMilliSeconds,
                            event.mediaSeekingInfo?.position.takeIf { it != null && it >= 0 } ?: 0L)
                    )
                )
            }

            is VideoLocalEvent.UpdateAutoPlay -> {
                setState(viewState.value.copy(isAutoPlay = event.isAutoPlay))
            }

            is VideoLocalEvent.UpdateShowDialogSupport -> {
                setState(viewState.value.copy(isShowDialogSupport = event.isShow))
            }
        }
    }

    override fun processAction(action: VideoLocalAction) {
        when (action) {
            is VideoLocalAction.FetchGetVideos -> {
                getAlbum(action.context)
            }

            is VideoLocalAction.ShowListAlbum -> {
                postEvent(VideoLocalEvent.UpdateShowAlbum(action.isShow))
            }

            is VideoLocalAction.SelectAlbum -> {
                // If the album has no entry in the map, the shown video list stays as it was, but
                // the album still becomes current and the album list closes.
                viewState.value.mapAlbums[action.album.id]?.let {
                    postEvent(VideoLocalEvent.UpdateVideos(it))
                }
                postEvent(VideoLocalEvent.UpdateAlbumCurrent(action.album))
                postEvent(VideoLocalEvent.UpdateShowAlbum(false))
            }

            is VideoLocalAction.ShowCastVideo -> {
                // The cast screen opens and the current video is set even when video or context is
                // null. In that case no cast is started.
                if (action.isCast) {
                    setDefaultStateInfo()
                    if (action.video != null && action.context != null) {
                        createServerPathVideo(action.video, action.context)
                    }
                    postEvent(VideoLocalEvent.UpdateShowCastVideo(true))
                    postEvent(VideoLocalEvent.UpdateVideoCurrent(action.video, action.videoIndex))
                } else {
                    postEvent(VideoLocalEvent.UpdateShowCastVideo(false))
                }
            }

            is VideoLocalAction.ShowCastVideoPosition -> {
                // An index outside the shown list makes getOrNull return null, so only the play
                // state is cleared. A missing index or context closes the cast screen instead.
                if (action.indexVideo != null && action.context != null) {
                    setDefaultStateInfo()
                    val video = viewState.value.videos?.getOrNull(action.indexVideo)
                    if (video != null) {
                        createServerPathVideo(video, action.context)
                        postEvent(VideoLocalEvent.UpdateVideoCurrent(video, action.indexVideo))
                    }
                } else {
                    postEvent(VideoLocalEvent.UpdateShowCastVideo(false))
                    postEvent(VideoLocalEvent.UpdateVideoCurrent(null, null))
                }
            }

            is VideoLocalAction.PlayPauseMedia -> {
                // Once playback has finished, play/pause re-casts the current video at its index in
                // the shown list, or with no index when that list no longer holds it. With no
                // current video it ends in the close branch of ShowCastVideoPosition instead.
                if(viewState.value.mediaStateInfo?.isFinish == true) {
                    val current = viewState.value.videoCurrent
                    // indexOf compares with equals, and its -1 for a missing video becomes null.
                    val indexCurrent = current?.let { viewState.value.videos?.indexOf(it)?.takeIf { index -> index >= 0 } }
                    if (current != null && indexCurrent == null && action.context != null) {
                        setDefaultStateInfo()
                        createServerPathVideo(current, action.context)
                        postEvent(VideoLocalEvent.UpdateVideoCurrent(current, null))
                    } else
                        postAction(VideoLocalAction.ShowCastVideoPosition(action.context, indexCurrent))
                }else
                    connectSDKUseCase.playPauseMedia(viewState.value.mediaStateInfo?.isPlaying == true)
            }

            is VideoLocalAction.CloseMedia -> {
                // ClearCast is posted before the use case is told to close the media.
                postAction(VideoLocalAction.ClearCast)
                connectSDKUseCase.closeMedia()
            }

            VideoLocalAction.ClearCast -> {
                // The null index and context send ShowCastVideoPosition into its close branch,
                // which hides the cast screen and clears the current video. Auto-play is also
                // switched off.
                postAction(VideoLocalAction.ShowCastVideoPosition(null, null))
                postAction(VideoLocalAction.AutoPlayAction(false))
            }

            is VideoLocalAction.ReOpenCastVideo -> {
                postEvent(VideoLocalEvent.UpdateShowCastVideo(true))
            }

            is VideoLocalAction.NextMedia -> {
                // With 5 videos and current index 3, next casts index 4. At index 4 the candidate
                // 5 is not below 5, so nothing happens. A null current index also does nothing.
                val indexVideo = viewState.value.indexVideo?.let { it + 1 }
                if (indexVideo != null && indexVideo < (viewState.value.videos?.size ?: 0)) {
                    postAction(VideoLocalAction.ShowCastVideoPosition(action.context, indexVideo))
                }
            }

            is VideoLocalAction.PreviousMedia -> {
                // From index 0 the candidate -1 fails the check, so nothing happens.
                val indexVideo = viewState.value.indexVideo?.let { it - 1 }
                if (indexVideo != null && indexVideo >= 0) {
                    postAction(VideoLocalAction.ShowCastVideoPosition(action.context, indexVideo))
                }
            }

            is VideoLocalAction.AutoPlayAction -> {
                postEvent(VideoLocalEvent.UpdateAutoPlay(action.isAutoPlay))
            }

            is VideoLocalAction.ChangeSeek -> {
                // The callback given to setSeek is the only place that opens the support dialog,
                // and CloseDialog is what hides it again.
                connectSDKUseCase.setSeek(action.rqt) {
                    postEvent(VideoLocalEvent.UpdateShowDialogSupport(true))
                }
            }

            VideoLocalAction.CloseDialog -> {
                postEvent(VideoLocalEvent.UpdateShowDialogSupport(false))
            }
        }
    }
}
