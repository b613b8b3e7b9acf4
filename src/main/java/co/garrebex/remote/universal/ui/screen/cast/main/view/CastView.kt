/*
 * Builds the Compose pieces of the cast screen: a search field, a tile for each cast function, a
 * mini player bar for the media being cast, and a private thumbnail picker used by that bar. These
 * composables hold no state of their own. Text edits go straight into the caller's MutableState,
 * and clicks go back through callbacks. MediaCast works out its title, play/pause icon and enabled
 * controls from the media, stateInfo and enable flags it is given, then hands the media to
 * AvatarCast, which picks an image loader by media type.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.view

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.cast.CastType
import co.garrebex.remote.universal.data.cast.FunctionData
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color45FF
import co.garrebex.remote.universal.ui.theme.Color999
import co.garrebex.remote.universal.ui.theme.Color959
import co.garrebex.remote.universal.ui.theme.ColorA31
import co.garrebex.remote.universal.ui.theme.ColorB9A
import co.garrebex.remote.universal.ui.theme.ColorC1D
import co.garrebex.remote.universal.ui.theme.ColorC32
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.util.ImageFromUrl
import co.garrebex.remote.universal.util.LoadImageFromUri
import co.garrebex.remote.universal.util.LoadImageFromUrl
import co.garrebex.remote.universal.util.LoadThumbnailAudioFromUrl
import co.garrebex.remote.universal.util.LoadThumbnailVideo
import co.garrebex.remote.universal.util.file.FileUtil
import co.garrebex.remote.universal.widget.clickableSingle
import co.garrebex.remote.universal.widget.gradientBackground

@Composable
fun InputSearchYoutube(onTextField: MutableState<String>){
    // Reading the state here makes this field recompose when the text changes. Because
    // onValueChange writes back into the same MutableState, the caller owns the text and sees
    // every keystroke.
    val value = onTextField.value
    // The focused indicator is transparent, so the only outline is the 1dp ColorA31 border from
    // the modifier, with corners matching the 4dp shape.
    val colors =  TextFieldDefaults.textFieldColors(textColor = ColorWhite,
        backgroundColor = ColorC1D,
        cursorColor = ColorWhite,
        focusedIndicatorColor = ColorTransparent)
    val shape = RoundedCornerShape(4.dp)
    val textStyle = AppTextStyle.typography.caption.let{
        it.copy(fontSize = 14.sp)
    }
    val modifier = Modifier
        .fillMaxWidth()
        .background(ColorTransparent, RectangleShape)
        .border(1.dp, ColorA31, RoundedCornerShape(4.dp))

    TextField(
        value = value,
        onValueChange = {
            onTextField.value = it
        },
        modifier = modifier,
        textStyle = textStyle,
        placeholder = {
            Text(text = "Search")
        },
        leadingIcon = {
            Icon(imageVector = Icons.Default.Search, contentDescription = null)
        },
        trailingIcon = {},
        singleLine = true,
        shape = shape,
        colors = colors,
    )



}



/**
 * Draws a cast function tile whose size comes from the screen width. Tapping it passes the whole
 * FunctionData back through onClickFunction, and a crown marks VIP items for users who are not
 * premium.
 */
@Composable
fun ItemCastFunction(
    colorGradientBg: List<Color>,
    colorGradientBorder: List<Color>,
    item: FunctionData,
    onClickFunction: (FunctionData) -> Unit,
    isPremium: Boolean
) {
    val screenWidthDp =  LocalConfiguration.current.screenWidthDp.dp
    // The height scales with the screen, for example a 360dp wide screen gives 360 / 3.6 = 100dp.
    val cardHeight = screenWidthDp / 3.6f
   Box(modifier = Modifier
        .padding(bottom = 10.dp)
        .height(cardHeight)
        .aspectRatio(if (item.type == CastType.SIGNATURE) 2.1f else 1f)
        .clip(RoundedCornerShape(16.dp))
       .clickableSingle { onClickFunction(item) }
        .gradientBackground(colorGradientBg, -45f)
        .border(1.dp, Brush.linearGradient(colorGradientBorder), RoundedCornerShape(16.dp))
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Image(
                painter = painterResource(id = item.res),
                contentDescription = stringResource(id = item.title),
                modifier = Modifier.size(40.dp)
            )
            Text(
                text = stringResource(id = item.title),
                modifier = Modifier.padding(top = 8.dp),
                style = AppTextStyle.typography.subtitle1.let {
                    it.copy(fontSize = 14.sp, color = Color999, fontWeight = FontWeight(500))
                },
                textAlign = TextAlign.Center,
                maxLines = 2
            )
            // The subtitle row appears only when a subtitle resource is set, so tiles without one
            // show just the icon and title, centred.
            if (item.subTitle != null) {
                Text(
                    text = stringResource(id = item.subTitle),
                    modifier = Modifier.padding(top = 2.dp),
                    style = AppTextStyle.typography.subtitle1.let {
                        it.copy(fontSize = 12.sp, color = Color959, fontWeight = FontWeight(400))
                    },
                    textAlign = TextAlign.Center,
                    maxLines = 2
                )
            }
        }

       // This comes after the Column in the Box, so the crown is drawn over the tile content in
       // the top-end corner.
       if (item.isVip && !isPremium) {
           Image(
               painter = painterResource(id = R.drawable.ic_crown),
               contentDescription = "crown",
               modifier = Modifier
                   .align(Alignment.TopEnd)
                   .padding(top = 8.dp, end = 8.dp)
                   .size(16.dp)
           )
       }
    }
}


