/*
 * Draws one full-height item of the intro subscription screen: a cropped background image with a
 * title, a benefit checklist, the package list and three actions laid over it. The two
 * MutableState lists are read during composition, so replacing either value redraws the item with
 * the new data. Purchases go through the view model as SubscriptionAction.Purchase, together with
 * the held Activity. The "see all plans" link leaves by navigating to the subscription screen with
 * a JSON argument in its route.
 */
package co.garrebex.remote.universal.ui.screen.subscription.view

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionAction
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionViewModel
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color1FF
import co.garrebex.remote.universal.ui.theme.Color3CFF
import co.garrebex.remote.universal.ui.theme.Color7FF
import co.garrebex.remote.universal.ui.theme.ColorBlack
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle
import kotlinx.serialization.json.Json
import unnamed.SubscriptionPackage
import timber.log.Timber

/**
 * Holds everything the item needs from its host, so the lazy list only has to call invoke.
 * heightScreen sizes the top gap, the two lists are observable state, and the view model, activity
 * and nav controller are the targets of the buttons.
 */
class IntroSubscriptionListItem(
    private var heightScreen: Float,
    private var listPackage: MutableState<List<SubscriptionPackage>>,
    private var listBenefit: MutableState<List<String>>,
    private var viewModel: SubscriptionViewModel,
    private var localActivity: Activity,
    private var navController: NavController
) {


    /**
     * As an operator, invoke lets an instance be called like a function inside a lazy list item
     * block.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Children of a Box are stacked, so the background image is drawn first and the column is
        // laid over it.
        Box(modifier = Modifier) {
            // ContentScale.Crop fills the whole box and keeps the image's aspect ratio, cutting
            // off whatever overflows.
            Image(painter = painterResource(id = R.drawable.bg_intro_subs), contentDescription = "",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // The raw float is used as dp, so the content starts one third of heightScreen
                // down; for example, 900f gives a 300.dp gap.
                VSpacing((heightScreen / 3).dp)
                Column(modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                    TitleIntroSubs()
                    Image(painter = painterResource(id = R.drawable.ic_divider_intro_sub), contentDescription = "")
                }
                Column(modifier = Modifier
                    .padding(start = 24.dp, end = 24.dp, bottom = 20.dp)
                    .fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // The loop reads listBenefit.value during composition, so assigning a new list
                    // recomposes this section.
                    for (i in 0 until listBenefit.value.size) {
                        // Entry 0 is never shown as a row; a list of four benefits draws three
                        // rows, each pushed down by 20.dp, and a list of zero or one draws none.
                        if (i >= 1) {
                            Row(modifier = Modifier.padding(top = 20.dp), verticalAlignment = Alignment.CenterVertically) {
                                // A 24.dp circle filled with a vertical gradient from Color3CFF to
                                // Color1FF serves as the badge behind the black-tinted check icon.
                                Box(
                                    modifier = Modifier
                                        .padding(end = 12.dp)
                                        .size(24.dp)
                                        .background(
                                            brush = Brush.verticalGradient(
                                                listOf(
                                                    Color3CFF,
                                                    Color1FF
                                                )
                                            ),
                                            shape = CircleShape
                                        ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_subs_intro_check),
                                        contentDescription = "",
                                        colorFilter = ColorFilter.tint(ColorBlack)
                                    )
                                }
                                Text(
                                    text = listBenefit.value[i],
                                    style = AppTextStyle.typography.h1.copy(
                                        color = ColorWhite,
                                        fontSize = 14.sp
                                    )
                                )
                            }
                        } else {
                            // Index 0 gets a Box with no size and no content, so it takes no
                            // visible space.
                            Box(
                                modifier = Modifier
                            )
                        }
                    }
                }
                // Tapping a package in the list starts a purchase of exactly that package, using
                // the activity this item holds.
                ListPackageIntro(listPackage) { item ->
                    viewModel.postAction(SubscriptionAction.Purchase(item, localActivity))
                }
                VSpacing(20.dp)
                // Modifier order matters here: the outer 30.dp padding insets the rounded
                // background, and clickableSingle comes before the 16.dp padding, so the whole
                // coloured area, inner padding included, reacts to taps.
                Text(
                    text = stringResource(id = R.string.get_started),
                    modifier = Modifier
                        .padding(horizontal = 30.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color7FF)
                        .clickableSingle {
                            run {
                                // find returns the first package whose remotePackage has
                                // isHighLight true; a null remotePackage counts as not
                                // highlighted, and if nothing matches the tap does nothing.
                                listPackage.value.find { it.remotePackage?.isHighLight == true }?.apply {
                                    viewModel.postAction(SubscriptionAction.Purchase(this, localActivity))
                                }
                            }
                        }
                        .padding(16.dp),
                    style = AppTextStyle.typography.caption.copy(
                        color = ColorWhite,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    textAlign = TextAlign.Center
                )
                // The first padding sits outside the click area and the second inside it, so the
                // tappable region is the text plus its 16/8/8/10 dp inner margins.
                Text(text = stringResource(id = R.string.see_all_plan),
                    style = AppTextStyle.typography.h1.copy(
                        color = ColorWhite,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    textDecoration = TextDecoration.Underline,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 8.dp)
                        .fillMaxWidth()
                        .background(ColorTransparent)
                        .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 10.dp)
                        .clickableSingle {
                            val screen: ScreenName = ScreenName.SubscriptionScreen
                            // Both fields of the argument are set to "launch_app".
                            val arg = SubscriptionArg("launch_app", "launch_app")
                            // The argument travels in the route as JSON
                            val route = screen.route + "?parametersArg=" + Json.encodeToString(SubscriptionArg.serializer(), arg)
                            // Timber.tag applies only to the next log call on this thread, which
                            // is why it comes directly before Timber.d.
                            Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                            Timber.d(route)
                            route.run {
                                // The route carries the serialized argument as a query value,
                                // which the subscription destination reads as parametersArg.
                                navController.navigate(this)
                            }
                        }
                )
                // The bottom padding depends on the package count: exactly one package gives
                // 30.dp, any other count gives 20.dp.
                Text(
                    text = stringResource(id = R.string.cancel_anytime),
                    style = AppTextStyle.typography.h1.copy(
                        color = ColorWhite,
                        fontSize = 13.sp
                    ),
                    modifier = Modifier
                        .padding(
                            start = 20.dp,
                            end = 20.dp,
                            bottom = if (listPackage.value.size == 1) 30.dp else 20.dp
                        )
                        .background(ColorTransparent)
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
                // The privacy policy and terms of service are drawn last, at the very bottom of
                // the column.
                PrivatePolicy()
                SubscriptionTos()
            }
        }

    }
}
