/*
 * Builds the app's single navigation graph in Compose. One remembered NavController is handed to
 * an animated host that opens on the splash route. Every destination is registered through
 * setComposable, so all of them share the same horizontal slide transitions. Most destinations
 * compose only while their back stack entry is not destroyed, log a one-time analytics event named
 * after the screen, and pass the shared controller down so each screen drives navigation itself.
 * Routes that carry data are built with extensionRouter and createArguments from the argument's
 * serializer, and DataPassNavigation.fromNav reads the typed argument back from the entry.
 */
package co.garrebex.remote.universal.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.Lifecycle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import co.garrebex.remote.universal.data.remoteConfig.RemoteConfigService
import co.garrebex.remote.universal.ui.screen.brand.PickerBrandScreen
import co.garrebex.remote.universal.ui.screen.discover.DiscoverScreen
import co.garrebex.remote.universal.ui.screen.home.HomeArg
import co.garrebex.remote.universal.ui.screen.home.HomeScreen
import co.garrebex.remote.universal.ui.screen.intro.view.NativeIntroScreen
import co.garrebex.remote.universal.ui.screen.intrustion.InstructionRokuScreen
import co.garrebex.remote.universal.ui.screen.intrustion.InstructionScreen
import co.garrebex.remote.universal.ui.screen.language.view.LanguageScreen
import co.garrebex.remote.universal.ui.screen.miracast.view.MiraCastView
import co.garrebex.remote.universal.ui.screen.signature.DrawingSignatureScreen
import co.garrebex.remote.universal.ui.screen.splash.view.SplashScreen
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.screen.subscription.view.IntroSubsScreen
import co.garrebex.remote.universal.ui.screen.subscription.view.SubscriptionOfferScreen
import co.garrebex.remote.universal.ui.screen.subscription.view.SubscriptionScreen
import co.garrebex.remote.universal.ui.screen.subscription.view.SubscriptionScreenV2
import co.garrebex.remote.universal.ui.screen.verifycode.VerifyCodeScreen
import analytics.AnalyticsLogger
import com.google.accompanist.navigation.animation.AnimatedNavHost

/**
 * Duration in milliseconds of every slide transition in setComposable, since tween takes
 * milliseconds; 150 means each push or pop slide lasts 150 ms.
 */
const val speedAnimation = 150

