/*
 * Builds the onboarding screen from three view models: the intro page list, the premium state, and
 * the current app language. The intro list decides the page count, the indicator bars and when
 * Continue becomes the last step. The premium flag only changes spacing. One boolean state,
 * onShowRating, is shared by Continue, Skip and the rating dialog: either button sets it, and the
 * dialog's callbacks leave the screen by popping the intro and opening Home. Page changes happen
 * only through the Continue button, and each change sends an analytics step.
 */
package co.garrebex.remote.universal.ui.screen.intro.view

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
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
import co.garrebex.remote.universal.data.ads.BannerAds
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.navigation.cusPopStack
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.screen.home.HomeArg
import co.garrebex.remote.universal.ui.screen.intro.viewmodel.IntroAction
import co.garrebex.remote.universal.ui.screen.intro.viewmodel.IntroViewModel
import co.garrebex.remote.universal.ui.screen.language.view.LangCountry
import co.garrebex.remote.universal.ui.screen.language.view.listCountry
import co.garrebex.remote.universal.ui.screen.language.view.LanguageViewModel
import co.garrebex.remote.universal.ui.screen.rating.view.DialogRatingBasic
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color2F1
import co.garrebex.remote.universal.ui.theme.Color5AFF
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
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * Onboarding pager. Page 0 is a language wheel and every later page shows an image, a two-part
 * title and a description. Continue moves one page forward, or opens the rating dialog on the last
 * page. Skip opens the dialog straight away.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
