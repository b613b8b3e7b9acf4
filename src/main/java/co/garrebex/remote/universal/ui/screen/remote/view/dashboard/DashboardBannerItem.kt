/*
 * Draws the cast subscription banner as a full-width grid item, and a tap on it opens the
 * subscription offer screen. The image fills the width and keeps its aspect ratio, and its corners
 * are clipped to a rounded shape of 18 percent. On a tap, a SubscriptionArg holding "cast" and
 * "banner" is serialized to JSON. That JSON is appended to the offer route as the parametersArg
 * query value, and the route is logged and then passed to the NavController.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.widget.clickableSingle
import kotlin.jvm.internal.Lambda
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * Holds only the NavController, and the body reads nothing else, so the banner looks and acts the
 * same wherever the grid places it.
 */
internal class DashboardBannerItem(
    private val navController: NavController
) : Lambda<Unit>(3), @Composable (LazyGridItemScope) -> Unit {
    /**
     * The item scope argument is not read by the body.
     */
    @Composable
    override fun invoke(
        item: LazyGridItemScope
    ) {
        // The Timber tag is set just before the debug call, and Timber applies a tag only to the
        // next log call, so only the built route is logged under that tag.
        Image(
            painter = painterResource(id = R.drawable.img_cast_banner_subs),
            contentDescription = "",
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(shape = RoundedCornerShape(18))
                    .clickableSingle(
                        onClick = {
                            val screen: ScreenName = ScreenName.SubscriptionOfferScreen
                            val arg = SubscriptionArg("cast", "banner")
                            val argJson = Json.encodeToString(SubscriptionArg.serializer(), arg)
                            // Subscription arguments travel as JSON in the route's query
                            val route = screen.route + "?parametersArg=" + argJson
                            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                            Timber.d(route)
                            navController.navigate(route, null, null)
                        }
                    ),
            contentScale = ContentScale.FillWidth
        )
    }
}
