/*
 * Draws one lazy-grid cell by looking up the video at the cell index and rendering it with
 * ItemVideo, passing the current video alongside.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.video

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import co.garrebex.remote.universal.data.model.media.LocalMedia

internal class VideoGridItem(
    private val videos: List<LocalMedia>,
    private val videoCurrent: LocalMedia?,
    private val onVideo: (LocalMedia, Int) -> Unit
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within videos, or the lookup throws IndexOutOfBoundsException.
        val video = videos[index]
        // The remembered click lambda is kept across recompositions until onVideo or index
        // changes, and it binds the cell index, so tapping cell 4 calls onVideo(media, 4).
        ItemVideo(
            video,
            videoCurrent,
            remember(onVideo, index) {
                { media: LocalMedia ->
                    onVideo(media, index)
                }
            }
        )
    }
}
