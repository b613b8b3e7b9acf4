/*
 * Shows the launch screen while the view model initialises, then moves on to the intro or home
 * screen. One effect starts once: it posts the init action and then runs a local progress counter
 * for the bar. A second effect waits for the view model's state to report completion and then
 * navigates. The bar and the navigation are not linked, so navigation can happen before the bar
 * fills or after it has filled.
 */
package co.garrebex.remote.universal.ui.screen.splash.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.screen.splash.viewmodel.SplashAction
import co.garrebex.remote.universal.ui.screen.splash.viewmodel.SplashViewModel
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color0AD
import co.garrebex.remote.universal.ui.theme.Color0FF
import co.garrebex.remote.universal.ui.theme.Color111
import co.garrebex.remote.universal.ui.theme.Color5FF
import co.garrebex.remote.universal.ui.theme.Color929
import co.garrebex.remote.universal.ui.theme.ColorBlack
import co.garrebex.remote.universal.ui.theme.ColorD3F
import co.garrebex.remote.universal.ui.theme.ColorWhite
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay

@Composable
fun SplashScreen(
    navController: NavController,
    splashViewModel: SplashViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    // The value is kept across recompositions. Reading floatValue in the progress bar recomposes
    // it on each update.
    val currentProgress = remember {
        mutableFloatStateOf(0f)
    }
    // The constant key makes this run once per entry into composition. If the screen leaves
    // composition, the coroutine is cancelled and the counter stops. The init action is posted
    // before the counter starts, and the counter then suspends for about eight seconds.
    LaunchedEffect(true) {
        splashViewModel.postAction(SplashAction.InitSplash(context))
        loadProgress {
            currentProgress.floatValue = it
        }
    }
    val state = splashViewModel.viewState.collectAsStateWithLifecycle()
    // Keyed on isCompleted, so this restarts whenever the flag changes and returns early while it
    // is false.
    LaunchedEffect(state.value.isCompleted) {
        if (state.value.isCompleted.not()) return@LaunchedEffect
        // isFirstOpen is read from the state after this pause. Popping the splash route
        // inclusively removes it from the back stack, so Back does not return to it.
        delay(200)
        if (state.value.isFirstOpen) {
            navController.navigate(ScreenName.IntroScreen.route) { popUpTo(ScreenName.SplashScreen.route) { inclusive = true } }
        } else {
            navController.navigate(ScreenName.HomeScreen.route) { popUpTo(ScreenName.SplashScreen.route) { inclusive = true } }
        }
    }

    // The composition starts out null and loads asynchronously. Until it arrives, the animation
    // below draws nothing.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.splash))

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = Color111
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color0FF,
                            ColorBlack,
                        ),
                        endY = 50f,
                    )
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Children of the Box are stacked in order and centred. This image is drawn over the
            // vertical gradient, which changes colour only within its first 50 pixels and stays
            // black below that.
            Image(
                painter = painterResource(R.drawable.bg_splash),
                contentDescription = "",
                contentScale = ContentScale.Crop,
            )
            // The first padding shrinks the area the radial glow fills, which moves the glow's
            // centre 40dp above the screen centre. The second padding shrinks the content area
            // further, so the animation sits higher still. The glow radius is 190 pixels and fades
            // to transparent.
            Box(
                modifier = Modifier
                    .padding(bottom = 80.dp)
                    .fillMaxSize()
                    .background(
                        Brush.radialGradient(
                            listOf(
                                Color0AD,
                                ColorD3F.copy(alpha = 0f)
                            ),
                            radius = 190f,
                        )
                    )
                    .padding(bottom = 100.dp)
            ) {
                // Speed 0.5 plays the animation at half its authored rate.
                LottieAnimation(
                    composition = composition,
                    speed = 0.5f,
                )
            }
            // The 150dp top padding makes this centred element taller. Because it stays centred,
            // the text itself appears about 75dp below the screen centre.
            Text(
                text = stringResource(R.string.universal_tv_remote_control),
                modifier = Modifier
                    .padding(
                        top = 150.dp
                    ),
                style = AppTextStyle.typography.h1.copy(
                    color = ColorWhite,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
            )
            // This column is pinned to the bottom edge. The 50dp spacer at its end keeps the bar
            // above the bottom edge.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.this_action_may_be_contain_ads),
                    style = AppTextStyle.typography.h1.copy(
                        color = ColorWhite,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                )
                VSpacing(12.dp)
                // The value comes straight from the local counter, not from the view model.
                LinearProgressIndicator(
                    progress = currentProgress.floatValue,
                    modifier = Modifier
                        .padding(horizontal = 40.dp)
                        .fillMaxWidth()
                        .height(3.dp),
                    color = Color5FF,
                    trackColor = Color929,
                )
                VSpacing(50.dp)
            }
        }
    }
}

// Reports progress from 0.01 to 1.0, one step every 80 ms.
suspend fun loadProgress(updateProgress: (Float) -> Unit) {
    // Each value is reported before its pause. For example, i = 50 reports 0.5 after 49 pauses
    // (3.92 s), and 1.0 arrives after 7.92 s. The function returns 80 ms after that.
    for (i in 1..100) {
        updateProgress(i.toFloat() / 100)
        delay(80)
    }
}
