/*
 * Adds NavController extensions that route by ScreenName and pass data between screens. With the
 * single-top option, a navigation is skipped when the current route, minus its query, already
 * equals the target. navigateWithArg puts a JSON-encoded, URI-encoded argument in the query under
 * dataArg, which createArguments declares with a DataNavType. Results flow back through a back
 * stack entry's SavedStateHandle: popBackStackData writes them, getBackStackData reads them and
 * removeBackStackData clears them.
 */
package co.garrebex.remote.universal.navigation

import android.net.Uri
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.navArgument
import kotlinx.serialization.KSerializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber

fun NavController.navigate(
    target: ScreenName,
    singleTop: Boolean = false,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    if (!singleTop) navigate(target.route, navOptions, navigatorExtras) else {
        if (checkNavExist(target)) navigate(target.route, navOptions, navigatorExtras)
    }
}

/**
 * File-level flag shared by every NavController; it is true only while cusPopStack is popping.
 */
private var isPop = false

fun NavController.cusNavigate(
    target: ScreenName,
    singleTop: Boolean = false,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    if (!singleTop) navigate(target.route, navOptions, navigatorExtras) else {
        // A call made while isPop is set is ignored.
        if (checkNavExist(target) && !isPop) navigate(target.route, navOptions, navigatorExtras)
    }
}

fun NavController.cusPopStack(routePop: ScreenName) {
    // Accepts an exact route or one that contains it, such as the route with a query appended; the
    // pop also needs HomeScreen in the graph.
    val isNavAvailable =
        currentDestination?.route == routePop.route || currentDestination?.route?.contains(routePop.route) == true
    if (!isNavAvailable) return
    // Inclusive: routePop itself leaves the stack with the screens above it.
    if (checkListNavExist(ScreenName.HomeScreen) && !isPop) {
        // isPop is raised around the pop so single-top cusNavigate calls triggered by it are
        // skipped.
        isPop = true
        popBackStack(routePop.route, true)
        isPop = false
    }
}

fun NavController.checkNavExist(target: ScreenName): Boolean {
    // Example: current "detail?parametersArg=x" against target "detail" gives false, so no
    // navigation happens.
    return currentDestination?.route?.substringBefore('?') != target.route
}

fun NavController.checkListNavExist(target: ScreenName): Boolean {
    val route = target.route
    // findDestination searches the navigation graph, not the back stack.
    val res = findDestination(route)
    return res != null
}

inline fun <reified T> NavController.navigateWithArg(
    target: ScreenName,
    arg: T,
    isSingle: Boolean = false,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    if (!isSingle) {
        // JSON is URI-encoded so characters such as & or ? do not break the query.
        navigate(
            "${target.route}?${DataPassNavigation.dataArg}=${Uri.encode(Json.encodeToString(arg))}",
            navOptions, navigatorExtras
        )
    } else if (checkNavExist(target)) {
        navigate(
            "${target.route}?${DataPassNavigation.dataArg}=${Uri.encode(Json.encodeToString(arg))}",
            navOptions, navigatorExtras
        )
    }
}

fun <T> createArguments(serializer: KSerializer<T>): List<NamedNavArgument> {
    return listOf(navArgument(DataPassNavigation.dataArg) {
        // Nullable, so the route can be opened without an argument.
        nullable = true
        type = DataNavType(serializer)
    })
}

inline fun <reified T> NavController.popBackStackData(data: T, key: String = DataPassNavigation.dataPop) {
    // Stores the result on the previous entry without popping; only when no previous entry exists
    // does it pop instead.
    if (previousBackStackEntry?.savedStateHandle != null) previousBackStackEntry?.savedStateHandle
        ?.set(key, Json.encodeToString(data))
    else popBackStack()
}

inline fun <reified T> NavController.popBackStackData(route: String, data: T, key: String = DataPassNavigation.dataPop) {
    // getBackStackEntry throws if the route is not on the back stack.
    getBackStackEntry(route).savedStateHandle
        .set(key, Json.encodeToString(data))
}

inline fun <reified T> NavController.getBackStackData(key: String = DataPassNavigation.dataPop): T? {
    // A missing, null or blank value gives null; a current entry must exist because of !!.
    return if (currentBackStackEntry!!.savedStateHandle.contains(key))
        currentBackStackEntry!!.savedStateHandle.get<String>(key)?.takeIf { data -> data.isNotBlank() }
            ?.let { data ->
                Json.decodeFromString<T>(data)
            }
    else null
}

fun NavController.removeBackStackData(key: String = DataPassNavigation.dataPop) {
    if (currentBackStackEntry!!.savedStateHandle.contains(key)) {
        currentBackStackEntry!!.savedStateHandle.remove<String>(key)
        Timber.tag(this::class.java.simpleName)
        Timber.e("Can't found remove$key")
    }
}
