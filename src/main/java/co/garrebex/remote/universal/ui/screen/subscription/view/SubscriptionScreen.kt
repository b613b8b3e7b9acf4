/*
 * Renders a paywall as one scrolling block: background image, title, benefit rows, purchasable
 * packages, a buy button for the highlighted package, a link that reopens this screen with default
 * arguments, footer links and terms text read from assets, with a close icon layered on top. State
 * flows in from SubscriptionViewModel.viewState and the app-wide storekitStateFlow, and user
 * choices flow back out as SubscriptionAction posts. Effects hand the argument and any non-blank
 * brand name to the model, and once the store reports premium the screen pops itself. Both that
 * exit and the close icon go on to DiscoverScreen only when a non-blank brand name was passed.
 */
package co.garrebex.remote.universal.ui.screen.subscription.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorWhite
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TextButton
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.activity.App
import co.garrebex.remote.universal.config.AppEnvConfig
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusNavigate
import co.garrebex.remote.universal.navigation.cusPopStack
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionAction
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionViewModel
import co.garrebex.remote.universal.ui.theme.Color1FF
import co.garrebex.remote.universal.ui.theme.Color3CFF
import co.garrebex.remote.universal.ui.theme.Color7FF
import co.garrebex.remote.universal.ui.theme.ColorBlack
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.widget.clickableSingle
import kotlinx.serialization.json.Json
import co.garrebex.remote.universal.widget.findActivity
import timber.log.Timber

// Content of the "restore" text button: a single-line white label
internal val restoreLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.restore),
        maxLines = 1,
        style = AppTextStyle.typography.body1.copy(color = ColorWhite, fontSize = 14.sp)
    )
}


/**
 * Text button that opens link through an ACTION_VIEW intent; any exception from parsing or
 * starting the activity, such as no app able to handle the URL, is caught and dropped, so the tap
 * then has no effect.
 */
@Composable
private fun FooterItem(title: String, link: String) {
    val textStyle = AppTextStyle.typography.caption.copy(
        color = ColorWhite,
        fontSize = 14.sp,
    )

    // The application context is captured rather than the activity, which is why the intent below
    // has to carry FLAG_ACTIVITY_NEW_TASK.
    val context = LocalContext.current.applicationContext

    TextButton(
        onClick = {
            try {
                // Uri.parse does not validate its input, so a malformed link only surfaces when
                // startActivity fails.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                // Starting an activity from a non-activity context without a new-task flag throws,
                // so this line is required while the application context is used.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ContextCompat.startActivity(context, intent, null)
            } catch (e: Exception) {
            }
        },
    ) { Text(title, maxLines = 1, style = textStyle) }
}


/**
 * Footer row of separators plus the terms-of-use and privacy-policy links, whose URLs come from
 * AppEnvConfig.
 */
@Composable
fun PrivatePolicy() {
    val textStyle = AppTextStyle.typography.caption.copy(
        color = ColorWhite,
        fontSize = 14.sp,
    )
    Row(
        modifier = Modifier.padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        TextButton(onClick = {

        }) {
            Text("|", style = textStyle)
        }
        Text("|", style = textStyle)
        FooterItem(stringResource(id = R.string.term_of_use), AppEnvConfig.termUrl)
        Text("|", style = textStyle)
        FooterItem(stringResource(id = R.string.privacy_policy), AppEnvConfig.policyUrl)
    }

}

/**
 * Entry composable; arg may be null, which every brand check below treats the same as a blank
 * brand name.
 */
