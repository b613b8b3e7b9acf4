package co.garrebex.remote.universal.navigation

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * extension This function create root for data pass from [ScreenName] to [ScreenName]
 * @param dataPass dataPass is data for pass between this screen and targetScreen
 * @return root : String
 * @exception NullPointerException
 */
inline fun <reified T> ScreenName.extensionDataRouter(dataPass: T): String {
    // Slashes in the JSON are swapped for "-Sep-" so the encoded value stays a single path
    // segment. The reading side must turn "-Sep-" back into "/".
    return "${this.route}/${
        Json.encodeToString(dataPass).replace(
            "/", "-Sep-"
        )
    }"
}

/**
 * extension This function create root for arguments pass from [ScreenName]
 * @return root : String
 * @exception NullPointerException
 */
fun ScreenName.extensionRouter(): String {
    // "{parametersArg}" is a placeholder in the route pattern, not a value.
    return "$route?parametersArg={parametersArg}"
}
