/*
 * Renders a full-screen intro subscription offer in Jetpack Compose, driven by
 * IntroSubsViewModel's view state and by the premium flag in App's storekit state flow. The
 * benefit strings and subscription packages are copied from the view state into remembered
 * holders, and the whole layout is drawn as one scrolling block over a background image. Tapping a
 * package card posts a Purchase action with the host activity, and the close icon posts
 * CloseTopPressed and then pops this screen. The screen also removes itself as soon as the
 * storekit state reports premium, and a link opens one of two full subscription screens, chosen by
 * remote config.
 */
package co.garrebex.remote.universal.ui.screen.intro_subs.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.App
import unnamed.SubscriptionPackage
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusNavigate
import co.garrebex.remote.universal.navigation.cusPopStack
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.composables.linearMirrorGradient
import co.garrebex.remote.universal.ui.screen.intro_subs.viewmodel.IntroSubsViewModel
import co.garrebex.remote.universal.ui.screen.intro_subs.viewmodel.IntroSubscriptionAction
import co.garrebex.remote.universal.ui.screen.subscription.view.PrivatePolicy
import co.garrebex.remote.universal.ui.screen.subscription.view.SubscriptionTos
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color1F4
import co.garrebex.remote.universal.ui.theme.Color1FF
import co.garrebex.remote.universal.ui.theme.Color2F1
import co.garrebex.remote.universal.ui.theme.Color323
import co.garrebex.remote.universal.ui.theme.Color3CFF
import co.garrebex.remote.universal.ui.theme.Color8E4
import co.garrebex.remote.universal.ui.theme.Color8EE
import co.garrebex.remote.universal.ui.theme.Color9FF
import co.garrebex.remote.universal.ui.theme.ColorB2AFF
import co.garrebex.remote.universal.ui.theme.ColorBlack
import co.garrebex.remote.universal.ui.theme.ColorE2AFF
import co.garrebex.remote.universal.ui.theme.ColorFF9
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle
import co.garrebex.remote.universal.widget.findActivity

