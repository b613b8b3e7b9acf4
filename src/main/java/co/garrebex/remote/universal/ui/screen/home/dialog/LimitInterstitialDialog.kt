/*
 * Shows a modal limit dialog that offers two ways out: buying a subscription package or watching
 * an interstitial ad. LimitInterstitialDialog reads its image URL and texts from a DialogLimit,
 * which defaults to RemoteConfigService's, and resolves each through AppUtil.getValueKey. The
 * offered package comes from SubscriptionViewModel's view state. PackageSave draws the package
 * pill and sends a tap to the dialog, which posts a Purchase action. WatchAds draws the ad button
 * and sends a tap back, and the dialog then posts DialogLimitClose, shows the interstitial, waits
 * and calls onDismiss.
 */
package co.garrebex.remote.universal.ui.screen.home.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.ads.showInterstitialAds
import co.garrebex.remote.universal.data.limit.ad.LimitAdAction
import co.garrebex.remote.universal.data.limit.ad.LimitAdViewModel
import co.garrebex.remote.universal.data.remoteConfig.DialogLimit
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionAction
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionViewModel
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorBlack
import co.garrebex.remote.universal.ui.theme.Color7FC
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.util.AppUtil
import co.garrebex.remote.universal.util.ImageFromUrl
import co.garrebex.remote.universal.widget.clickableSingle
import co.garrebex.remote.universal.widget.findActivity
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.SubscriptionPackage

/**
 * Builds the dialog card: a square header image with a title strip laid over its top, then the
 * package button and the watch-ads button. onDismiss runs only after the ad step finishes.
 */
@Composable
fun LimitInterstitialDialog(
    onDismiss: () -> Unit,
    dialogLimit: DialogLimit = RemoteConfigService.dialogLimit,
    viewModel: SubscriptionViewModel = hiltViewModel(),
    limitAdViewModel: LimitAdViewModel = hiltViewModel()
) {
    // Collects only while the lifecycle is at least STARTED, and each read of state.value below
    // recomposes the dialog when the state changes.
    val state = viewModel.viewState.collectAsStateWithLifecycle()
    val shape = RoundedCornerShape(18.dp)
    val context = LocalContext.current
    val activity = context.findActivity()
    // The scope belongs to this composition and is cancelled when the dialog leaves it, so any
    // work launched here ends with the dialog.
    val scope = rememberCoroutineScope()
    // The dialog can only be closed through the watch-ads button
    Dialog(onDismissRequest = {
    }) {
        // The outer Box stacks its children, so the title strip declared after the Column is drawn
        // on top of the header image.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(ColorTransparent, shape)
                .clip(shape)
        ) {

            Column(
                modifier = Modifier
                    .background(ColorWhite, RectangleShape)
                    .fillMaxWidth()
                    .padding(bottom = AppDimens.largeSpacing),
                verticalArrangement = Arrangement.Top
            ) {

                // Rounds only the top corners, so the image's bottom edge meets the buttons below
                // it square.
                val imageShape = RoundedCornerShape(topStart = 19.dp, topEnd = 18.dp)
                // A resolved value that is not a String becomes an empty URL, and the image then
                // falls back to resDefault.
                ImageFromUrl(
                    AppUtil.getValueKey(dialogLimit.backgroundUrl) as? String ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .clip(imageShape),
                    resDefault = R.drawable.ic_dialog_limit_default
                )
                VSpacing()
                // The package button appears only while the state holds a package, so the dialog
                // can show just the ad button.
                if (state.value.filterItemLimitUsage != null) {
                    PackageSave(item = state.value.filterItemLimitUsage) {
                        // A null package does nothing, so no Purchase action is posted without an
                        // item.
                        it?.let { item ->
                            viewModel.postAction(
                                SubscriptionAction.Purchase(
                                    item,
                                    activity
                                )
                            )
                        }
                    }
                }
                VSpacing()
                WatchAds(dialogLimit){
                    // Posted before the ad is shown, so the close is recorded even if the ad step
                    // never completes.
                    limitAdViewModel.postAction(LimitAdAction.DialogLimitClose)
                    // onDismiss must stay last: it removes this composable, which cancels the
                    // scope, and calling it earlier would stop the ad call and the delay.
                    scope.launch {
                        showInterstitialAds()
                        // Waits 200 ms after showInterstitialAds returns before dismissing.
                        delay(200)
                        onDismiss()
                    }
                }
            }

            // fillMaxWidth fixes the width before size(40.dp), so only the 40 dp height takes
            // effect and the strip spans the card width minus the side padding.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = AppDimens.largeSpacing,
                        top = AppDimens.largeSpacing,
                        end = AppDimens.largeSpacing
                    )
                    .size(40.dp)
            ) {

                // Crop scales the background to fill the whole 40 dp strip behind the title.
                Image(
                    painterResource(id = R.drawable.bg_close_ads),
                    contentDescription = "bg_close_ads",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )

                // The title is centered over the strip and wraps to at most two lines. A resolved
                // value that is not a String shows nothing.
                Text(
                    text = (AppUtil.getValueKey(dialogLimit.title) as? String) ?: "",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(8.dp),
                    softWrap = true,
                    maxLines = 2,
                    style = AppTextStyle.typography.h1.copy(
                        color = ColorWhite, fontSize = 18.sp, lineHeight = 22.sp
                    )
                )
            }


        }
    }
}