@Composable
fun SubscriptionScreen(
    navController: NavController,
    arg: SubscriptionArg?,
    model: SubscriptionViewModel = hiltViewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, so the screen does not react to view
    // state while it is in the background.
    val state = model.viewState.collectAsStateWithLifecycle()
    // Despite the name, this holds the whole store state; only its isPremium() result is read
    // here.
    val isPremium = App.instance().storekitStateFlow.collectAsStateWithLifecycle()
    // Keyed on arg, so the model receives the argument again whenever a different one is passed or
    // the screen re-enters composition.
    LaunchedEffect(arg) {
        model.setArg(arg)
    }
    // The key flips when premium status changes, restarting the effect; it also runs on first
    // composition, so a user who is already premium leaves at once. Example: brandName "X" pops
    // and opens DiscoverScreen, while null, "" or "  " only pops.
    LaunchedEffect(!isPremium.value.isPremium()) {
        if (isPremium.value.isPremium()) {
            navController.cusPopStack(ScreenName.SubscriptionScreen)
            if (!arg?.brandName.isNullOrBlank()) {
                navController.cusNavigate(ScreenName.DiscoverScreen)
            }
        }
    }
    // The Unit key runs this once per entry into composition; a null or blank brand name posts
    // nothing.
    LaunchedEffect(Unit) {
        if (!arg?.brandName.isNullOrBlank()) model.postAction(
            SubscriptionAction.SetBrandName(
                arg?.brandName
            )
        )
    }
    // Keyed on the package list, so a new list from the model replaces this state object outright
    // instead of updating it.
    val listPackage = remember(state.value.managementNewSubsPackage) {
        mutableStateOf(state.value.managementNewSubsPackage)
    }
    // Unkeyed, so it keeps the first value; later benefit lists reach it only through the effect
    // below, which writes them after composition and so triggers another recomposition of the
    // rows.
    val listBenefit = remember {
        mutableStateOf(state.value.listBenefitIntroSubs)
    }
    LaunchedEffect(state.value.listBenefitIntroSubs) {
        listBenefit.value = state.value.listBenefitIntroSubs
    }
    val configuration = LocalConfiguration.current
    // Height in dp as a float, used below to push the content down by a third of the screen.
    val screenHeight = configuration.screenHeightDp.toFloat()
    val activity = LocalContext.current.findActivity()
    val scrollState = rememberLazyListState()
    // Runs once on entry and animates the list 350 pixels down, so the user lands part-way into
    // the content rather than at the top.
    LaunchedEffect(Unit) {
        scrollState.animateScrollBy(350f)
    }
    // Children of this Box stack in declaration order, so the close icon declared after the list
    // draws over it.
    Box {
        // A single item holds the whole layout, so the list acts as one scrollable page rather
        // than recycling rows.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = ColorBlack,
                    shape = RectangleShape
                ),
            state = scrollState,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            item {
                // The background image is drawn first and the content column is layered over it,
                // both filling the item.
                Box(
                    contentAlignment = Alignment.TopStart
                ) {
                    // Ảnh background
                    Image(
                        painter = painterResource(R.drawable.bg_intro_subs),
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    // Nội dung chính
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Example: an 840dp-tall screen gives a 280dp gap before the title.
                        VSpacing((screenHeight / 3).dp)
                        Column(
                            modifier = Modifier
                                .padding(horizontal = 24.dp)
                                .fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Tiêu đề
                            TitleIntroSubs()

                            // Divider
                            Image(
                                painter = painterResource(R.drawable.ic_divider_intro_sub),
                                contentDescription = ""
                            )
                        }

                        // Danh sách lợi ích
                        Column(
                            modifier = Modifier
                                .padding(
                                    start = 24.dp, end = 24.dp, bottom = 20.dp
                                )
                                .fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Only entries from index 1 onward get a row; a three-entry list shows
                            // two check rows and a one-entry list shows none.
                            listBenefit.value.forEachIndexed { index, benefit ->
                                // Mục đầu tiên chỉ là một Box trống
                                if (index >= 1){
                                    Row(
                                        modifier = Modifier.padding(top = 20.dp),
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // A 24dp circle filled with a Color3CFF to Color1FF
                                        // gradient, holding the check icon tinted black.
                                        Box(
                                            modifier = Modifier
                                                .padding(end = 12.dp)
                                                .size(24.dp)
                                                .background(
                                                    brush = Brush.linearGradient(
                                                        listOf(
                                                            Color3CFF,
                                                            Color1FF
                                                        )
                                                    ),
                                                    shape = CircleShape
                                                ),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            Image(
                                                painter = painterResource(
                                                    id = R.drawable.ic_subs_intro_check
                                                ),
                                                contentDescription = "",
                                                colorFilter = ColorFilter.tint(ColorBlack)
                                            )
                                        }
                                        Text(
                                            benefit,
                                            style = AppTextStyle.typography.caption.copy(
                                                color = ColorWhite,
                                                fontSize = 14.sp
                                            )
                                        )

                                    }
                                } else {
                                    Box(Modifier)
                                }
                            }
                        }

                        // Danh sách gói
                        ListPackageIntro(
                            listPackage = listPackage,
                            clickItem = { item ->
                                model.postAction(
                                    SubscriptionAction.Purchase(
                                        item, activity
                                    )
                                )

                            })
                        VSpacing(20.dp)
                        // Modifier order matters here: outer padding, then clip so the rounded
                        // corners cut the fill, then background, then the click handler, and only
                        // then the inner padding, so the whole filled area including its padding
                        // responds to taps.
                        Text(
                            stringResource(R.string.get_started),
                            modifier = Modifier
                                .padding(horizontal = 30.dp)
                                .fillMaxWidth() // Đảm bảo kéo dài theo container
                                .clip(RoundedCornerShape(12.dp))
                                .background(
                                    color = Color7FF,
                                    shape = RectangleShape
                                )
                                .clickableSingle {
                                    // Picks the first package whose remote package is marked
                                    // highlighted; a null remote package counts as not
                                    // highlighted.
                                    val p =
                                        listPackage.value.find { it.remotePackage?.isHighLight == true }
                                    // With no highlighted package the tap does nothing.
                                    p?.let {
                                        // Uses the same Purchase action as tapping a package in
                                        // the list, so both paths reach the view model with the
                                        // current activity.
                                        model.postAction(
                                            SubscriptionAction.Purchase(
                                                p,
                                                activity
                                            )
                                        )
                                    }
                                }
                                .padding(16.dp), // Đặt padding sau background
                            textAlign = TextAlign.Center,
                            style = AppTextStyle.typography.h1.copy(
                                color = ColorWhite,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )

                        // Tapping opens another copy of this screen with default arguments on top
                        // of the current one.
                        Text(
                            stringResource(R.string.see_all_plan),
                            modifier = Modifier
                                .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 8.dp)
                                .fillMaxWidth()
                                .background(
                                    color = ColorTransparent,
                                    shape = RectangleShape
                                )
                                .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 10.dp)
                                .clickableSingle{
                                    // The default Json configuration leaves out properties equal
                                    // to their defaults, so this encodes to "{}" and the route
                                    // ends in "?parametersArg={}".
                                    val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" +
                                        Json.encodeToString(
                                            SubscriptionArg.serializer(),
                                            SubscriptionArg("launch_app", "launch_app")
                                        )
                                    // A Timber tag applies only to the next log call on this
                                    // thread, which is why it sits directly before Timber.d.
                                    Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                                    Timber.d(route)
                                    // No navigation options are given, so the new destination is
                                    // pushed without popping this screen.
                                    navController.navigate(route, null, null)
                                },
                            textDecoration = TextDecoration.Underline,
                            textAlign = TextAlign.Center,
                            style = AppTextStyle.typography.caption.copy(
                                color = ColorWhite,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        // Bottom padding is 30dp when exactly one package is listed and 20dp
                        // otherwise, including an empty list.
                        Text(
                            stringResource(R.string.cancel_anytime),
                            modifier = Modifier
                                .padding(
                                    start = 20.dp,
                                    end = 20.dp,
                                    bottom = if (listPackage.value.size == 1) 30.dp else 20.dp
                                )
                                .background(
                                    color = ColorTransparent,
                                    shape = RectangleShape
                                )
                                .fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            style = AppTextStyle.typography.caption.copy(
                                color = ColorWhite,
                                fontSize = 13.sp
                            )
                        )
                        PrivatePolicy()
                        SubscriptionTos()
                    }

                }
            }
        }
        // Declared after the list so it stays fixed at the top start while the content scrolls
        // beneath it.
        Box(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.CenterStart
        ) {
            Image(
                painter = painterResource(R.drawable.ic_close_introsubs),
                contentDescription = "ic_close",
                modifier = Modifier.clickableSingle{
                    // Same rule as the premium exit: a non-blank brand name pops and then opens
                    // DiscoverScreen, otherwise the screen only pops.
                    if (!arg?.brandName.isNullOrBlank()){
                        navController.cusPopStack(ScreenName.SubscriptionScreen)
                        navController.cusNavigate(ScreenName.DiscoverScreen)
                    }
                    else navController.cusPopStack(ScreenName.SubscriptionScreen)
                }
            )

        }

    }
}


/**
 * Shows the subscription terms bundled in assets under text/subscription_tos.txt, in 12sp white
 * caption text.
 */
@Composable
fun SubscriptionTos() {
    val context = LocalContext.current
    // Not remembered, so the asset is read synchronously on each recomposition of this function; a
    // missing file makes AssetManager.open throw.
    val tosText = context.readTextFromAsset("text/subscription_tos.txt")
    val textStyle = AppTextStyle.typography.caption.copy(
        color = ColorWhite,
        fontSize = 12.sp
    )
    return Text(
        tosText,
        modifier = Modifier.padding(start = 8.dp, end = 8.dp, bottom = 15.dp),
        style = textStyle
    )

}

/**
 * Reads a whole asset file into one string using UTF-8, the default charset of bufferedReader; use
 * closes the reader even if reading throws.
 */
fun Context.readTextFromAsset(fileName: String): String {
    return this.assets.open(fileName).bufferedReader().use {
        it.readText()
    }
}
