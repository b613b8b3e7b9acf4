/*
 * Builds the introductory subscription paywall in Jetpack Compose: a black, full-screen list
 * holding a single content item, with a close button layered over it, plus two package pickers and
 * a gradient title. IntroSubsScreen collects the view model's state and the app-wide storekit
 * state, passes the navigation argument to the view model, and closes itself by popping
 * IntroSubscription when the user becomes premium or taps close. ListPackageIntro and
 * ListPackageIntroV2 read only listPackage.value and report taps through clickItem, so selection
 * and purchase stay with the caller. V2 builds its labels by filling placeholders in strings
 * fetched through AppUtil.getValueKey.
 */
package co.garrebex.remote.universal.ui.screen.subscription.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.activity.App
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusPopStack
import co.garrebex.remote.universal.ui.composables.linearMirrorGradient
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionViewModel
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color1F4
import co.garrebex.remote.universal.ui.theme.Color2F1
import co.garrebex.remote.universal.ui.theme.Color323
import co.garrebex.remote.universal.ui.theme.Color53FF
import co.garrebex.remote.universal.ui.theme.Color8E4
import co.garrebex.remote.universal.ui.theme.Color8EE
import co.garrebex.remote.universal.ui.theme.Color9FF
import co.garrebex.remote.universal.ui.theme.ColorA31
import co.garrebex.remote.universal.ui.theme.ColorAFF
import co.garrebex.remote.universal.ui.theme.ColorB2AFF
import co.garrebex.remote.universal.ui.theme.ColorBlack
import co.garrebex.remote.universal.ui.theme.ColorE2AFF
import co.garrebex.remote.universal.ui.theme.ColorFF9
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.util.AppUtil
import co.garrebex.remote.universal.widget.clickableSingle
import unnamed.SubscriptionPackage
import co.garrebex.remote.universal.widget.findActivity

/**
 * Screen entry point; all of its side effects are LaunchedEffects, so each one runs once when its
 * key changes rather than on every recomposition.
 */
@Composable
fun IntroSubsScreen(
    navController: NavController,
    viewModel: SubscriptionViewModel = hiltViewModel(),
    arg: SubscriptionArg?
) {
    val viewState by viewModel.viewState.collectAsStateWithLifecycle()
    // Premium status comes from the App singleton's flow, not from the view model, so a purchase
    // finished anywhere in the app is seen here.
    val storekitState by App.instance().storekitStateFlow.collectAsStateWithLifecycle()

    // Keyed on arg so the view model is updated again only when a different argument object
    // arrives.
    LaunchedEffect(arg) { viewModel.setArg(arg) }

    // The key is the negated premium flag, so the effect runs on first composition and again each
    // time the flag flips. If the user is already premium on entry, or becomes premium later, the
    // screen pops itself; when the flag flips back, the effect reruns but pops nothing.
    LaunchedEffect(!storekitState.isPremium()) {
        if (storekitState.isPremium()) {
            navController.cusPopStack(ScreenName.IntroSubscription)
        }
    }

    // Keyed on the package list, so each new list from the view model creates a fresh
    // MutableState, and children holding the old state object stop seeing updates.
    val listPackage = remember(viewState.managementIntroSubsPackage) {
        mutableStateOf(viewState.managementIntroSubsPackage)
    }
    // Unlike listPackage, this state object is created once and kept; the effect below copies each
    // new benefit list into it, so children keep the same instance.
    val listBenefit = remember { mutableStateOf(viewState.listBenefitIntroSubs) }

    // Runs whenever the view model emits a different benefit list, which keeps listBenefit in step
    // without recreating it.
    LaunchedEffect(viewState.listBenefitIntroSubs) {
        listBenefit.value = viewState.listBenefitIntroSubs
    }

    // Height of the current configuration in dp, passed as a plain float for the content item to
    // size itself against.
    val heightScreen = LocalConfiguration.current.screenHeightDp.toFloat()

    // A constant key makes the show event fire once each time this screen enters composition, not
    // on recompositions.
    LaunchedEffect(true) {
        AnalyticHelper.sendEventSubsIntroShow()
    }

    // Resolves the Activity behind the Compose context, which the content item needs.
    val localActivity = LocalContext.current.findActivity()

    val listState = rememberLazyListState()

    // Scrolls the list 350 pixels with an animation once on entry, so the user sees that the
    // content continues below the first screen.
    LaunchedEffect(Unit) {
        listState.animateScrollBy(350f)
    }

    // Children of a Box are drawn in order, so the close button declared after the list stays on
    // top of it while the list scrolls.
    Box {

        LazyColumn(
            state = listState,
            modifier = Modifier
                .fillMaxSize()
                .background(ColorBlack),
            reverseLayout = false,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item {
                // The list has exactly one item. IntroSubscriptionListItem is called with the
                // screen state and then invoked with this item's scope, so its result runs as the
                // item content.
                IntroSubscriptionListItem(
                    heightScreen,
                    listPackage,
                    listBenefit,
                    viewModel,
                    localActivity,
                    navController
                )(this)
            }
        }

        // Pins the close icon to the top-start corner with 16 dp insets over the scrolling
        // content.
        Box(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp)
                .fillMaxWidth(1f),
            contentAlignment = Alignment.CenterStart
        ) {
            Image(
                painter = painterResource(R.drawable.ic_close_introsubs),
                contentDescription = "ic_close",
                modifier = Modifier.clickableSingle {
                    // Closing pops to the same destination as the premium effect above, so tapping
                    // close and buying both leave through one exit.
                    navController.cusPopStack(ScreenName.IntroSubscription)
                }
            )
        }
    }
}

