/*
 * Builds the channel browsing screen and the square card for a single channel. ChannelScreen
 * collects the view model state and the premium state, and keeps filtered copies of the
 * all-channel and favorite lists that a LaunchedEffect recomputes from the search query. It passes
 * those copies and the query state to ChannelContentLambda for the scaffold body. ChannelCard
 * draws one channel icon with a favorite toggle on top. Taps go through ChannelLaunchAction and
 * ChannelSelectAction, each called to obtain a function that is invoked at once with the premium
 * flag and NavController passed along.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController

import co.garrebex.fluttv.community.Community
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.ui.screen.channel.viewmodel.ChannelViewModel
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color030
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.util.LoadImageFromTrustUrl
import co.garrebex.remote.universal.widget.clickableSingle

/**
 * Callers supply the favorite flag and both callbacks, and the card keeps no state of its own
 * beyond the remembered icon choice.
 */
@Composable
fun ChannelCard(
    channel: Community.TVApp,
    isFavorite: Boolean,
    onFavorite: (Community.TVApp) -> Unit,
    onClick: (Community.TVApp) -> Unit,
    isPremiumFeature: Boolean,
    navController: NavController
) {
    // Clip, border and background share one 12dp rounded shape, and aspectRatio(1f) makes the card
    // as tall as the width it is given.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, Color030, RoundedCornerShape(12.dp))
            .background(color = ColorTransparent, shape = RoundedCornerShape(12.dp))
    ) {
        LoadImageFromTrustUrl(
            channel.iconURL,
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(12.dp))
                .clickableSingle(
                    onClick = {
                        if (channel.iconURL.isNullOrEmpty()) return@clickableSingle
                        ChannelLaunchAction(navController, channel, onClick, isPremiumFeature)()
                    }
                ),
            resDefault = R.drawable.ic_channel_default
        )

        // Keyed on isFavorite, so the drawable id is chosen again only when the flag flips.
        val favoriteIcon = remember(isFavorite) {
            if (isFavorite) R.drawable.ic_favorite else R.drawable.ic_un_favorite
        }
        // Drawn after the icon image so it sits on top, in the Box's top-end corner and inset by
        // 8dp.
        Image(
            painter = painterResource(favoriteIcon),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp)
                .size(24.dp)
                .clickableSingle(
                    onClick = {
                        ChannelSelectAction(navController, channel, onFavorite, isPremiumFeature)()
                    },
                )
        )
    }

}

@Composable
fun ChannelScreen(
    navController: NavController,
    viewModel: ChannelViewModel = hiltViewModel(),
    premiumManager: AppPremiumManager = hiltViewModel()
) {
    val viewState = viewModel.viewState.collectAsStateWithLifecycle()
    // Keyed on the view model's list, so a new list recreates this holder seeded with the
    // unfiltered list; the LaunchedEffect below then replaces it with the filtered one.
    val allChannelShow = remember(viewState.value.allChannelShow) { mutableStateOf(viewState.value.allChannelShow) }
    val isPremiumFeatureState = premiumManager.storekitStateFlow.collectAsStateWithLifecycle()
    val isPremiumFeature = remember(isPremiumFeatureState.value.isPremium) { isPremiumFeatureState.value.isPremium }
    // Same pattern as the all-channel list: the holder is re-seeded from the view model and then
    // filtered by the effect.
    val listFavorite = remember(viewState.value.listFavorite) { mutableStateOf(viewState.value.listFavorite) }
    // The search text starts empty, which shows both lists unfiltered.
    val searchQuery = remember { mutableStateOf("") }
    // Restarts whenever the query or either source list changes, so filtering always runs against
    // the latest view model data.
    LaunchedEffect(searchQuery.value, viewState.value.allChannelShow, viewState.value.listFavorite) {
        // isBlank treats whitespace-only input such as "  " as no search, which restores both full
        // lists.
        if (searchQuery.value.isBlank()) {
            allChannelShow.value = viewState.value.allChannelShow
            listFavorite.value = viewState.value.listFavorite
        } else {
            // Case-insensitive substring match on the name: the query "news" keeps "CNN News" and
            // "NEWS 24" but drops "Sports". The same rule is applied to favorites.
            allChannelShow.value = viewState.value.allChannelShow.filter {
                it.name.contains(searchQuery.value, ignoreCase = true)
            }
            listFavorite.value = viewState.value.listFavorite.filter {
                it.name.contains(searchQuery.value, ignoreCase = true)
            }
        }
    }

    // The Unit key sets the effect up once, and the query is cleared when the screen leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            searchQuery.value = ""
        }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = { ChannelsToolbarContent(navController)() },
        backgroundColor = ColorTransparent
    ) {
        // Called to get a function that is immediately given the scaffold's content padding.
        ChannelContentLambda(viewState, allChannelShow, listFavorite, searchQuery, isPremiumFeature, navController, viewModel)(it)
    }
}