/**
 * Draws a full-width 56 dp pill with a bold title and a one-line description. It only reports taps
 * through onClick.
 */
@Composable
fun WatchAds(dialogLimit: DialogLimit, onClick: () -> Unit) {
    val shape = RoundedCornerShape(60.dp)
    // Keyed on the current locale, so both texts are resolved again only when AppUtil.getLocale()
    // returns a different value.
    val title = remember(AppUtil.getLocale()) { AppUtil.getValueKey(dialogLimit.titleTextButton)}
    val description = remember(AppUtil.getLocale()) {  AppUtil.getValueKey(dialogLimit.descriptionTextButton) }
    // As in the title strip, fillMaxWidth comes before size(56.dp), so the pill keeps the full
    // width and only its height becomes 56 dp.
    Column(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .clip(shape)
            .fillMaxWidth()
            .size(56.dp)
            .background(ColorWhite, shape = shape)
            .border(1.dp, ColorBlack.copy(alpha = 0.6f), shape)
            .clickableSingle { onClick() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = (title as? String) ?: "",
            modifier = Modifier,
            style = AppTextStyle.typography.h4.copy(
                color = ColorBlack.copy(
                    alpha = 0.6f
                ), fontSize = 18.sp, lineHeight = 21.sp, fontWeight = FontWeight.Bold
            )
        )

        // The description is cut to one line and ends with an ellipsis when it is too long.
        Text(
            text = (description as? String) ?: "",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTextStyle.typography.body1.copy(
                color = ColorBlack.copy(
                    alpha = 0.6f
                ), fontSize = 12.sp, lineHeight = 21.sp
            )
        )

    }
}

/**
 * Draws the purchase pill with the same 56 dp size as WatchAds and passes the item, which may be
 * null, back through onClick on tap.
 */
@Composable
fun PackageSave(item: SubscriptionPackage?, onClick: (SubscriptionPackage?) -> Unit)
{
    val shape = RoundedCornerShape(60.dp)

    Column(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .clip(shape)
            .fillMaxWidth()
            .size(56.dp)
            .background(Color7FC, shape = shape)
            .clickableSingle { onClick(item) },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Builds a one-line label from the package id and the price. For example, id "weekly" with
        // price "$2.99" gives "Weekly - $2.99 ".
        val annotatedText = buildAnnotatedString {

            withStyle(
                style = SpanStyle(
                    color = ColorWhite,
                    fontWeight = FontWeight(700)
                )
            ) {
                // Upper-cases only the first character of the id, using Locale.ROOT, so the result
                // does not depend on the device language.
                val id = item?.remotePackage?.id?.replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString()
                }
                append("$id - ")
            }

            withStyle(
                style = SpanStyle(
                    color = ColorWhite,
                    fontWeight = FontWeight(700),
                )
            ) {
                append(item?.formattedPrice.toString())
                append(" ")
            }

        }

        Text(
            text = annotatedText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTextStyle.typography.body1.copy(
                color = ColorWhite, fontSize = 18.sp, lineHeight = 21.sp
            )
        )

    }
}