/**
 * Vertical stack of package cards; a tap on any card passes that package to clickItem and changes
 * nothing here.
 */
@Composable
fun ListPackageIntro(
    listPackage: MutableState<List<SubscriptionPackage>>,
    clickItem: (SubscriptionPackage) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Iterates the current snapshot of the state, so replacing listPackage.value recomposes
        // the cards; an empty list draws nothing.
        listPackage.value.forEach { remotePackage ->
            Box(
                modifier = Modifier
                    .padding(horizontal = 24.dp, vertical = 6.dp)
                    .clickableSingle {
                        clickItem(remotePackage)
                    }
                    .height(58.dp)
                    .fillMaxWidth(1f), contentAlignment = Alignment.BottomStart
            ) {
                // A card with no remotePackage, or with isHighLight false or null, falls back to
                // the flat style.
                val colors = if (remotePackage.remotePackage?.isHighLight == true) {
                    listOf(
                        Color8EE,
                        Color1F4,
                        ColorFF9,
                        ColorE2AFF,
                        ColorB2AFF
                    )
                } else {
                    // Two copies of the same color give a uniform fill through the same
                    // linearGradient call used for highlighted cards.
                    listOf(
                        Color323,
                        Color323
                    )
                }
                Column(
                    Modifier
                        .padding(start = 5.dp, top = 5.dp, end = 5.dp)
                        .fillMaxSize()
                        .background(
                            Brush.linearGradient(colors), RoundedCornerShape(12.dp)
                        )
                        .padding(horizontal = 20.dp), verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // Compares with the empty string, so a title that is only whitespace still
                    // takes a line.
                    if (remotePackage.getTitle() != "")
                        Text(
                            text = remotePackage.getTitle(),
                            style = AppTextStyle.typography.body1.copy(
                                color = ColorWhite,
                                fontWeight = FontWeight.ExtraBold
                            )
                        )

                    // Only one secondary line is shown: trial text wins over the subtitle, and
                    // when both are empty the card shows just the title.
                    if (remotePackage.getTrialText() != "") {
                        Text(
                            text = remotePackage.getTrialText(),
                            style = AppTextStyle.typography.h4.copy(
                                color = ColorWhite,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium
                            ),
                            textAlign = TextAlign.Center
                        )
                    } else if (remotePackage.getSubtitle() != "") {
                        Text(
                            text = remotePackage.getSubtitle(),
                            style = AppTextStyle.typography.h4.copy(
                                color = ColorWhite,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium
                            )
                        )
                    }

                }

                // The discount badge needs a remotePackage and a discount above zero. For example,
                // discount 30 gives the label "-30%".
                remotePackage.remotePackage?.let { item ->
                    if (item.discount > 0)
                        Box(
                            modifier = Modifier
                                .padding(bottom = 8.dp)
                                .fillMaxSize(1f),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_discount_lifetime),
                                contentDescription = ""
                            )
                            // The label is rotated -45 degrees so it lies along the corner ribbon
                            // image under it.
                            Text(
                                text = "-" + item.discount + "%",
                                modifier = Modifier
                                    .rotate(-45f)
                                    .padding(end = 8.dp, bottom = 14.dp),
                                style = AppTextStyle.typography.caption.copy(
                                    color = ColorWhite,
                                    fontWeight = FontWeight.Black
                                )
                            )
                        }
                }

            }
        }

    }

}

