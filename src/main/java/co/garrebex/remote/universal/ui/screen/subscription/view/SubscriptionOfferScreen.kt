/*
 * Renders a one-time offer screen over a full-bleed background image, driven by the view model's
 * view state and store state flows. The first offer package supplies the prices inserted into
 * benefit lines. The same package is shown as a purchase card only when it is a one-time product.
 * Tapping the card posts a purchase action with the current activity. Once the store state reports
 * premium, a launched effect pops this screen off the stack. The close icon and the link to other
 * plans also pop it, the link after first navigating to the full subscription screen.
 */
package co.garrebex.remote.universal.ui.screen.subscription.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController

import co.garrebex.mlstorekit.StoreProductType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.navigation.cusNavigate
import co.garrebex.remote.universal.navigation.cusPopStack
import co.garrebex.remote.universal.ui.composables.HSpacing
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.screen.subscription.data.benefitOffer
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionAction
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionViewModel
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorBlack
import co.garrebex.remote.universal.ui.theme.ColorF00
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon

import co.garrebex.remote.universal.widget.findActivity

import unnamed.SubscriptionPackage

@Composable
fun SubscriptionOfferScreen(
    navController: NavController,
    arg: SubscriptionArg?,
    viewModel: SubscriptionViewModel = hiltViewModel()
) {
    // Both flows are collected with lifecycle awareness, so the screen recomposes whenever either
    // state changes and stops collecting while the lifecycle is below its active state.
    val viewState by viewModel.viewState.collectAsStateWithLifecycle()
    val storekitState by viewModel.storekitState.collectAsStateWithLifecycle()

    val configuration = LocalConfiguration.current
    // Screen height in dp drives the vertical gaps below. For example, an 800dp-tall screen gives
    // about 53.3dp at the top and about 285.7dp before the headline.
    val screenHeight = configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp

    // Keyed on isPremium, so the effect reruns only when the flag changes. It pops on the first
    // composition too if the user is already premium.
    LaunchedEffect(storekitState.isPremium) {
        if (storekitState.isPremium) {
            navController.cusPopStack(ScreenName.SubscriptionOfferScreen)
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(id = R.drawable.img_bg_subs_offer),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        // Horizontal padding is a twelfth of the screen width, so a 360dp screen gets 30dp on each
        // side. Vertical scrolling keeps the fixed fractional gaps from clipping content on short
        // screens.
        Column(
            modifier = Modifier
                .padding(horizontal = screenWidth / 12, vertical = 16.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start
        ) {
            VSpacing(screenHeight / 15)
            Text(
                text = stringResource(id = R.string.only_today),
                style = AppTextStyle.typography.body1.copy(
                    color = ColorWhite,
                    fontSize = 38.sp,
                    fontWeight = FontWeight.Medium
                )
            )

            // This gap is a fixed fraction of the height, so it grows with tall screens. On small
            // screens the content below is pushed down and reached by scrolling.
            VSpacing(screenHeight / 2.8f)

            Text(
                text = stringResource(id = R.string.unlimited_usage_full_access_to_all_premium_features),
                style = AppTextStyle.typography.body1.copy(
                    color = ColorWhite,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
            )
            VSpacing(20.dp)

            benefitOffer.forEach { benefit ->
                // Price placeholders are filled from the first offer package
                val containsPrice = benefit.contains("price")
                // The substring check matches both "{price}" and "{sale_price}". When no offer
                // package has loaded yet, the benefit is shown with its placeholders untouched.
                val oldPackage = if (containsPrice) {
                    storekitState.offerPackages.firstOrNull()
                } else null
                // "{sale_price}" takes formattedPrice and "{price}" takes monthlyPrice. Neither
                // token contains the other, so the order of the two replacements does not change
                // the result.
                val benefitText = if (oldPackage != null) {
                    benefit
                        .replace("{sale_price}", oldPackage.formattedPrice)
                        .replace("{price}", oldPackage.monthlyPrice)
                } else {
                    benefit
                }
                Row(
                    modifier = Modifier.padding(bottom = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = ColorF00
                    )

                    HSpacing(8.dp)

                    Text(
                        text = benefitText,
                        style = AppTextStyle.typography.h4.copy(
                            color = ColorWhite,
                            fontSize = 14.sp,
                        )
                    )
                }
            }


            VSpacing(20.dp)

            // This passes the same first package used for the benefit prices. ItemLifetime draws
            // nothing when it is null or not a one-time product.
            ItemLifetime(
                item = storekitState.offerPackages.firstOrNull(),
                viewModel = viewModel
            )

            VSpacing(12.dp)

            Text(
                text = stringResource(id = R.string.or_view_other_plans),
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(color = ColorWhite)
                    .clickableSingle {
                        // The navigation to the full plan list runs before this offer screen is
                        // popped by name, both inside one click.
                        navController.cusNavigate(ScreenName.SubscriptionScreen)
                        navController.cusPopStack(ScreenName.SubscriptionOfferScreen)
                    }
                    .padding(vertical = 12.dp),
                textAlign = TextAlign.Center,
                style = AppTextStyle.typography.body1.copy(
                    color = ColorBlack.copy(alpha = 0.6f),
                )
            )
        }

        // Declared after the scrolling column, so the close button is drawn on top of it. Full
        // width with CenterEnd alignment pins the icon to the right edge, 16dp in.
        Box(
            modifier = Modifier
                .padding(top = 12.dp, end = 16.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.CenterEnd
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_close_introsubs),
                modifier = Modifier
                    .size(24.dp)
                    .clickableSingle {
                        navController.cusPopStack(ScreenName.SubscriptionOfferScreen)
                    },
                contentDescription = "ic_close",
            )
        }
    }
}

/**
 * Draws a tappable black card for a one-time package that shows the discount headline and the
 * lifetime price, with the monthly price struck through. Tapping it posts a Purchase action for
 * that package to the view model.
 */
@Composable
fun ItemLifetime(
    item: SubscriptionPackage?,
    viewModel: SubscriptionViewModel
) {
    // Only a non-null package whose store product type is ONETIME gets a card. Subscriptions and
    // missing packages leave an empty slot.
    if (item != null && item.storagePackage.productType == StoreProductType.ONETIME) {
        val context = LocalContext.current
        // The activity is resolved during composition and captured by the click lambda, so the
        // purchase action receives the activity hosting this composable.
        val activity = context.findActivity()
        Column(
            modifier = Modifier
                .fillMaxWidth(1f)
                .height(64.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(ColorBlack)
                .clickableSingle {
                    viewModel.postAction(
                        SubscriptionAction.Purchase(item, activity)
                    )
                }
                .padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val textSave = stringResource(R.string.lb_save)
            // The percentage comes from the remote package's discount. A discount of 50 yields the
            // save label, then "50%", then the now label, followed by "!!".
            val percent = item.remotePackage?.discount
            val textNow = stringResource(R.string.lb_now)
            val saveForever = "$textSave $percent% $textNow!!"
            Text(
                text = saveForever,
                style = AppTextStyle.typography.body1.copy(
                    color = ColorWhite,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                )
            )

            // Both spans use white 14sp light text. The first holds the prefix and formatted price
            // plus a trailing space, and the second holds the monthly price with a line-through.
            Text(buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        color = ColorWhite,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Light,
                    )
                ) {
                    // stringResource can be called here because the buildAnnotatedString lambda
                    // runs inline during composition.
                    val prefix = stringResource(R.string.lifetime_prefix)
                    val price = item.formattedPrice
                    append("$prefix $price ")
                }
                withStyle(
                    style = SpanStyle(
                        color = ColorWhite,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Light,
                        textDecoration = TextDecoration.LineThrough,
                    )
                ) {
                    // The monthly price is struck through so it reads as the price being replaced
                    // by the lifetime price before it.
                    append(item.monthlyPrice)
                }
            })
        }
    }
}
