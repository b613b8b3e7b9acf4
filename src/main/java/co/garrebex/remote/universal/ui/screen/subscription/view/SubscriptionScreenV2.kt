/*
 * Renders a full-screen paywall in Compose from two sources of state: the screen's view model and
 * the app-wide storekit state held by App. On entry it passes the navigation argument and any
 * brand name to the view model, then smoothly scrolls the content upward. Package taps and the
 * Continue button both send Purchase actions, with the current activity, to the view model. The
 * screen closes itself when storekit reports premium or when the close icon is tapped, and goes on
 * to DiscoverScreen whenever the argument carries a non-blank brand name.
 */
package co.garrebex.remote.universal.ui.screen.subscription.view

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.App
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusNavigate
import co.garrebex.remote.universal.navigation.cusPopStack
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionAction
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionViewModel
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color1FF
import co.garrebex.remote.universal.ui.theme.Color3CFF
import co.garrebex.remote.universal.ui.theme.ColorBlack
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.ui.theme.listBtnContinue
import co.garrebex.remote.universal.widget.clickableSingle
import co.garrebex.remote.universal.widget.findActivity

@Composable
fun SubscriptionScreenV2(
    navController: NavController,
    arg: SubscriptionArg?,
    model: SubscriptionViewModel = hiltViewModel()
) {
    val viewModel = model

    // Collected with the lifecycle, so updates stop while the screen is below STARTED and each
    // recomposition reads the latest view state.
    val state by viewModel.viewState.collectAsStateWithLifecycle()

    // Premium status comes from a flow on the application instance, not from this screen's view
    // model, so a purchase finished anywhere in the app is reflected here.
    val storekitState by App
        .instance()
        .storekitStateFlow
        .collectAsStateWithLifecycle()

    // Keyed on arg, so the view model receives it again only when a different argument object is
    // supplied.
    LaunchedEffect(arg) {
        viewModel.setArg(arg)
    }

    // Leave the paywall once the user is premium
    LaunchedEffect(storekitState.isPremium.not()) {
        // The key is the negation of isPremium, so the effect restarts whenever premium status
        // flips, and it also runs on first composition. A user who is already premium therefore
        // leaves the paywall at once. A flip back to non-premium restarts the effect, but the
        // check leaves navigation untouched.
        if (storekitState.isPremium) {
            navController.cusPopStack(ScreenName.SubscriptionScreen)
            // The brand-name check matches the close button's, so both exits follow the same
            // route.
            if (arg != null && !arg.brandName.isNullOrBlank()) navController.cusNavigate(ScreenName.DiscoverScreen, true)
        }
    }

    // Runs once per entry into composition, and only when a non-blank brand name is present. A
    // null arg or a blank brand name sends nothing.
    LaunchedEffect(Unit) {
        if (arg != null && !arg.brandName.isNullOrBlank()) {
            viewModel.postAction(
                SubscriptionAction.SetBrandName(
                    arg.brandName
                )
            )
        }
    }

    // The key is only managementNewSubsPackageV2, even when the intro list is chosen. With
    // screenName "intro", a change to managementIntroSubsPackageV2 alone does not rebuild this
    // holder. The holder is shared by ListPackageIntroV2 and the Continue button.
    val listPackage = remember(state.managementNewSubsPackageV2) {
        mutableStateOf(
            if (arg?.screenName == "intro") {
                state.managementIntroSubsPackageV2
            } else {
                state.managementNewSubsPackageV2
            }
        )
    }
    // Rebuilt whenever the benefit list in view state changes; the loop below reads it through
    // .value.
    val listBenefit = remember(state.listBenefitIntroSubsV2) {
        mutableStateOf(state.listBenefitIntroSubsV2)
    }

    // Screen height in dp, used to size the top spacer. For example, an 840dp screen gives a 280dp
    // gap.
    val heightScreen = LocalConfiguration.current.screenHeightDp.dp
    val context = LocalContext.current
    // The activity found here is attached to every Purchase action that this screen sends.
    val localActivity = context.findActivity()

    val listState: LazyListState = rememberLazyListState()

    // Runs once after the screen enters composition and scrolls by 350 pixels, not dp. The visible
    // distance therefore depends on screen density.
    LaunchedEffect(Unit) {
        listState.animateScrollBy(350f)
    }
    Box {
        LazyColumn(
            state = listState,
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = ColorBlack,
                    shape = RectangleShape
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The whole page sits in a single item, so the LazyColumn acts only as a scroll
            // container and recycles nothing.
            item {
                Box {
                    Image(
                        painter = painterResource(id = R.drawable.bg_intro_subs),
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillWidth
                    )
                    Column(
                        modifier = Modifier
                            .fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Pushes the title down by a third of the screen height so that it starts
                        // below the top of the background image.
                        VSpacing(heightScreen / 3)
                        Column(
                            modifier = Modifier
                                .padding(horizontal = 24.dp)
                                .fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            TitleIntroSubs()

                            Image(
                                painter = painterResource(id = R.drawable.ic_divider_intro_sub),
                                contentDescription = "",
                            )
                        }
                        Column(
                            modifier = Modifier
                                .padding(
                                    start = 24.dp,
                                    end = 24.dp,
                                    bottom = 20.dp
                                )
                                .fillMaxWidth(),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Index 0 renders an empty Box, so only entries from index 1 onward
                            // appear. For ["a","b","c"], the rows shown are "b" and "c". An empty
                            // or one-entry list shows no benefit rows.
                            for (index in 0 until listBenefit.value.size) {
                                if (index >= 1) {
                                    Row(
                                        modifier = Modifier.padding(top = 8.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        // A 24dp circle filled with a vertical gradient between
                                        // the two theme colours, centring a check icon tinted
                                        // black.
                                        Box(
                                            modifier = Modifier
                                                .padding(end = 12.dp)
                                                .size(24.dp)
                                                .background(
                                                    Brush.verticalGradient(
                                                        listOf(
                                                            Color3CFF,
                                                            Color1FF
                                                        )
                                                    ),
                                                    CircleShape
                                                ),
                                            contentAlignment = Alignment.Center,
                                        ) {
                                            Image(
                                                painter = painterResource(R.drawable.ic_subs_intro_check),
                                                contentDescription = "",
                                                colorFilter = ColorFilter.tint(
                                                    color = ColorBlack
                                                )
                                            )
                                        }
                                        Text(
                                            text = listBenefit.value[index],
                                            style = AppTextStyle.typography.h1.copy(
                                                color = ColorWhite,
                                                fontSize = 14.sp
                                            ),
                                        )
                                    }
                                } else {
                                    Box(Modifier)
                                }
                            }
                        }
                        // Tapping a package starts its purchase straight away through the view
                        // model, without needing the Continue button.
                        ListPackageIntroV2(listPackage) { item ->
                            viewModel.postAction(SubscriptionAction.Purchase(item, localActivity))
                        }

                        VSpacing(20.dp)
                        // The modifier order is clip, then background, then click, then padding.
                        // The 16dp padding therefore sits inside the clickable, gradient-filled
                        // pill, so the whole pill responds to taps.
                        Text(
                            text = stringResource(id = R.string.continue_btn),
                            modifier = Modifier
                                .width(160.dp)
                                .clip(CircleShape)
                                .background(Brush.linearGradient(listBtnContinue))
                                .clickableSingle {
                                    // Buys the first package whose remotePackage is marked
                                    // isHighLight. A null remotePackage counts as not highlighted,
                                    // and if nothing matches, the tap does nothing.
                                    val selected = listPackage.value.find { it.remotePackage?.isHighLight == true }
                                    if (selected != null) {
                                        viewModel.postAction(
                                            SubscriptionAction.Purchase(
                                                selected,
                                                localActivity
                                            )
                                        )
                                    }
                                }
                                .padding(16.dp),
                            textAlign = TextAlign.Center,
                            style = AppTextStyle.typography.caption.copy(
                                color = ColorWhite,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.W900
                            )
                        )
                        VSpacing()
                        Text(
                            text = stringResource(id = R.string.cancel_anytime),
                            modifier = Modifier
                                .padding(
                                    start = 20.dp,
                                    end = 20.dp,
                                    bottom = if (listPackage.value.size == 1) 30.dp else 20.dp
                                )
                                .background(ColorTransparent, RectangleShape)
                                .fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            style = AppTextStyle.typography.h1.copy(
                                color = ColorWhite,
                                fontSize = 13.sp
                            ),
                        )
                        PrivatePolicy()
                        SubscriptionTos()
                    }
                }
            }
        }

        // Declared after the LazyColumn inside the outer Box, so it draws on top of the content
        // and stays fixed while the page scrolls.
        Box(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.CenterStart
        ) {
            Image(
                painter = painterResource(R.drawable.ic_close_introsubs),
                contentDescription = "ic_close",
                modifier = Modifier.clickableSingle {
                    // A null brandName makes the safe call yield null, which is not true, so this
                    // falls to the plain pop. Both branches remove the subscription screen, and
                    // the first branch then opens DiscoverScreen.
                    if (arg != null && arg.brandName?.isNotBlank() == true) {
                        navController.cusPopStack(ScreenName.SubscriptionScreen)
                        navController.cusNavigate(ScreenName.DiscoverScreen, true)
                    } else {
                        navController.cusPopStack(ScreenName.SubscriptionScreen)
                    }
                },
            )
        }
    }

}