internal fun IntroScreen(
    navController: NavController,
    viewModel: IntroViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
    languageViewModel: LanguageViewModel = hiltViewModel()
) {
    // The view models are collected with collectAsStateWithLifecycle, so the screen recomposes
    // from their latest values only while the lifecycle is at least started.
    val uiState by viewModel.viewState.collectAsStateWithLifecycle()
    val globalState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    // isPremium feeds two paddings further down: 24 dp above the indicator bars and 50 dp below
    // the button when true, otherwise 0 dp and 10 dp.
    val isPremium = globalState.isPremium()

    val pickerState = rememberFWheelPickerState(listCountry.size)

    val languageState by languageViewModel.viewState.collectAsStateWithLifecycle()
    val current = languageState.languageCurrent
    // Keyed on the current language value, so a new selectedLanguage object appears only when that
    // value changes, and that restarts the scroll effect below.
    val selectedLanguage = remember(current) { languageState.languageCurrent }

    val items = uiState.listIntro

    // A new MutableState holding the list is created only when uiState.listIntro changes by
    // equality; otherwise the same holder survives recomposition, and listIntro.value is what the
    // pager, the indicator and the click logic read.
    val listIntro = remember(key1 = items) {
        mutableStateOf(uiState.listIntro)
    }

    // The language list is repeated five times so the wheel can start in the middle copy
    val supportLanguages: List<LangCountry> = remember(Unit) {
        listCountry + listCountry + listCountry + listCountry + listCountry
    }
    // Runs on first composition and again whenever the selected language changes; supportLanguages
    // is remembered once, so it never triggers a restart itself.
    LaunchedEffect(selectedLanguage, supportLanguages) {
        // indexOfFirst stops in the first copy, so find is either -1 or between 0 and
        // listCountry.size - 1.
        val find = supportLanguages.indexOfFirst { it.code == selectedLanguage.code }
        // If the language changes during this 200 ms wait, the effect is cancelled and restarted,
        // so only the latest selection is scrolled to.
        delay(200)
        // An unknown code gives -1, and the wheel then stays where it is.
        if (find >= 0) {
            // The target is the same language in the fourth copy: with 10 countries and find = 2,
            // the index is 10 * 3 + 2 = 32, which lies in the range 30..39, with three full copies
            // above and one below.
            pickerState.animateScrollToIndex(listCountry.size * 3 + find)
        }
    }

    val statePage = rememberPagerState()
    val onShowRating = remember { mutableStateOf(false) }
    val context = LocalContext.current

    // Keyed on the page index, so the event fires once at first composition with step 1 and again
    // on each page change; page 2 reports step 3.
    LaunchedEffect(statePage.currentPage) {
        AnalyticHelper.sendEventIntroStep(statePage.currentPage + 1)
    }

    // TopEnd alignment places the Skip box over the top-right corner of the full-screen column
    // below.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopEnd) {
        Column(
            modifier = Modifier.fillMaxSize().background(ColorBlack),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // User swiping is disabled, so pages change only through the Continue button's
            // scrollToPage call; an empty intro list gives a pager with no pages.
            HorizontalPager(
                count = listIntro.value.size,
                state = statePage,
                userScrollEnabled = false
            ) { id ->
                when (id) {
                    // Page 0 reads nothing from listIntro and shows only the language wheel, so
                    // the first entry of the list only adds to the page count.
                    0 -> {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(1f)
                                .fillMaxHeight(.7f)
                        ) {
                            // The wheel is drawn only when the repeated list has entries.
                            if (supportLanguages.isNotEmpty()) {
                                // The item lambda's index runs over the five-fold list, so each
                                // language appears five times as the wheel turns.
                                FVerticalWheelPicker(
                                    count = supportLanguages.size,
                                    state = pickerState,
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                        .fillMaxWidth(1f)
                                        .padding(horizontal = AppDimens.mediumSpacing)
                                        .wrapContentHeight(),
                                    itemHeight = 56.dp,
                                    unfocusedCount = 3,
                                    focus = {}
                                ) { index ->
                                    Box(
                                        modifier = Modifier.fillMaxSize()
                                    ) {
                                        // The flag icon is pinned to the start edge while the name
                                        // below is centred across the full width, so names line up
                                        // whatever the icon.
                                        Image(
                                            modifier = Modifier
                                                .padding(start = 24.dp)
                                                .size(24.dp)
                                                .align(Alignment.CenterStart),
                                            painter = painterResource(supportLanguages[index].icon),
                                            contentDescription = null
                                        )
                                        Text(
                                            modifier = Modifier.align(Alignment.Center),
                                            text = stringResource(
                                                id = supportLanguages[index].displayName
                                            ),
                                            textAlign = TextAlign.Center,
                                            style = AppTextStyle.typography.h1.copy(
                                                color = ColorWhite,
                                                fontSize = 24.sp,
                                                lineHeight = 24.sp
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }

                    else -> {
                        // Every page after the first reads its image, two title parts and
                        // description from listIntro.value at the pager index.
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The image takes 60% of the page height and is scaled to fill the
                            // width.
                            Image(
                                modifier = Modifier.fillMaxWidth(1f).fillMaxHeight(0.6f),
                                painter = painterResource(id = listIntro.value[id].image),
                                contentDescription = "",
                                contentScale = ContentScale.FillWidth
                            )
                            VSpacing(12.dp)
                            // The title is one annotated string, so both parts wrap together as a
                            // single centred paragraph.
                            Text(
                                text = buildAnnotatedString {
                                    withStyle(style = SpanStyle(color = ColorWhite, fontSize = 24.sp, fontWeight = FontWeight.Bold)) {
                                        append(stringResource(id = listIntro.value[id].firstTitle))
                                    }
                                    // An empty SpanStyle adds nothing, so the separating space
                                    // takes the Text's default style rather than the bold or
                                    // gradient style.
                                    withStyle(style = SpanStyle()) {
                                        append(" ")
                                    }
                                    // The second part is painted with a three-colour gradient
                                    // brush instead of a solid colour.
                                    withStyle(
                                        style = SpanStyle(
                                            brush = Brush.linearGradient(listOf(Color8E4, Color2F1, Color9FF)),
                                            fontSize = 24.sp,
                                            fontWeight = FontWeight.Bold,
                                        )
                                    ) {
                                        append(stringResource(id = listIntro.value[id].secondTitle))
                                    }
                                },
                                textAlign = TextAlign.Center
                            )
                            // A fixed 50 dp height keeps the indicator and button at the same
                            // position on every page, whatever the description's length.
                            Text(
                                text = stringResource(id = listIntro.value[id].description),
                                textAlign = TextAlign.Center,
                                style = AppTextStyle.typography.body1.copy(
                                    color = ColorWhite,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal
                                ),
                                modifier = Modifier
                                    .padding(top = 8.dp)
                                    .height(50.dp)
                                    .background(ColorTransparent)
                            )
                        }
                    }
                }
            }

            // One bar is drawn per intro entry; the bar for the current page is 20 dp wide in
            // Color7FF and the others are 8 dp wide and white.
            Row {
                for (i in listIntro.value.indices) {
                    val color = if (statePage.currentPage == i)
                        Color7FF else ColorWhite
                    // Only the bar at index 2 gets no end padding; in a three-entry list that is
                    // the last bar, so the row has no trailing gap.
                    Box(
                        modifier = Modifier
                            .padding(top = if (isPremium) 24.dp else 0.dp, end = if (i != 2) 4.dp else 0.dp)
                            .width(if (statePage.currentPage == i) 20.dp else 8.dp)
                            .height(8.dp)
                            .background(
                                color,
                                shape = RoundedCornerShape(10)
                            )
                    )
                }
            }
            VSpacing(20.dp)
            // The weighted spacer takes the leftover height, pushing the button and banner to the
            // bottom, while the 20 dp VSpacing above keeps a minimum gap.
            Spacer(modifier = Modifier.weight(1f, fill = true))
            // The scope is tied to this composition, so a scroll launched from a click is
            // cancelled if the screen leaves composition.
            val coroutineScope = rememberCoroutineScope()
            Box(
                modifier = Modifier
                    .padding(horizontal = 25.dp)
                    .padding(bottom = if (isPremium) 50.dp else 10.dp)
                    .fillMaxWidth(1f)
                    .clip(
                        RoundedCornerShape(
                            12.dp
                        )
                    )
                    .background(Brush.linearGradient(listOf(Color7FF, Color5AFF)))
                    .clickableSingle {
                        // With a single entry there is nowhere to scroll, so Continue opens the
                        // rating dialog at once.
                        if (listIntro.value.size == 1) {
                            onShowRating.value = true
                        } else if (statePage.currentPage == listIntro.value.size - 1) {
                            onShowRating.value = true
                        } else coroutineScope.launch {
                            statePage.scrollToPage(statePage.currentPage + 1)
                        }
                        // The action is posted on every click, including the ones that open the
                        // dialog. It reads currentPage right after launch returns, which the
                        // launched scroll may not have changed yet.
                        viewModel.postAction(IntroAction.ButtonPressed(statePage.currentPage))
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    modifier = Modifier.padding(vertical = 12.dp),
                    text = stringResource(id = R.string.continue_btn),
                    style = AppTextStyle.typography.body1.copy(
                        color = ColorWhite,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            // The banner sits below the button inside the column, using the intro ad unit id from
            // AppEnvConfig.
            BannerAds(
                adUnitID = AppEnvConfig.bannerIntroAdIdAdmob
            )
        }
        Box(modifier = Modifier
            .padding(AppDimens.regularSpacing, AppDimens.regularSpacing)
            .clickableSingle {
                // Skip reports the last page index with the true flag, so the view model gets the
                // same index as a Continue press on the final page.
                viewModel.postAction(
                    IntroAction.ButtonPressed(listIntro.value.size - 1, true),
                )
                // The intro is popped by the dialog callbacks, so it stays on the back stack while
                // the dialog is shown.
                onShowRating.value = true
            }) {
            // The label is a literal string, not a string resource.
            Text(
                text = "Skip",
                style = AppTextStyle.typography.body1.copy(
                    color = ColorB9A,
                    fontWeight = FontWeight.Normal
                )
            )
        }
    }

    // The dialog reads and writes the shared onShowRating state. Each callback pops the intro with
    // cusPopStack and then opens the Home route with a parametersArg query holding HomeArg(true)
    // as JSON. Uri.encode escapes the JSON's quotes and braces so it survives as one query value.
    // Only tabCancel sets onShowRating back to false.
    DialogRatingBasic(onShowRating, navController, tabCancel = {
        onShowRating.value = false
        navController.cusPopStack(ScreenName.IntroScreen)
        val parametersArg = HomeArg(true)
        val encodedParam = Uri.encode(Json.encodeToString(HomeArg.serializer(), parametersArg))
        val destination = ScreenName.HomeScreen.route + "?parametersArg=" + encodedParam
        Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation").d(destination)
        navController.navigate(destination, null, null)
    }, tabSure = {
        val url = AppEnvConfig.playStoreUrl
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the view intent start from whatever Context LocalContext
            // supplies, not only an Activity.
            val appStoreIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // Any exception from starting the store intent, such as no app handling the URL, is
            // swallowed, so the code still pops the intro and navigates Home.
            ContextCompat.startActivity(context, appStoreIntent, null)
        } catch (e: Exception) {
        }
        navController.cusPopStack(ScreenName.IntroScreen)
        val parametersArg = HomeArg(true)
        val encodedParam = Uri.encode(Json.encodeToString(HomeArg.serializer(), parametersArg))
        val destination = ScreenName.HomeScreen.route + "?parametersArg=" + encodedParam
        Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation").d(destination)
        navController.navigate(destination, null, null)
    })
}
