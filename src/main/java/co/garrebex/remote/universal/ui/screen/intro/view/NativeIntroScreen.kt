/*
 * Shows an onboarding flow with a language wheel on the first page, intro slides on the later
 * pages, a Next button with page dots, a native ad, and a rating dialog that leads to the home
 * screen. The pager cannot be swiped, so only the Next handlers move it, and they share
 * pagerState, pickerState and the onShowRating flag with the rest of the screen. On page 0, Next
 * first posts the language chosen on the wheel and then advances. On the last page, or when Skip
 * is tapped, Next sets onShowRating instead of advancing. Both dialog callbacks then remove the
 * intro route and navigate home with a HomeArg encoded into the route.
 */
package co.garrebex.remote.universal.ui.screen.intro.view

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.config.AppEnvConfig
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.data.ads.LargeAppNativeAdCompose
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusPopStack
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.screen.home.HomeArg
import co.garrebex.remote.universal.ui.screen.intro.viewmodel.IntroAction
import co.garrebex.remote.universal.ui.screen.intro.viewmodel.IntroViewModel
import co.garrebex.remote.universal.ui.screen.language.view.LanguageAction
import co.garrebex.remote.universal.ui.screen.language.view.LanguageViewModel
import co.garrebex.remote.universal.ui.screen.language.view.listCountry
import co.garrebex.remote.universal.ui.screen.rating.view.DialogRatingBasic
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color287
import co.garrebex.remote.universal.ui.theme.Color2F1
import co.garrebex.remote.universal.ui.theme.Color66FF
import co.garrebex.remote.universal.ui.theme.Color7FF
import co.garrebex.remote.universal.ui.theme.Color8E4
import co.garrebex.remote.universal.ui.theme.Color9FF
import co.garrebex.remote.universal.ui.theme.ColorB9A
import co.garrebex.remote.universal.ui.theme.ColorBlack
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.sd.lib.compose.wheel_picker.FVerticalWheelPicker
import com.sd.lib.compose.wheel_picker.rememberFWheelPickerState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber

