/*
 * Shows a searchable list of brand names in a vertical wheel picker, then routes the chosen brand
 * onward. Text typed into InputSearchBrand is written to the shared brandName state. An effect
 * sends that text to the view model as a SearchBrand action. The view model answers through
 * viewState.brandSearch, and a second effect copies the matches into listBrands, which the wheel
 * renders. The Next button reads the wheel's current index. It then opens the discover screen for
 * premium users, or the subscription screen for everyone else, carrying the brand name in the
 * route.
 */
package co.garrebex.remote.universal.ui.screen.brand

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseView
import co.garrebex.remote.universal.data.adjust.analytics.AnalyticHelper
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusNavigate
import co.garrebex.remote.universal.navigation.cusPopStack
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color40E
import co.garrebex.remote.universal.ui.theme.Color623
import co.garrebex.remote.universal.ui.theme.Color727
import co.garrebex.remote.universal.ui.theme.ColorA34
import co.garrebex.remote.universal.ui.theme.ColorB9A
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.ToolBarBack
import co.garrebex.remote.universal.widget.clickableSingle
import com.sd.lib.compose.wheel_picker.FVerticalWheelPicker
import com.sd.lib.compose.wheel_picker.rememberFWheelPickerState
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import timber.log.Timber

@Composable
fun PickerBrandScreen(
    navController: NavController,
    viewModel: PickerBrandViewModel = hiltViewModel(),
    userPremiumViewModel: AppPremiumManager = hiltViewModel(),
) {
    val viewState = viewModel.viewState.collectAsStateWithLifecycle()
    val premiumState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()

    // The wheel state is remembered once and is not rebuilt when listBrands changes, so its index
    // can outlive the list it was pointing into.
    val state = rememberFWheelPickerState(72)
    // Shared between InputSearchBrand, which writes it on every edit, and the two effects below,
    // which read it.
    val brandName = remember {
        mutableStateOf("")
    }

    val scope = rememberCoroutineScope()

    // Keyed on brandList, so each new full list from the view model rebuilds this state and throws
    // away any search result stored in it.
    val listBrands = remember(viewState.value.brandList) {
        mutableStateOf(viewState.value.brandList)
    }

    // Restarts only when brandSearch changes; brandName is read but is not a key. With a blank
    // query the full list comes back and the wheel scrolls to index 73. With a query, an empty
    // result leaves the previous list on screen instead of clearing it.
    LaunchedEffect(viewState.value.brandSearch) {
        if (brandName.value.isBlank()) {
            listBrands.value = viewState.value.brandList
            // Uses the composition scope rather than the effect's own coroutine, so the scroll is
            // not cancelled if the effect restarts first.
            scope.launch {
                state.scrollToIndex(73)
            }
        } else if (viewState.value.brandSearch.isNotEmpty()) {
            listBrands.value = viewState.value.brandSearch
        }
    }

    // Also fires on first composition with the empty initial value, so the view model receives a
    // blank search before the user types anything.
    LaunchedEffect(brandName.value) {
        viewModel.postAction(PickerBrandAction.SearchBrand(brandName.value))
    }

    BaseView(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color40E,
                        ColorA34,
                        Color623,
                    )
                )
            ),
        topBar = {
            ToolBarBack(
                title = stringResource(id = R.string.lb_choose_brand),
                onBack = {
                    navController.cusPopStack(ScreenName.PickerBrandScreen)
                },
            )
        },
        bottomBar = {
            BannerAdsScreenTracking()
        },
        content = { padding ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = 0.dp,
                        bottom = padding.calculateBottomPadding()
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                VSpacing(spacing = 20.dp)
                InputSearchBrand(
                    onTextField = brandName,
                    modifier = Modifier.padding(horizontal = AppDimens.mediumSpacing)
                )
                VSpacing(spacing = 20.dp)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The picker is composed only for a non-empty list, so count is never zero;
                    // otherwise the box stays empty.
                    if (listBrands.value.isNotEmpty()) {
                        // Shows 3 unfocused rows for premium users and 2 for others; the index
                        // range check guards item lookups in case the list shrinks while rows are
                        // still being drawn.
                        FVerticalWheelPicker(
                            count = listBrands.value.size,
                            state = state,
                            modifier = Modifier
                                .align(Alignment.Center)
                                .fillMaxWidth()
                                .padding(horizontal = AppDimens.mediumSpacing)
                                .wrapContentHeight(),
                            itemHeight = 46.dp,
                            unfocusedCount = if (premiumState.isPremium) 3 else 2,
                            focus = {},
                        ) { index ->
                            if (index >= 0 && index < listBrands.value.size) {
                                // Each row fills its 46dp slot and centers the brand name inside
                                // it.
                                Box(modifier = Modifier.fillMaxSize()) {
                                    Text(
                                        text = listBrands.value[index],
                                        modifier = Modifier.align(Alignment.Center),
                                        style = AppTextStyle.typography.h1.copy(
                                            color = ColorWhite,
                                            fontSize = 24.sp,
                                            lineHeight = 24.sp,
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                Box(modifier = Modifier
                    .padding(top = AppDimens.mediumSpacing, bottom = 20.dp)
                    .fillMaxWidth()
                    .clickableSingle {
                        // Bounds are checked because the wheel index can point past a filtered
                        // list shorter than the one it was scrolled on, for example index 73 after
                        // a search returns 5 matches.
                        if (state.currentIndex >= 0 && state.currentIndex < listBrands.value.size) {
                            AnalyticHelper.eventBrandChoose(listBrands.value[state.currentIndex])
                        }
                        // Premium users skip the subscription flow: this screen is popped first,
                        // then the discover screen is opened.
                        if (premiumState.isPremium) {
                            navController.cusPopStack(ScreenName.PickerBrandScreen)
                            navController.cusNavigate(ScreenName.DiscoverScreen, true)
                        } else {
                            // Popping first removes the picker from the back stack, so backing out
                            // of the subscription screen does not return here.
                            navController.cusPopStack(ScreenName.PickerBrandScreen)
                            if (state.currentIndex >= 0 && state.currentIndex < listBrands.value.size) {
                                // Only a valid wheel selection builds an argument. The brand name
                                // goes in as the third value, after the fixed source strings.
                                val arg = SubscriptionArg(
                                    "remote",
                                    "brand_picker",
                                    listBrands.value[state.currentIndex]
                                )
                                // The argument is passed as JSON in the route's query
                                val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" +
                                    Uri.encode(Json.encodeToString(SubscriptionArg.serializer(), arg))
                                // Logs the full encoded route at debug level under a fixed tag.
                                Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation").d(route)
                                // Uri.encode percent-encodes the JSON's braces, quotes and colons,
                                // so the whole object arrives as a single parametersArg query
                                // value.
                                navController.navigate(route)
                            } else {
                                // With no valid selection, the subscription screen opens without
                                // an argument.
                                navController.cusNavigate(ScreenName.SubscriptionScreen)
                            }
                        }
                    }
                    .padding(horizontal = AppDimens.mediumSpacing)) {
                    // The label comes from a string resource and is uppercased at runtime, aligned
                    // to the end of a full-width clickable box, so the whole row responds to taps.
                    Text(
                        text = stringResource(id = R.string.lb_next).uppercase(),
                        modifier = Modifier.align(Alignment.CenterEnd),
                        textAlign = TextAlign.Center,
                        style = AppTextStyle.typography.h1.copy(
                            color = ColorWhite,
                            fontSize = 18.sp,
                            lineHeight = 21.sp,
                            textDecoration = TextDecoration.Underline,
                        )
                    )
                }
            }
        }
    )
}

/**
 * Reads and writes the caller's MutableState directly instead of taking a value and a callback.
 * Each keystroke therefore restarts any effect the caller has keyed on that state.
 */
@Composable
fun InputSearchBrand(onTextField: MutableState<String>, modifier: Modifier = Modifier) {
    // The cursor color is transparent, so no caret is drawn while typing.
    TextField(
        value = onTextField.value,
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(ColorTransparent),
        onValueChange = { onTextField.value = it },
        placeholder = { Text("Search brand") },
        leadingIcon = {
            Icon(
                painter = painterResource(id = R.drawable.ic_search),
                contentDescription = "ic_search",
                modifier = Modifier
                    .padding(start = 12.dp),
                tint = ColorB9A
            )
        },
        trailingIcon = {
            if (onTextField.value.isNotEmpty()) {
                // Appears only while there is text. Tapping it sets the text to empty, which posts
                // a blank SearchBrand; the blank-query branch in PickerBrandScreen restores the
                // full list once brandSearch next changes.
                Icon(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "ic_search",
                    modifier = Modifier.clickableSingle {
                        onTextField.value = ""
                    },
                    tint = ColorB9A
                )
            }
        },
        singleLine = true,
        shape = RoundedCornerShape(16.dp),
        colors = TextFieldDefaults.textFieldColors(
            backgroundColor = Color727,
            cursorColor = ColorTransparent,
            textColor = ColorWhite,
            placeholderColor = ColorB9A
        ),
        textStyle = AppTextStyle.typography.caption.copy(fontSize = 14.sp)
    )
}
