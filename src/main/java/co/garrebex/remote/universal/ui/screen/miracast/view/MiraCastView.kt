/*
 * Shows a three-step guide to screen mirroring and a bottom button that either opens the system
 * cast settings or routes to a subscription screen. The limit flag from LimitAdViewModel's state
 * is copied into the local limitCast state. A LaunchedEffect refreshes that copy, and the click
 * handler reads it at the moment of the click. When the user is not limited, the click reports
 * CastPressed to the view model, logs an analytics event and calls preventOpenAds. castMirroring
 * then fires the settings intent and swallows ActivityNotFoundException. A native ad composable
 * sits at the very bottom of the screen.
 */
package co.garrebex.remote.universal.ui.screen.miracast.view

import analytics.AnalyticsLogger
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.data.ads.AppNativeAdCompose
import co.garrebex.remote.universal.data.ads.preventOpenAds
import co.garrebex.remote.universal.data.global.AppPremiumManager
import co.garrebex.remote.universal.data.limit.ad.LimitAdAction
import co.garrebex.remote.universal.data.limit.ad.LimitAdViewModel
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusPopStack
import co.garrebex.remote.universal.ui.screen.miracast.data.StepMiraModel
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.SFCompactFont
import co.garrebex.remote.universal.ui.theme.Color505
import co.garrebex.remote.universal.ui.theme.Color717
import co.garrebex.remote.universal.ui.theme.ColorAFF
import co.garrebex.remote.universal.ui.theme.ColorC1D
import co.garrebex.remote.universal.ui.theme.ColorE93
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle
import events.AnalyticsEvent
import kotlinx.serialization.json.Json
import timber.log.Timber
import java.util.LinkedHashMap

