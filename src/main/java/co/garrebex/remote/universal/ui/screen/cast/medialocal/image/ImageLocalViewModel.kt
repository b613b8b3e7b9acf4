/*
 * Loads the device's local images and albums and drives a screen that picks an album and casts one
 * image at a time. Actions enter through processAction, which posts events or further actions, and
 * onEventTriggered turns each event into a copied ImageLocalState through setState. Loading runs
 * on the IO dispatcher, groups images by album id and adds an "all photos" album at the front,
 * which is then selected. Casting converts an image's content URI to a URL with KtorSever and
 * passes it to connectSDKUseCase.castPhoto, while state keeps the current image, its index and the
 * next/previous flags. Next, previous and clear all go back through ShowCastImagePosition, so
 * every change of the cast image follows that one path.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.image

import android.content.Context
import androidx.lifecycle.viewModelScope
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.model.media.Album
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.data.model.media.createAlbumAllPhoto
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import co.garrebex.remote.universal.util.MediaLocal
import co.garrebex.remote.universal.util.file.FileUtil
import co.garrebex.remote.universal.util.server.KtorSever
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Holds the ConnectSDKUseCase used to cast and close media; all screen data lives in the
 * ImageLocalState behind viewState from the base class.
 */
class ImageLocalViewModel constructor(
    val connectSDKUseCase: ConnectSDKUseCase,
) :
    BaseViewModel<ImageLocalState, ImageLocalEvent, ImageLocalAction>() {

    val TAG: String = "MediaLocalViewModel"

    override fun initState(): ImageLocalState {
        return ImageLocalState()
    }

    override fun onEventTriggered(event: ImageLocalEvent) {
        when (event) {
            is ImageLocalEvent.UpdateLoading -> {
            }

            is ImageLocalEvent.UpdateAlbumsImage -> {
                // Wraps the albums in a new ArrayList, so later changes to the list that getAlbum
                // posted do not change the list held in state; the Album objects themselves are
                // shared.
                setState(state = (viewState.value as ImageLocalState).copy(albums = ArrayList<Album>().apply { addAll(event.albums) }))
            }

            is ImageLocalEvent.UpdateImages -> {
                setState(state = (viewState.value as ImageLocalState).copy(images = event.images))
            }

            is ImageLocalEvent.UpdateMapAlbumImages -> {
                setState(state = (viewState.value as ImageLocalState).copy(mapAlbums = event.mapAlbums))
            }

            is ImageLocalEvent.UpdateShowAlbum -> {
                setState(state = (viewState.value as ImageLocalState).copy(isShowAlbum = event.isShowAlbum))
            }

            is ImageLocalEvent.UpdateAlbumCurrent -> {
                setState(state = (viewState.value as ImageLocalState).copy(albumCurrent = event.albumCurrent))
            }

            is ImageLocalEvent.UpdateShowCastImage -> {
                setState(state = (viewState.value as ImageLocalState).copy(isCast = event.isCast))
            }

            is ImageLocalEvent.UpdateImageCurrent -> {
                // enableNext holds only when a later image exists. With 5 images, index 3 gives 4 >
                // 3, so true, and index 4 gives false. With no image list loaded it is always
                // false.
                if (event.image != null && event.indexImage != null) {
                    setState(
                        state = (viewState.value as ImageLocalState).copy(
                            enableNext = if ((viewState.value as ImageLocalState).images != null)
                                (viewState.value as ImageLocalState).images!!.size - 1 > event.indexImage!! else false,
                            enablePrevious = event.indexImage!! > 0
                        )
                    )
                } else {
                    // A missing image or index turns off both navigation flags; ClearCast reaches
                    // this branch by sending ShowCastImagePosition(null, null).
                    setState(
                        state = (viewState.value as ImageLocalState).copy(
                            enableNext = false,
                            enablePrevious = false
                        )
                    )
                }

                // A second copy that sets the image and index; it is built again from
                // viewState.value, not from the copy made just above.
                setState(
                    state = (viewState.value as ImageLocalState).copy(
                        imageCurrent = event.image,
                        indexImage = event.indexImage
                    )
                )
            }
        }
    }

    override fun processAction(action: ImageLocalAction) {
        // A Timber tag applies only to the next log call, here the debug line for the action.
        Timber.tag("")
        Timber.d(action.toString())
        when (action) {
            is ImageLocalAction.FetchGetImages -> {
                getAlbum(context = action.context)
            }

            is ImageLocalAction.ShowListAlbum -> {
                postEvent(ImageLocalEvent.UpdateShowAlbum(action.isShow))
            }

            is ImageLocalAction.SelectAlbum -> {
                // Looks up the album's images by its id; an id with no entry leaves the image list
                // as it was, but the album list still closes and the album is still recorded.
                val images = (viewState.value as ImageLocalState).mapAlbums[action.album.id]
                images?.let { postEvent(ImageLocalEvent.UpdateImages(it)) }
                postEvent(ImageLocalEvent.UpdateShowAlbum(false))
                postEvent(ImageLocalEvent.UpdateAlbumCurrent(action.album))
            }

            is ImageLocalAction.ShowCastImage -> {
                // The image is cast only when both image and context are given, yet the cast view
                // opens and the current image is set even if they are null; a null image then
                // turns off navigation.
                if (action.isCast) {
                    if (action.image != null && action.context != null) {
                        createServerPathImage(action.image!!, action.context!!)
                    }
                    postEvent(ImageLocalEvent.UpdateShowCastImage(isCast = true))
                    postEvent(
                        ImageLocalEvent.UpdateImageCurrent(
                            action.image,
                            action.imageIndex
                        )
                    )
                } else {
                    postEvent(ImageLocalEvent.UpdateShowCastImage(isCast = false))
                }
            }

            is ImageLocalAction.ShowCastImagePosition -> {
                // Either null closes the cast view and clears the current image; the cast view
                // flag is not changed in the other branch.
                if (action.indexImage == null || action.context == null) {
                    postEvent(ImageLocalEvent.UpdateShowCastImage(isCast = false))
                    postEvent(ImageLocalEvent.UpdateImageCurrent(null, null))
                } else {
                    (viewState.value as ImageLocalState).images?.get(action.indexImage!!)?.let {
                        createServerPathImage(it, action.context!!)
                        postEvent(
                            ImageLocalEvent.UpdateImageCurrent(
                                it,
                                action.indexImage
                            )
                        )
                    }
                }
            }

            is ImageLocalAction.ReOpenCastImage -> {
                postEvent(ImageLocalEvent.UpdateShowCastImage(true))
            }

            is ImageLocalAction.CloseMedia -> {
                // ClearCast resets cast state through ShowCastImagePosition(null, null) alongside
                // closing the media on the SDK.
                postAction(ImageLocalAction.ClearCast)
                connectSDKUseCase.closeMedia()
            }

            ImageLocalAction.ClearCast -> {
                postAction(ImageLocalAction.ShowCastImagePosition(null, null))
            }

            is ImageLocalAction.NextMedia -> {
                // With 5 images and current index 3, indexNew is 4 < 5, so image 4 is shown; at
                // index 4, 5 is not below 5 and nothing happens. Without a current index there is
                // no move.
                var indexNew: Int
                (viewState.value as ImageLocalState).indexImage?.let {
                    indexNew = it + 1
                    val size = (viewState.value as ImageLocalState).images?.size
                    if (size == null || indexNew < size) {
                        postAction(ImageLocalAction.ShowCastImagePosition(action.context, indexNew))
                    }
                }
            }

            is ImageLocalAction.PreviousMedia -> {
                (viewState.value as ImageLocalState).indexImage?.let {
                    // Index 2 moves to 1; index 0 stays where it is.
                    if (it - 1 >= 0) {
                        postAction(
                            ImageLocalAction.ShowCastImagePosition(
                                action.context,
                                (viewState.value as ImageLocalState).indexImage!! - 1
                            )
                        )
                    }
                }
            }
        }
    }

    private fun getAlbum(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // zip pairs the emissions of the two flows in order and runs the block once per pair;
            // collect drives the combined flow inside the IO coroutine.
            MediaLocal.getImageAlbums(context).zip(
                MediaLocal.getAllImages(context)
            ) { albums, images ->
                if (images.isNotEmpty()) {
                    postEvent(ImageLocalEvent.UpdateImages(images))
                    // Groups images by idOfAlbum; the mutable copy below is what gets the extra
                    // key 0 added.
                    val albumToListPhotos = images.groupBy { it.idOfAlbum }.mapValues { it.value.toMutableList() }
                    val mutableAlbumToListPhotos = albumToListPhotos.toMutableMap()
                    albums.forEach { album ->
                        album.countMedia = albumToListPhotos[album.id]?.size
                        if (albumToListPhotos[album.id] != null && albumToListPhotos[album.id]?.isNotEmpty() == true) {
                            album.uriCover = albumToListPhotos[album.id]?.get(0)?.contentUri
                        }
                    }

                    // The "all photos" album uses the first image's URI as its cover and the total
                    // image count, and goes to position 0 of the list.
                    val firstAlbum = createAlbumAllPhoto(images[0].contentUri, images.size)
                    albums.add(0, firstAlbum)
                    // Key 0 holds every image for the "all photos" album
                    if (!mutableAlbumToListPhotos.containsKey(0L)) {
                        mutableAlbumToListPhotos[0] = images.toMutableList()
                    }
                    postEvent(ImageLocalEvent.UpdateAlbumsImage(albums))
                    postEvent(ImageLocalEvent.UpdateMapAlbumImages(mutableAlbumToListPhotos))
                    // SelectAlbum looks up firstAlbum.id in mapAlbums, which it reads from state
                    // after the map is posted.
                    postAction(ImageLocalAction.SelectAlbum(firstAlbum))
                }
            }.collect()
        }
    }

    private fun createServerPathImage(media: LocalMedia, context: Context) {
        // KtorSever gives a URL for the content URI; castPhoto then receives the file name, the
        // extension, the content URI and that URL.
        val uri = KtorSever.getUrlImageFromUri(context, media.contentUri)
        connectSDKUseCase.castPhoto(
            FileUtil.nameFromUri(context, media.contentUri),
            FileUtil.getExt(media.contentUri, context),
            media.contentUri,
            uri
        )
        Timber.tag(TAG)
        Timber.d(uri)
    }
}