/**
 * Creates the only NavController in this code and the graph around it; every screen receives that
 * same controller, so navigation from any screen acts on one back stack.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun NavHostController() {
    // remember keeps one controller across recompositions; without it each recomposition would
    // create a new controller with an empty back stack.
    val navController = rememberNavController()
    AnimatedNavHost(
        navController,
        startDestination = ScreenName.SplashScreen.route,
    ) {
        // Home uses the extended route pattern so it can accept a HomeArg; the DESTROYED check
        // makes the slot render nothing for an entry whose lifecycle has already ended, instead of
        // composing the screen again.
        setComposable(ScreenName.HomeScreen.extensionRouter(), arguments = createArguments(HomeArg.serializer()), content = { backStack ->
            if (backStack.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                // LaunchedEffect keyed on Unit runs once each time this content enters
                // composition, so the event is logged on arrival rather than on every
                // recomposition.
                LaunchedEffect(Unit) {
                    AnalyticsLogger.logEvent("home", "home")
                }
                // fromNav can yield null, for example when Home is reached without an argument;
                // the elvis then makes isFromSplash false, and otherwise the argument's
                // isOpenFromIntro value is passed through.
                val arg = DataPassNavigation.fromNav(backStack, HomeArg.serializer())
                HomeScreen(
                    navController = navController,
                    isFromSplash = arg?.isOpenFromIntro ?: false
                )
            }
        })
        // Plain route with no arguments; like the other non-argument screens below, it repeats the
        // guard-then-log-then-show pattern used for Home.
        setComposable(ScreenName.DiscoverScreen.route,
            content = { backStack ->
                if (backStack.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                    LaunchedEffect(Unit) {
                        AnalyticsLogger.logEvent("discover", "discover")
                    }
                    DiscoverScreen(navController = navController)
                }
            })
        setComposable(ScreenName.VerifyCodeScreen.route,
            content = { backStack ->
                if (backStack.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                    LaunchedEffect(Unit) {
                        AnalyticsLogger.logEvent("verify_code", "verify_code")
                    }
                    VerifyCodeScreen(navHostController = navController)
                }
            })
        setComposable(ScreenName.MiraCastScreen.route,
            content = { backStack ->
                if (backStack.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                    LaunchedEffect(Unit) {
                        AnalyticsLogger.logEvent("mirroring", "mirroring")
                    }
                    MiraCastView(navController = navController)
                }
            })

        setComposable(ScreenName.DrawingSignatureScreen.route, content = { backStackEntry ->
            if (backStackEntry.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                LaunchedEffect(Unit) {
                    AnalyticsLogger.logEvent("signature", "signature")
                }
                DrawingSignatureScreen(
                    navController = navController
                )
            }
        })
        setComposable(ScreenName.IntroScreen.route, content = { backstack ->
            if (backstack.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                LaunchedEffect(Unit) {
                    AnalyticsLogger.logEvent("intro_screen", "intro_screen")
                }
                NativeIntroScreen(
                    navController = navController
                )
            }
        })

        // Subscription, SubscriptionOffer and IntroSubscription all declare SubscriptionArg, so
        // the same argument type can be passed to any of the three routes.
        setComposable(ScreenName.SubscriptionScreen.extensionRouter(), arguments = createArguments(SubscriptionArg.serializer()), content = { backstack ->
            if (backstack.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                LaunchedEffect(Unit) {
                    AnalyticsLogger.logEvent("subscription", "subscription")
                }
                val arg = DataPassNavigation.fromNav(backstack, SubscriptionArg.serializer())


                // The config value is read whenever this content composes: a subVersion of 1 shows
                // SubscriptionScreen, and any other value, such as 0 or 2, shows
                // SubscriptionScreenV2. Both receive the same decoded arg.
                if (RemoteConfigService.appConfig.subVersion == 1)
                SubscriptionScreen(
                    navController = navController,
                    arg = arg
                ) else
                    SubscriptionScreenV2(navController = navController,
                        arg = arg)
            }
        })

        setComposable(ScreenName.SubscriptionOfferScreen.extensionRouter(), arguments = createArguments(SubscriptionArg.serializer()), content = { backstack ->
            if (backstack.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                LaunchedEffect(Unit) {
                    AnalyticsLogger.logEvent("subscription_offer", "subscription_offer")
                }
                val arg = DataPassNavigation.fromNav(backstack, SubscriptionArg.serializer())

                SubscriptionOfferScreen(
                    navController = navController,
                    arg = arg
                )
            }
        })


        // Splash, the two instruction screens and the brand picker skip both the lifecycle guard
        // and the analytics event. They pass content as a trailing lambda, and their arguments
        // default to empty.
        setComposable(ScreenName.SplashScreen.route) {
            SplashScreen(navController = navController)
        }

        setComposable(ScreenName.InstructionScreen.route) {
            InstructionScreen(navController = navController)
        }
        setComposable(ScreenName.InstructionRokuScreen.route) {
            InstructionRokuScreen(navController = navController)
        }

        setComposable(ScreenName.IntroSubscription.extensionRouter(), arguments = createArguments(SubscriptionArg.serializer()), content = { backstack ->
            if (backstack.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                LaunchedEffect(Unit) {
                    AnalyticsLogger.logEvent("subscription_intro", "subscription_intro")
                }
                // Here the decoded arg is handed to the screen as is, with no default, so
                // IntroSubsScreen must accept whatever fromNav returns.
                val arg = DataPassNavigation.fromNav(backstack, SubscriptionArg.serializer())
                IntroSubsScreen(navController = navController, arg = arg)
            }
        })

        setComposable(ScreenName.LanguageScreen.route, content = { backstack ->
            if (backstack.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                LaunchedEffect(Unit) {
                    AnalyticsLogger.logEvent("language", "language")
                }
                LanguageScreen(navController = navController)
            }
        })

        // The brand picker ignores the back stack entry entirely and always composes its screen.
        setComposable(ScreenName.PickerBrandScreen.route, content = {
            PickerBrandScreen(navController = navController)
        })
    }
}


/**
 * Wraps composable so each destination gets the same four transitions; arguments and deepLinks
 * default to empty lists, so plain routes pass only a route and content.
 */
@OptIn(ExperimentalAnimationApi::class)
fun NavGraphBuilder.setComposable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
) {
    // On push, the new screen slides in from the right while the old one slides out to the left.
    // On pop, the directions flip to Right, so going back visibly reverses the motion. All four
    // transitions use tween(speedAnimation).
    composable(route, arguments, deepLinks,
        enterTransition = {
            slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, animationSpec = tween(speedAnimation))
        },
        exitTransition = {
            slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, animationSpec = tween(speedAnimation))
        },
        popEnterTransition = {
            slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right,
                animationSpec = tween(speedAnimation))
        },
        popExitTransition = {
            slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right,
                animationSpec = tween(speedAnimation))
        },
        content = content
    )
}