@Composable
fun MiraCastView(navController: NavController, limitAdViewModel: LimitAdViewModel = hiltViewModel(), userPremiumViewModel: AppPremiumManager = hiltViewModel()) {
    val storekitState by userPremiumViewModel.storekitStateFlow.collectAsStateWithLifecycle()
    val isPremium = storekitState.isPremium()
    val context = LocalContext.current
    val limitState by limitAdViewModel.viewState.collectAsStateWithLifecycle()

    // Seeded with the limit value from the first composition; remember alone would hold that first
    // value forever, so the effect below is what keeps it current.
    val limitCast = remember {
        mutableStateOf(limitState.isLimit())
    }
    // Keyed on the boolean itself, so the effect restarts only when isLimit() flips, for example
    // from false to true, and then writes the new value into limitCast.
    LaunchedEffect(key1 = limitState.isLimit()) {
        limitCast.value = limitState.isLimit()
    }

    val blueColor = ColorAFF
    val subBlueColor = ColorE93
    val stepContent = listOf(
        stringResource(R.string.mira_cast_step_1),
        stringResource(R.string.mira_cast_step_2),
        stringResource(R.string.mira_cast_step_3)
    )
    // Remembered with no keys, so the list keeps the description strings resolved on the first
    // composition for as long as this call stays in composition.
    val steps = remember {
        listOf(
            StepMiraModel(R.drawable.ic_mira_step1, stepContent[0]),
            StepMiraModel(R.drawable.ic_mira_step2, stepContent[1]),
            StepMiraModel(R.drawable.ic_mira_step3, stepContent[2]),
        )
    }

    val mPrefix = stringResource(R.string.mira_button_prefix)
    val mButton = stringResource(R.string.mira_button)
    val mSuffix = stringResource(R.string.mira_button_suffix)

    // Builds one styled string of three spans, each 16sp SF Compact: prefix in subBlueColor at
    // normal weight, the button word in blueColor at SemiBold, then the suffix in subBlueColor. It
    // is also remembered without keys.
    val mPrefixMiraButton = remember {
        buildAnnotatedString {
            withStyle(SpanStyle(subBlueColor, 16.sp, FontWeight.Normal, fontFamily = SFCompactFont)) {
                append(mPrefix)
            }
            withStyle(SpanStyle(blueColor, 16.sp, FontWeight.SemiBold, fontFamily = SFCompactFont)) {
                append(mButton)
            }
            withStyle(SpanStyle(subBlueColor, 16.sp, FontWeight.Normal, fontFamily = SFCompactFont)) {
                append(mSuffix)
            }
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color505, RectangleShape),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,

        ) {
        // The back icon pops this screen off the stack through cusPopStack with MiraCastScreen.
        Image(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 24.dp, top = 10.dp, bottom = 20.dp)
                .size(30.dp)
                .clickableSingle {
                    navController.cusPopStack(ScreenName.MiraCastScreen)
                },
        )
        Column(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .background(ColorC1D, RoundedCornerShape(16.dp)),

            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The fixed range 0..2 matches the three entries in steps; steps[index] relies on that
            // list having at least three items.
            for (index in 0..2) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {

                    Row(
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .padding(24.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Image(
                            painter = painterResource(steps[index].icon),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(end = 12.dp)
                                .size(45.dp),
                        )

                        // The third row shows the styled annotated string instead of its plain
                        // description, so steps[2].description is never displayed.
                        if (index == 2) {
                            Text(text = mPrefixMiraButton, modifier = Modifier)
                        } else {
                            Text(
                                text = steps[index].description,
                                style = AppTextStyle.typography.h3.copy(color = subBlueColor),
                            )
                        }
                    }
                    // The divider under the last row is transparent, so visible separators appear
                    // only between rows, after index 0 and index 1.
                    Divider(
                        color = if (index == 2) ColorTransparent else ColorWhite.copy(alpha = 0.1f),
                        startIndent = 0.dp,
                    )
                }
            }
        }
        // The outer Column fills the whole screen, so this weighted spacer takes up the leftover
        // height and pushes the cast button and the ad to the bottom.
        Spacer(modifier = Modifier.weight(weight = 1f, fill = true))
        Column(
            modifier = Modifier
                .fillMaxWidth(1f)
                .background(Color717, RectangleShape)
                .clickableSingle {
                    // A limited user is sent to the subscription screen instead of casting;
                    // limitCast.value is read here at click time, not captured at composition.
                    if (limitCast.value) {
                        // The subscription argument travels as a serialized route query parameter
                        val arg = SubscriptionArg("cast", "limit")
                        // The argument is serialized to JSON with its generated serializer and
                        // appended as the parametersArg query value of the subscription route.
                        val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" +
                            Json.encodeToString(SubscriptionArg.serializer(), arg)
                        // Timber.tag applies only to the next log call on this thread, so it must
                        // come directly before the Timber.d that logs the route.
                        Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                        Timber.d(route)
                        // Navigates by route string with no NavOptions and no navigator extras.
                        navController.navigate(route, null, null)
                    } else {
                        // The press is reported to the limit view model first, before the
                        // analytics event and the intent launch on this path.
                        limitAdViewModel.postAction(LimitAdAction.CastPressed)
                        // A LinkedHashMap keeps the two entries in insertion order, app_name then
                        // package, when they are passed to the event.
                        val extraData: MutableMap<String, String> = LinkedHashMap()
                        extraData.put("app_name", "Universal Remote")
                        extraData.put("package", "universal.remote.control.cast")
                        AnalyticsLogger.logEvent(AnalyticsEvent("choose_screen_mirroring", extraData))
                        // Called right before control leaves the app for the system settings
                        // screen.
                        preventOpenAds()
                        castMirroring(context)
                    }
                }
                .padding(vertical = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Reuses the step-three icon as the button artwork above the start label.
            Image(
                painter = painterResource(R.drawable.ic_mira_step3),
                contentDescription = "",
                modifier = Modifier
                    .size(56.dp),
            )

            Text(
                text = stringResource(R.string.start_mirroring),
                style = AppTextStyle.typography.h3.copy(
                    color = ColorE93,
                    fontWeight = FontWeight.W600,
                ),
                modifier = Modifier.padding(top = 16.dp),
            )
        }
        // The native ad is the last child of the outer Column, below the cast button.
        AppNativeAdCompose()
    }
}

/**
 * Fires an implicit intent with the standard cast-settings action, which is the value of
 * Settings.ACTION_CAST_SETTINGS. If no activity on the device handles that action, the
 * ActivityNotFoundException is caught and the call returns without doing anything, so the user
 * gets no feedback. Other exceptions from startActivity are not caught here.
 */
fun castMirroring(context: Context) {
    try {
        val intent = Intent()
        intent.action = "android.settings.CAST_SETTINGS"
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {}
}