@OptIn(ExperimentalPagerApi::class)
@Composable
internal fun NativeIntroScreen(
    navController: NavController,
    introViewModel: IntroViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
    languageViewModel: LanguageViewModel = hiltViewModel()
) {
    // These three states are read through delegates, so any new value from the intro, language or
    // premium flows recomposes the whole screen; the premium state only changes padding here.
    val state by introViewModel.viewState.collectAsStateWithLifecycle()
    val stateLanguage by languageViewModel.viewState.collectAsStateWithLifecycle()
    val shopState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    val isSub = shopState.isPremium()
    // A new holder is created whenever the view model emits a list that is not equal to the
    // previous one, and every later read goes through listIntro.value.
    val listIntro = remember(key1 = state.listIntro) {
        mutableStateOf(state.listIntro)
    }
    val pagerState = rememberPagerState()
    // Shared flag: Next on the last page, Next on a one-page list, and Skip set it to true. The
    // dialog gets the MutableState itself, and tabCancel sets it back to false.
    val onShowRating = remember {
        mutableStateOf(false)
    }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val pickerState = rememberFWheelPickerState(listCountry.size)
    // Five copies of the country list so the wheel has room to scroll either way
    val supportLanguages = remember(Unit) {
        listCountry + listCountry + listCountry + listCountry + listCountry
    }
    // Recomputed only when the view model's current language changes, which restarts the scroll
    // effect below.
    val selectedLanguage = remember(stateLanguage.languageCurrent) {
        stateLanguage.languageCurrent
    }
    // Finds the current language in the first copy, then adds three copies' worth. For example,
    // with 10 countries and a match at 2, the wheel scrolls to 32, in the fourth copy. If the code
    // is not found (-1), nothing scrolls. If the key changes during the 200 ms delay, the effect
    // is cancelled and starts again.
    LaunchedEffect(selectedLanguage, supportLanguages) {
        var matchingIndex = supportLanguages.indexOfFirst { it.code == selectedLanguage.code }
        delay(200)
        if (matchingIndex >= 0) {
            matchingIndex += 3 * listCountry.size
            pickerState.scrollToIndex(matchingIndex)
        }
    }

    // Runs on first composition (page 0, step 1) and again on every page change, so steps are
    // reported 1-based.
    LaunchedEffect(key1 = pagerState.currentPage) {
        AnalyticHelper.sendEventIntroStep(index = pagerState.currentPage + 1)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ColorBlack),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // Gets two thirds of the height left after the button row, against the ad's weight of
            // 1. With user scrolling off, only animateScrollToPage in the Next handlers changes
            // the page.
            HorizontalPager(
                count = listIntro.value.size,
                modifier = Modifier.weight(2f),
                state = pagerState,
                userScrollEnabled = false
            ) { page ->
                if (page == 0) {
                    // Page 0 always shows the language wheel, whatever listIntro holds at index 0.
                    // Only pages 1 and up read their content from listIntro.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                    ) {
                        // The repeated list is empty only when listCountry is empty, and then page
                        // 0 stays blank.
                        if (supportLanguages.isNotEmpty()) {
                            FVerticalWheelPicker(
                                count = (supportLanguages.size),
                                state = pickerState,
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .fillMaxWidth()
                                    .padding(horizontal = AppDimens.mediumSpacing)
                                    .wrapContentHeight(),
                                itemHeight = 56.dp,
                                unfocusedCount = 3,
                                focus = {},
                            ) { index ->
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize(),
                                ) {
                                    // Guards the lookup so an index outside the repeated list
                                    // draws an empty row instead of throwing.
                                    if (index in 0..<supportLanguages.size) {
                                        Image(
                                            modifier = Modifier
                                                .padding(start = 24.dp)
                                                .size(24.dp)
                                                .align(Alignment.CenterStart),
                                            painter = painterResource(id = supportLanguages[index].icon),
                                            contentDescription = null,
                                        )
                                        Text(
                                            text = stringResource(id = supportLanguages[index].displayName),
                                            modifier = Modifier.align(Alignment.Center),
                                            textAlign = TextAlign.Center,
                                            style = AppTextStyle.typography.h1.copy(
                                                fontSize = 24.sp,
                                                lineHeight = 24.sp,
                                                color = ColorWhite
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // Makes sure page is a valid index before listIntro.value[page] is read for
                    // the image, titles and description.
                    if (page in 0..<listIntro.value.size) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top
                        ) {
                            // fillMaxWidth comes first and fixes the width, so fillMaxSize(0.6f)
                            // only changes the height, to 60% of the page.
                            Image(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .fillMaxSize(0.6f),
                                painter = painterResource(id = listIntro.value[page].image),
                                contentDescription = "",
                                contentScale = ContentScale.Fit
                            )
                            VSpacing(12.dp)
                            // The title is built from three spans: firstTitle in bold white, a
                            // space with the default style, and secondTitle painted with the
                            // three-colour gradient brush. Together they read as one centred line.
                            Text(
                                text = buildAnnotatedString {
                                    withStyle(
                                        style = SpanStyle(
                                            color = ColorWhite,
                                            fontSize = 24.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    ) {
                                        append(stringResource(id = listIntro.value[page].firstTitle))
                                    }
                                    withStyle(
                                        style = SpanStyle()
                                    ) {
                                        append(" ")
                                    }
                                    withStyle(
                                        style = SpanStyle(
                                            brush = Brush.linearGradient(
                                                listOf(
                                                    Color8E4,
                                                    Color2F1,
                                                    Color9FF
                                                )
                                            ),
                                            fontSize = 24.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    ) {
                                        append(stringResource(id = listIntro.value[page].secondTitle))
                                    }
                                },
                                textAlign = TextAlign.Center
                            )
                            // The fixed 50 dp height keeps this block the same size on every page,
                            // so the description gets no extra room however long it is.
                            Text(
                                text = stringResource(id = listIntro.value[page].description),
                                modifier = Modifier
                                    .padding(top = 8.dp)
                                    .height(50.dp)
                                    .background(ColorTransparent),
                                style = AppTextStyle.typography.body1.copy(
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal,
                                    color = ColorWhite
                                ),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
            // For premium users the row gets 30 dp extra top padding, and the page dots below add
            // 24 dp more of their own.
            Row(
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        top = if (isSub) 30.dp else 0.dp,
                        end = 16.dp
                    )
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Spacers with equal weight on both sides centre the Next button on the language
                // page, where no dots are shown.
                if (pagerState.currentPage == 0) {
                    Spacer(modifier = Modifier.weight(1f))
                    // Every copy in supportLanguages holds the same country at the same offset, so
                    // any wheel index picks the right language. The language is posted before the
                    // page moves. With a one-item list, the flow goes straight to the rating
                    // dialog instead.
                    ButtonNext(
                        onNext = {
                            if (pickerState.currentIndex in 0..<supportLanguages.size) {
                                languageViewModel.postAction(
                                    LanguageAction.ChangeLanguage(
                                        supportLanguages[pickerState.currentIndex],
                                        context
                                    )
                                )
                            }
                            if (listIntro.value.size > 1) {
                                scope.launch {
                                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                                }
                                // The scroll runs in a launched coroutine and takes frames to
                                // animate, so the page reported here is still the page being left
                                // (0).
                                introViewModel.postAction(IntroAction.ButtonPressed(pagerState.currentPage))
                            } else {
                                onShowRating.value = true
                            }
                        }
                    )
                    Spacer(modifier = Modifier.weight(1f))
                } else {
                    // Always three dots. With exactly three intro items, the dot matching
                    // currentPage is lit. Otherwise the dots are shifted by one: with four items,
                    // page 1 lights dot 0 and page 3 lights dot 2. With three items, dot 0 is
                    // never lit, because page 0 shows the centred button instead of the dots.
                    Row {
                        repeat(3) { index ->
                            Box(
                                modifier = Modifier
                                    .padding(top = if (isSub) 24.dp else 0.dp, end = if (index != 2) 4.dp else 0.dp)
                                    .width(8.dp)
                                    .height(8.dp)
                                    .background(
                                        color = if (listIntro.value.size == 3) {
                                            if (pagerState.currentPage == index) Color7FF else Color287
                                        } else {
                                            (if (pagerState.currentPage - 1 == index) Color7FF else Color287)
                                        },
                                        shape = RoundedCornerShape(10.dp)
                                    )
                            )
                        }
                    }
                    // On the last page this opens the rating dialog; on any other page it advances
                    // one page. In both cases ButtonPressed is posted afterwards with the current
                    // page, which the scroll has not yet changed.
                    ButtonNext(
                        onNext = {
                            if (pagerState.currentPage == listIntro.value.count() - 1) {
                                onShowRating.value = true
                            } else {
                                scope.launch {
                                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                                }
                            }
                            introViewModel.postAction(IntroAction.ButtonPressed(pagerState.currentPage))
                        }
                    )
                }
            }
            // The ad takes the remaining third of the weighted height, below a 12 dp gap.
            VSpacing(12.dp)
            LargeAppNativeAdCompose(modifier = Modifier.fillMaxWidth().weight(1f))
        }
        // Declared after the Column inside the same Box, so it is drawn on top of the pager: a
        // title on the language page, and a Skip link on every other page.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppDimens.regularSpacing, vertical = AppDimens.regularSpacing)
        ) {
            if (pagerState.currentPage == 0) {
                Text(
                    text = stringResource(id = R.string.intro_language),
                    modifier = Modifier.align(Alignment.TopCenter),
                    fontSize = 24.sp,
                    style = AppTextStyle.typography.h1.copy(
                        brush = Brush.horizontalGradient(
                            listOf(
                                Color8E4,
                                Color9FF
                            )
                        )
                    )
                )
            } else {
                Text(
                    text = stringResource(id = R.string.skip),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .clickableSingle {
                            // Skip reports the last page index with isSkip set, calls cusPopStack
                            // for the intro screen, and then raises the rating dialog, in that
                            // order.
                            introViewModel.postAction(IntroAction.ButtonPressed(listIntro.value.size - 1, isSkip = true))
                            navController.cusPopStack(ScreenName.IntroScreen)
                            onShowRating.value = true
                        },
                    style = AppTextStyle.typography.body1.copy(
                        fontWeight = FontWeight.Normal,
                        color = ColorB9A,
                    )
                )
            }

        }
    }
    // Both callbacks end the same way. They pop the intro route inclusively, serialize
    // HomeArg(true) to JSON, and URL-encode it. This gives the route as the home route followed by
    // ?parametersArg= and the encoded JSON, so braces and quotes survive as one query value. The
    // route is then logged and navigated to.
    DialogRatingBasic(
        onShowRating = onShowRating,
        navController = navController,
        tabCancel = {
            onShowRating.value = false
            navController.popBackStack(ScreenName.IntroScreen.route, inclusive = true)
            val args = HomeArg(true)
            val encodedArgs = Uri.encode(Json.encodeToString(args))
            val route = "${ScreenName.HomeScreen.route}?parametersArg=${encodedArgs}"
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation").d(route)
            navController.navigate(route, null, null)
        },
        tabSure = {
            val playStoreUrl = AppEnvConfig.playStoreUrl
            try {
                // The view intent on the configured store URL uses FLAG_ACTIVITY_NEW_TASK, which
                // lets it start from a context that is not an Activity. Any exception from
                // building or starting it is caught, and the navigation home runs either way.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ContextCompat.startActivity(context, intent, null)
            } catch (e: Exception) {
            }
            navController.popBackStack(ScreenName.IntroScreen.route, inclusive = true)
            val args = HomeArg(true)
            val encodedArgs = Uri.encode(Json.encodeToString(args))
            val route = "${ScreenName.HomeScreen.route}?parametersArg=${encodedArgs}"
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation").d(route)
            navController.navigate(route, null, null)
        }
    )
}

/**
 * A fixed 89 dp pill-shaped button that calls onNext through clickableSingle. Its gradient lists
 * the same colour twice, so it shows as a solid fill.
 */
@Composable
private fun ButtonNext(
    onNext: () -> Unit
) {
    Box(
        modifier = Modifier
            .width(89.dp)
            .clip(RoundedCornerShape(73.dp))
            .background(
                Brush.linearGradient(
                    listOf(
                        Color66FF,
                        Color66FF
                    )
                )
            )
            .clickableSingle(
                onClick = { onNext.invoke() }
            ),
        contentAlignment = Alignment.Center,


        ) {
        // The 12 dp vertical padding on the label sets the button's height, since the Box sets
        // only its width.
        Text(
            text = stringResource(id = R.string.next),
            modifier = Modifier.padding(vertical = 12.dp),
            style = AppTextStyle.typography.body1.copy(
                color = ColorWhite,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        )
    }
}