/**
 * Draws a 60dp player bar for the media being cast. Tapping the bar calls onOpenCast, the close
 * icon at top-end calls onClose, and the row holds the thumbnail, title and previous/play/next
 * controls.
 */
@Composable
fun MediaCast(
    media: LocalMedia?, enableNext: Boolean,
    enablePrevious: Boolean,
    stateInfo: Community.StateInfo?,
    onClose: () -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit,
    onPlay: () -> Unit,
    onOpenCast: () -> Unit
) {
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .background(ColorC32, RectangleShape)
            .clickableSingle {
                onOpenCast()
            },

        ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = "ic_close",
            modifier = Modifier
                .size(22.dp)
                .align(Alignment.TopEnd)
                .clickableSingle {
                    onClose()
                },
            tint = ColorB9A
        )
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AvatarCast(media = media)
            // Keyed only on media, so the title is worked out again only when a different media
            // object is passed in. Any type other than IPTV or IMAGE_ONLINE tries videoInfo.title
            // first, then media.title, then a name read from contentUri. When media is null, every
            // check fails and nameFromUri is called with Uri.EMPTY.
            val title = remember(media) {
                // IPTV media use the channel title; other types take the title from the branches below
                if (media?.mediaType == MediaType.IPTV) {
                    media.ipTV?.title
                } else
                if (media?.mediaType == MediaType.IMAGE_ONLINE) {
                    media?.title
                } else {
                    media?.videoInfo?.title ?: media?.title ?: FileUtil.nameFromUri(context,media?.contentUri?:Uri.EMPTY)
                }
            }
            // A null title shows as empty text. weight(1f) gives the title all the space left
            // over, so the three controls stay pinned to the end, and long titles are cut to one
            // line with an ellipsis.
            Text(
                text = title ?: "",
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .weight(1f),
                style = AppTextStyle.typography.caption.let {
                    it.copy(fontSize = 12.sp, color = ColorWhite)
                },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // A disabled previous control is dimmed to Color999, and the same flag goes to
            // clickableSingle with the onPrevious handler.
            val prevIconTint = if (enablePrevious) ColorWhite else Color999
            Icon(
                painter = painterResource(id = R.drawable.ic_previous),
                contentDescription = "ic_previous",
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .size(24.dp)
                    .clickableSingle(
                        enablePrevious
                    ) { onPrevious() },
                tint = prevIconTint
            )
            // The pause icon appears only when stateInfo exists, isPlaying is true and isFinish is
            // not true. For example, isPlaying = true with isFinish = null shows pause, while
            // isPlaying = true with isFinish = true shows play, and so does isPlaying = null.
            val playIcon =
                if (stateInfo == null || stateInfo.isFinish == true || stateInfo.isPlaying != true) {
                    R.drawable.ic_play_audio
                } else R.drawable.ic_pause
            Icon(
                painter = painterResource(id = playIcon),
                contentDescription = "ic_play",
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .size(24.dp)
                    .clickableSingle {
                        // The tap calls onPlay whichever icon is showing, so the caller decides
                        // whether it means play or pause.
                        onPlay()
                    },
                tint = Color45FF
            )
            // The next control follows the same rule as previous: Color999 when disabled, and
            // enableNext goes to clickableSingle.
            val nextIconTint = if (enableNext) ColorWhite else Color999
            Icon(
                painter = painterResource(id = R.drawable.ic_next),
                contentDescription = "ic_next",
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .size(24.dp)
                    .clickableSingle(enableNext) {
                        onNext()
                    },
                tint = nextIconTint
            )
            Spacer(modifier = Modifier.width(12.dp))
        }
    }
}

/**
 * Shows a 44dp thumbnail chosen by media type. Null media, or a type not listed here, falls into
 * the else branch and draws nothing, so the row starts straight with the title.
 */
@Composable
private fun AvatarCast(
    media: LocalMedia?
) {
    when (media?.mediaType) {
        // A missing audio thumbnail is passed as an empty string, with audio_default given as
        // resDefault.
        MediaType.AUDIO -> LoadThumbnailAudioFromUrl(
            media.thumbnail ?: "",
            modifier = Modifier.size(44.dp),
            resDefault = R.drawable.audio_default
        )

        // Local videos and images are loaded from their contentUri and not from a URL.
        MediaType.VIDEO -> LoadThumbnailVideo(media.contentUri, modifier = Modifier.size(44.dp))
        MediaType.IMAGE -> LoadImageFromUri(media.contentUri, modifier = Modifier.size(44.dp))
        // Online video uses the thumbnail URL in videoInfo, or an empty string when videoInfo or
        // its thumbnail is null.
        MediaType.VIDEO_ONLINE -> LoadImageFromUrl(media.videoInfo?.thumbnail?:"", modifier = Modifier.size(44.dp))
        // The IPTV logo may be null (passed as an empty string); ImageFromUrl shows a channel
        // placeholder meanwhile.
        MediaType.IPTV -> ImageFromUrl(
            media?.ipTV?.tvgLogo ?: "",
            modifier = Modifier.size(44.dp),
            resDefault = R.drawable.ic_channel_sample
        )

        // Online images load from urlImage, using an empty string when it is null.
        MediaType.IMAGE_ONLINE -> LoadImageFromUrl(
            media.urlImage ?: "",
            modifier = Modifier.size(44.dp)
        )
        else -> Unit
    }
}
