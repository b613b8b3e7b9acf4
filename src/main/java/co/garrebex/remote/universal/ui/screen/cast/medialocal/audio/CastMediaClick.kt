/*
 * Handles a tap on a local audio item. If the cast limit flag is set, it opens the subscription
 * screen; otherwise it counts a cast press and asks the audio view model to cast the tapped track.
 * The class is itself a (LocalMedia, Int) -> Unit, so it can be passed directly as a click
 * callback.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.audio

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import co.garrebex.remote.universal.data.limit.usage.LimitUsageAction
import co.garrebex.remote.universal.data.limit.usage.LimitUsageViewModel
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import kotlinx.serialization.json.Json
import timber.log.Timber

internal class CastMediaClick(
    private val limitCast: MutableState<Boolean>,
    private val navController: NavController,
    private val limitUsageViewModel: LimitUsageViewModel,
    private val audioLocalViewModel: AudioLocalViewModel,
    private val context: Context
): (LocalMedia, Int) -> Unit {
    override fun invoke(audio: LocalMedia, index: Int) {
        // limitCast is read on every tap. When it is true, neither view model receives an action,
        // so a blocked tap is neither counted as usage nor cast.
        if (limitCast.value) {
            val screenName: ScreenName = ScreenName.SubscriptionScreen
            // The two cast handlers for skipping build this same fixed argument, so the
            // subscription screen receives identical data from all three.
            val screenArg = SubscriptionArg(
                screenName = "cast",
                sourceName = "limit"
            )
            // The argument is serialized and appended to the route as a query parameter
            val parametersArg = Json.encodeToString(SubscriptionArg.serializer(), screenArg)
            // The route is the screen's base route followed by one query parameter holding the
            // JSON text, so the destination must declare parametersArg to read it back.
            val route = screenName.route + "?parametersArg=" + parametersArg
            // Timber.tag applies only to the next log call on the current thread, so it must stay
            // directly before Timber.d.
            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
            Timber.d(route)
            // Null options and extras give default navigation, which pushes the subscription
            // screen onto the back stack.
            navController.navigate(route, null, null)
        }else{
            limitUsageViewModel.postAction(LimitUsageAction.CastPress)
            // The index the caller passes with the tapped item is forwarded unchanged as
            // audioIndex, together with the track and isCast = true.
            audioLocalViewModel.postAction(
                AudioLocalAction.ShowCastAudio(
                    isCast = true,
                    audio = audio,
                    context = context,
                    audioIndex = index
                )
            )
            //clear state
            audioLocalViewModel.postAction(AudioLocalAction.SelectAlbum(album = null))
        }
    }
}