@Composable
fun IntroSubsScreen(
    navController: NavHostController,
    model: IntroSubsViewModel = hiltViewModel()
) {
    // Collected with lifecycle awareness, so updates stop while the screen is below STARTED and
    // each new view state triggers recomposition.
    val introState by model.viewState.collectAsStateWithLifecycle()
    // Shared app-wide purchase state; only isPremium is read here, to decide when to leave the
    // screen.
    val appState by App.instance().storekitStateFlow.collectAsStateWithLifecycle()

    // Leave the screen once the user is premium
    LaunchedEffect(!appState.isPremium) {
        // The effect restarts whenever the premium flag flips, and it also runs on first
        // composition, so a user who is already premium on entry is popped at once.
        if (appState.isPremium) {
            navController.cusPopStack(ScreenName.IntroSubscription)
        }
    }

    // Seeded with the packages present at first composition; the effect below overwrites it
    // whenever the view state's list changes, so the new list shows in the recomposition that
    // follows.
    val listPackage = remember { mutableStateOf(introState.introSubPackages) }
    LaunchedEffect(introState.introSubPackages) {
        listPackage.value = introState.introSubPackages
    }

    // Same pattern as the package list: the initial benefits are captured once and later lists are
    // copied in by the keyed effect.
    val listBenefit = remember { mutableStateOf(introState.listBenefit) }
    LaunchedEffect(introState.listBenefit) {
        listBenefit.value = introState.listBenefit
    }
    // Screen height in dp, used below to push the headline down by a third of the screen, e.g. a
    // 780dp-tall screen gives a 260dp spacer.
    val height = LocalConfiguration.current.screenHeightDp.dp
    // Holds a single item, so the whole offer scrolls as one unit rather than being composed
    // lazily piece by piece.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(ColorBlack),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {

            Box {
                // Stretched to the full width behind the Column, which is overlaid in the same Box
                // so every control sits on top of the artwork.
                Image(
                    painter = painterResource(id = R.drawable.bg_intro_subs),
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillWidth
                )
                Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Box(
                        modifier = Modifier
                            .padding(start = 16.dp, top = 16.dp)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_close_introsubs),
                            contentDescription = "ic_close",
                            modifier = Modifier.clickableSingle {
                                // The action is posted to the model before the navigation pop, so
                                // the model receives it while this screen is still on the back
                                // stack.
                                model.postAction(IntroSubscriptionAction.CloseTopPressed)
                                navController.cusPopStack(ScreenName.IntroSubscription)
                            }
                        )
                    }
                    // Leaves room for the upper part of the background image before the title
                    // block starts.
                    VSpacing(height / 3)

                    Column(
                        modifier = Modifier
                            .padding(horizontal = 24.dp)
                            .fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        TitleSubs()
                        Image(
                            painter = painterResource(id = R.drawable.ic_divider_intro_sub),
                            contentDescription = ""
                        )
                    }
                    Column(
                        modifier = Modifier
                            .padding(
                                start = 24.dp,
                                end = 24.dp,
                                bottom = 20.dp
                            )
                            .fillMaxWidth()
                    ) {
                        // The entry at index 0 never gets a check row; an empty Box takes its
                        // place. A list of four strings therefore shows three benefit rows.
                        listBenefit.value.forEachIndexed { index, it ->
                            if (index >= 1) {

                                Row(
                                    modifier = Modifier.padding(top = 20.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // A 24dp circle filled with a vertical two-colour gradient
                                    // acts as the badge behind the black-tinted check icon.
                                    Box(
                                        modifier = Modifier
                                            .padding(end = 12.dp)
                                            .size(24.dp)
                                            .background(
                                                brush = Brush.verticalGradient(listOf(Color3CFF, Color1FF)),
                                                shape = CircleShape
                                            ),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Image(
                                            painter = painterResource(id = R.drawable.ic_subs_intro_check),
                                            contentDescription = "",
                                            colorFilter = ColorFilter.tint(ColorBlack)
                                        )
                                    }
                                    Text(
                                        text = it,
                                        style = AppTextStyle.typography.h1.copy(
                                            color = ColorWhite,
                                            fontSize = 14.sp
                                        )
                                    )
                                }
                            } else Box(
                                modifier = Modifier
                            )
                        }
                    }
                    // The MutableState holder itself is passed, so ListPackage reads the current
                    // value when it composes.
                    ListPackage(listPackage, model)
                    Text(text = stringResource(id = R.string.see_all_plan),
                        modifier = Modifier
                            .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 8.dp)
                            .fillMaxWidth()
                            .background(ColorTransparent)
                            .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 10.dp)
                            .clickableSingle {
                                // The destination is picked on each tap from
                                // RemoteConfigService.enableNewSubs(), so a changed config value
                                // takes effect without recreating this screen.
                                navController.cusNavigate(
                                    if (RemoteConfigService.enableNewSubs()) ScreenName.SubscriptionScreenNew
                                    else ScreenName.SubscriptionScreen,
                                    true
                                )
                            },
                        textDecoration = TextDecoration.Underline,
                        textAlign = TextAlign.Center,
                        style = AppTextStyle.typography.h1.copy(
                            color = ColorWhite,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Black
                        ))

                    // When exactly one package is shown the bottom gap grows to 30dp; with any
                    // other count it stays at 20dp.
                    Text(
                        text = stringResource(id = R.string.cancel_anytime),
                        modifier = Modifier
                            .padding(
                                start = 20.dp,
                                end = 20.dp,
                                bottom = if (listPackage.value.size == 1) 30.dp else 20.dp
                            )
                            .background(ColorTransparent)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = AppTextStyle.typography.h1.copy(color = ColorWhite, fontSize = 13.sp)
                    )
                    // The privacy policy and terms composables close the scrolling block, below
                    // the cancel note.
                    PrivatePolicy()
                    SubscriptionTos()
                }
            }
        }
    }

}


/**
 * Draws one tappable 58dp card per package in list order; tapping a card posts a Purchase action
 * carrying that package and the host activity to the view model.
 */