/**
 * Newer picker: each package becomes a pill, with an optional headline above it when the package
 * has a trial.
 */
@Composable
fun ListPackageIntroV2(
    listPackage: MutableState<List<SubscriptionPackage>>,
    clickItem: (SubscriptionPackage) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        listPackage.value.forEach { remotePackage ->
            val isHasTrial = remotePackage.remotePackage?.dayTrial?.let {
                it > 0
            } ?: false
            Column(horizontalAlignment = Alignment.CenterHorizontally) {

                if (isHasTrial) {
                    // Inside this branch dayTrial is already above zero, so trial is its decimal
                    // text, for example "7".
                    val trial =
                        remotePackage.remotePackage?.dayTrial?.let { if (it > 0) it.toString() else "" }
                            ?: ""
                    val subName = remotePackage.remotePackage?.subName
                    // The headline template comes from AppUtil.getValueKey(subName). {daytrial} is
                    // replaced case-insensitively, while {price} and {sub} must match exactly. A
                    // template "{daytrial} days free, then {price}" with dayTrial 7 reads "7 days
                    // free, then " followed by formattedPrice. A lookup that is not a String
                    // yields an empty headline.
                    val formatText =
                        (AppUtil.getValueKey(subName) as? String)?.replace(
                            "{daytrial}", trial, ignoreCase = true
                        )?.replace("{price}", remotePackage.formattedPrice)?.replace(
                            "{sub}", remotePackage.getTitle()
                        ) ?: ""

                    Text(
                        text = formatText,
                        style = AppTextStyle.typography.h3.copy(
                            color = ColorAFF, fontSize = 14.sp, fontWeight = FontWeight.Medium
                        )
                    )
                }

                // The whole 64 dp box is the tap target, badge included, so tapping the discount
                // also selects the package.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 6.dp)
                        .clickableSingle {
                            clickItem(remotePackage)
                        }
                        .height(64.dp)
                        .fillMaxWidth(1f), contentAlignment = Alignment.BottomStart
                ) {
                    // CircleShape on a wide box rounds the short ends fully, which gives a pill;
                    // the fill color shows whether the package has a trial.
                    Row(
                        Modifier
                            .padding(start = 5.dp, top = 3.dp, end = 5.dp)
                            .fillMaxSize()
                            .background(
                                if (isHasTrial) Color53FF
                                else ColorA31, CircleShape
                            )
                            .padding(horizontal = 20.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Trial pills show only the trialText template with its day count and no
                        // price.
                        if (isHasTrial) {
                            val trial =
                                remotePackage.remotePackage?.dayTrial?.let {
                                    if (it > 0) it.toString() else ""
                                } ?: ""
                            val subName = remotePackage.remotePackage?.trialText
                            // Only {daytrial} is replaced here; any other placeholder in this
                            // template is shown as it stands.
                            val formatTrial =
                                (AppUtil.getValueKey(subName) as? String)?.replace(
                                    "{daytrial}",
                                    trial,
                                    ignoreCase = true
                                )
                                    ?: ""
                            Text(
                                text = formatTrial,
                                style = AppTextStyle.typography.h1.copy(
                                    color = ColorWhite, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold
                                )
                            )
                        } else {
                            // Any exception inside the block, including a failed cast, leaves both
                            // texts empty instead of breaking composition.
                            val (priceText, subText) = try {
                                // The cast to String throws when the lookup returns null or
                                // another type, and the catch below then turns that into two empty
                                // texts.
                                val name = AppUtil.getValueKey(remotePackage.remotePackage?.name) as String

                                // A blank label means the pill shows no price and no period.
                                if (name.isBlank()) Pair("", "")
                                else {
                                    val text = AppUtil.getValueKey(remotePackage.remotePackage?.name) as String
                                    // Packages whose store name contains "Lifetime" use the
                                    // one-time offer price. All others use the first pricing phase
                                    // of the first subscription offer, and an empty offer list or
                                    // phase list gives an empty price.
                                    val priceText =
                                        if (remotePackage.storagePackage.name.contains("Lifetime")) remotePackage.storagePackage.oneTimeOfferDetails?.formattedPrice
                                            ?: ""
                                        else remotePackage.storagePackage.subscriptionOfferDetails.let {
                                            if (it.isEmpty()) "" else it.first().pricingPhases.firstOrNull()?.formattedPrice
                                                ?: ""
                                        }
                                    // strip the "{...}" placeholder, slashes and spaces to get the period label
                                    val months = Regex("\\{.*?\\}").find(text)?.value

                                    // For example, "{price}/month" matches "{price}", leaving
                                    // "/month", and then "month" once the slash is removed. The
                                    // regex is non-greedy and find returns only the first match,
                                    // so any later brace group stays in the label.
                                    val subText =
                                        text.replace(months ?: "", "").replace("/", "").replace(" ", "")

                                    Pair(priceText, subText)
                                }
                            } catch (e: Exception) {
                                Pair("", "")
                            }

                            // The price takes the remaining width and is cut to one line with an
                            // ellipsis, so the period label on the right is never pushed out.
                            Text(
                                text = priceText,
                                modifier = Modifier.weight(1f),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = AppTextStyle.typography.h4.copy(
                                    color = ColorWhite,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            )
                            Text(
                                text = subText,
                                style = AppTextStyle.typography.h1.copy(
                                    color = ColorWhite,
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.ExtraBold
                                )
                            )
                        }
                    }

                    // Badge value is null unless remotePackage exists with a discount above zero,
                    // so a zero or negative discount shows no badge.
                    val discount = remotePackage.remotePackage?.let { rp ->
                        if (rp.discount > 0) rp.discount else null
                    }
                    if (discount != null) {
                        // The badge is a fixed 46 by 20 dp tag at the top-end of the box, inset 24
                        // dp to line up with the pill's edge.
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .offset(y = 0.dp)
                                .padding(end = 24.dp)
                                .size(
                                    width = 46.dp, height = 20.dp
                                )
                        ) {
                            Image(
                                painter = painterResource(R.drawable.bg_discount),
                                contentDescription = "",
                                modifier = Modifier.fillMaxSize()
                            )
                            Text(
                                text = "-$discount%",
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .padding(start = 3.dp),
                                style = AppTextStyle.typography.caption.copy(
                                    color = ColorWhite,
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Black
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Two-line heading in which each line pairs a thin gradient word with a semibold white word,
 * separated by an unstyled space.
 */
@Composable
fun TitleIntroSubs() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // One Text with an annotated string, so the gradient span and the white span share a
        // baseline and wrap as a single paragraph.
        Text(
            buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        brush = linearMirrorGradient(
                            listOf(
                                Color8E4,
                                Color2F1,
                                Color9FF,
                            )
                        ),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Thin
                    )
                ) {
                    append(stringResource(R.string.ultra))
                }
                // An empty SpanStyle leaves the space with the Text's default style, so it takes
                // neither neighbour's gradient nor weight.
                withStyle(style = SpanStyle()) {
                    append(" ")
                }
                withStyle(
                    style = SpanStyle(
                        color = ColorWhite,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                ) {
                    append(stringResource(R.string.all_in_))
                }
            }
        )
        // The second line repeats the first line's styling, so changes to the gradient colors or
        // sizes must be made in both places.
        Text(
            buildAnnotatedString {

                withStyle(
                    style = SpanStyle(
                        brush = linearMirrorGradient(
                            listOf(
                                Color8E4,
                                Color2F1,
                                Color9FF,
                            )
                        ),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Thin
                    )
                ) {
                    // uppercase() with no locale uses the root locale, so the word is capitalised
                    // the same way on every device language.
                    append(stringResource(R.string.universal).uppercase())
                }
                withStyle(style = SpanStyle()) {
                    append(" ")
                }
                withStyle(
                    style = SpanStyle(
                        color = ColorWhite,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                ) {
                    append(stringResource(R.string.remote))
                }

            }
        )
    }
}