@Composable
private fun ListPackage(
    listPackage: MutableState<List<SubscriptionPackage>>,
    model: IntroSubsViewModel
) {
    // The activity is resolved once per composition and captured by every card's click lambda for
    // the purchase action; the context is used for package titles.
    val activity = LocalContext.current.findActivity()
    val context = LocalContext.current
    val listMutablePackages = listPackage.value
    Column {
        listMutablePackages.forEachIndexed { index, it ->
            Box(
                modifier = Modifier
                    .padding(horizontal = 24.dp, vertical = 6.dp)
                    .clickableSingle {
                        // The click handler is set before height and width in the modifier chain,
                        // so the whole padded 58dp area responds to taps.
                        model.postAction(IntroSubscriptionAction.Purchase(it, activity))
                    }
                    .height(58.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.BottomStart
            ) {
                // Lifetime packages and the last package get the highlighted gradient
                val color = if (!it.isLifetime && index != listMutablePackages.size - 1) listOf(Color323, Color323) else
                    listOf(Color8E4, Color8EE, Color1F4, ColorFF9, ColorE2AFF, ColorB2AFF)
                // Inset 5dp from the start, top and end of the card while the Box aligns content
                // to its bottom start, which leaves a margin around the coloured card for the
                // lifetime badge drawn later in the same Box.
                Row(
                    modifier = Modifier
                        .padding(start = 5.dp, top = 5.dp, end = 5.dp)
                        .fillMaxSize()
                        .background(
                            brush = Brush.linearGradient(
                                color
                            ),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A non-empty promotion text replaces both title and price. Otherwise the
                    // title, if non-empty, and the price are pushed to opposite ends by
                    // SpaceBetween; with an empty title the price alone sits at the start.
                    if (it.promotionText != "") {
                        Text(
                            text = it.promotionText,
                            textAlign = TextAlign.Center,
                            style = AppTextStyle.typography.h1.copy(
                                color = ColorWhite,
                                fontSize = 14.sp
                            )
                        )
                    } else {
                        // getTitle is evaluated twice here, once for the check and once for
                        // display, both with the same context.
                        if (it.getTitle(context) != "")
                            Text(
                                text = it.getTitle(context),
                                style = AppTextStyle.typography.body1.copy(
                                    color = ColorWhite,
                                    fontWeight = FontWeight.Black
                                )
                            )
                        Text(
                            text = it.price,
                            style = AppTextStyle.typography.h1.copy(color = ColorWhite, fontSize = 14.sp)
                        )
                    }
                }
                // Composed after the Row, so the ribbon image and its discount label are drawn
                // above the card.
                if (it.isLifetime) {
                    Box(
                        modifier = Modifier
                            .padding(bottom = 8.dp)
                            .fillMaxHeight(),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_discount_lifetime),
                            contentDescription = "",
                        )
                        // The discount comes from the package's remoteConfig through a safe call;
                        // if remoteConfig is null the template renders the word null, e.g.
                        // "-null%". The -45 degree rotation lays the label diagonally on the
                        // ribbon.
                        Text(
                            text = "-${it.remoteConfig?.discount}%",
                            modifier = Modifier
                                .rotate(-45f)
                                .padding(end = 8.dp, bottom = 14.dp),
                            style = AppTextStyle.typography.caption.copy(
                                color = ColorWhite,
                                fontWeight = FontWeight.ExtraLight
                            )
                        )
                    }
                }
            }
        }
    }
}
/**
 * Builds the two-line headline; each line pairs a bold 24sp word painted with a mirrored gradient
 * brush with a white medium-weight 24sp word.
 */
@Composable
private fun TitleSubs() {
    Column {
        Text(text = buildAnnotatedString {
            // The brush is applied through SpanStyle, so the gradient fills the glyphs of this
            // span only and not the whole Text.
            withStyle(SpanStyle(brush = linearMirrorGradient(
                listOf(Color8E4, Color2F1, Color9FF)
            ), fontSize = 24.sp, fontWeight = FontWeight.Bold)) {
                append(stringResource(id = R.string.ultra))
            }
            // The separating space gets an empty style, so it keeps the Text's default styling
            // rather than either neighbour's.
            withStyle(SpanStyle()) {
                append(" ")
            }
            withStyle(SpanStyle(color = ColorWhite, fontSize = 24.sp, fontWeight = FontWeight.W500)) {
                append(stringResource(id = R.string.all_in_))
            }
        })
        Text(text = buildAnnotatedString {
            withStyle(SpanStyle(brush = linearMirrorGradient(
                listOf(Color8E4, Color2F1, Color9FF)
            ), fontSize = 24.sp, fontWeight = FontWeight.Bold)) {
                // uppercase() without arguments uses Kotlin's invariant-locale rules, so the
                // result does not depend on the device language's casing rules.
                append(stringResource(id = R.string.universal).uppercase())
            }
            withStyle(SpanStyle()) {
                append(" ")
            }
            withStyle(SpanStyle(color = ColorWhite, fontSize = 24.sp, fontWeight = FontWeight.W500)) {
                append(stringResource(id = R.string.remote))
            }
        })
    }
}
