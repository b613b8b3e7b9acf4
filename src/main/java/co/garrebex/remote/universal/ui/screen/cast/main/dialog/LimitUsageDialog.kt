/*
 * Shows a modal dialog that offers the first one-time store package from the subscription view
 * model as a purchase, with a skip control. The view model's viewState is collected into
 * composition state, so the price block redraws whenever newSubPackages changes. The caller owns
 * visibility through the shared showDialog flag. Only the Skip text sets it to false, and the
 * purchase button posts a SubscriptionAction.Purchase to the same view model instead of closing
 * the dialog.
 */
package co.garrebex.remote.universal.ui.screen.cast.main.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import co.garrebex.mlstorekit.StoreProductType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionAction
import co.garrebex.remote.universal.ui.screen.subscription.viewmodel.SubscriptionViewModel
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorBlack
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.ui.theme.Color7FF
import co.garrebex.remote.universal.widget.clickableSingle
import co.garrebex.remote.universal.widget.findActivity

/**
 * This composable never reads showDialog, so the caller must decide whether to compose it. The
 * model defaults to the Hilt instance for the current ViewModelStoreOwner, and passing a model
 * replaces that shared instance.
 */
@Composable
fun LimitUsageDialog(
    showDialog: MutableState<Boolean>,
    model: SubscriptionViewModel = hiltViewModel()
) {
    // Collection follows the composition's lifecycle, so later reads of viewState.value inside the
    // dialog see the most recent state emitted while it is collected.
    val viewState = model.viewState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The activity is resolved from the composition's context and captured by the purchase click
    // lambda, which passes it as the second argument of SubscriptionAction.Purchase.
    val activity = context.findActivity()
    // A back press or an outside tap sets showDialog to true, which does not hide the dialog. Skip
    // is the only path here that sets the flag to false.
    Dialog(
        onDismissRequest = {
            showDialog.value = true
        }
    ) {
        // Picks the first package whose product type is ONETIME. An empty list or a list with no
        // one-time entry gives null, which hides the price lines and makes the purchase button do
        // nothing. The value is recomputed on each recomposition of the dialog content.
        val subPackage = viewState.value.newSubPackages
            .firstOrNull { it.storagePackage.productType == StoreProductType.ONETIME }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // This fixed 330 dp header stacks the background image under the text column. TopStart
            // positions children that do not fill the box, such as the image.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(330.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // FillBounds stretches the drawable to the image's bounds without keeping its
                // aspect ratio.
                Image(
                    modifier = Modifier,
                    painter = painterResource(id = R.drawable.img_bg_dialog_usage),
                    contentDescription = "",
                    contentScale = ContentScale.FillBounds,
                )

                // This padded column is drawn over the image and fills the 330 dp box, so the
                // weighted spacer below has a bounded height to take.
                Column(
                    modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp, vertical = 20.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "You run out\nof free use",
                        style = AppTextStyle.typography.body1.copy(
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        ),
                    )

                    Text(
                        text = "ONLY TODAY",
                        style = AppTextStyle.typography.body1.copy(
                            fontSize = 28.sp,
                            color = ColorWhite,
                            fontWeight = FontWeight.Medium
                        ),
                    )

                    // Takes all the leftover height, so the two headline texts sit at the top of
                    // the header and the price block at the bottom. The column's Center
                    // arrangement then has no free space to spread.
                    Spacer(modifier = Modifier.weight(1f))

                    // With no one-time package, the price line, the discount text and their
                    // spacings are left out, and the header shows only the two headlines.
                    if (subPackage != null) {
                        Text(
                            text = buildAnnotatedString {
                                // All four spans use 18 sp. The fixed words are black and bold,
                                // and the two prices are white with Black weight, giving "From " +
                                // monthlyPrice + " to " + formattedPrice.
                                withStyle(
                                    style = SpanStyle(
                                        color = ColorBlack,
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                ) {
                                    append("From ")
                                }

                                withStyle(
                                    style = SpanStyle(
                                        color = ColorWhite,
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.Black
                                    )
                                ) {
                                    // monthlyPrice is appended exactly as the package holds it,
                                    // with no formatting in this code.
                                    append(subPackage.monthlyPrice)
                                }

                                withStyle(
                                    style = SpanStyle(
                                        color = ColorBlack,
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                ) {
                                    append(" to ")
                                }

                                withStyle(
                                    style = SpanStyle(
                                        color = ColorWhite,
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.Black
                                    )
                                ) {
                                    // formattedPrice is likewise appended verbatim as the second
                                    // price.
                                    append(subPackage.formattedPrice)
                                }
                            }
                        )

                        VSpacing(4.dp)

                        Text(
                            text = "Limited-time discount for lifetime access",
                            style = AppTextStyle.typography.body1.copy(
                                fontSize = 14.sp
                            )
                        )

                        VSpacing(12.dp)
                    }
                }
            }

            // Only the lower corners of this bottom panel are rounded by 12 dp, so its square top
            // meets the header's bottom edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(bottomStart = 12.dp, bottomEnd = 12.dp))
                    .background(ColorWhite)
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The 24 dp clip makes the button pill-shaped. Because the click modifier comes
                // before the vertical padding, the padded area inside the clip is part of the tap
                // target.
                Text(
                    text = "Subscription now",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(24.dp))
                        .background(Color7FF)
                        .clickableSingle {
                            // Reads the subPackage captured from the current composition, so when
                            // it is null the tap is ignored. This handler does not change
                            // showDialog, so the dialog stays composed after the purchase action
                            // is posted.
                            subPackage?.let {
                                model.postAction(
                                    SubscriptionAction.Purchase(
                                        subPackage,
                                        activity
                                    )
                                )
                            }
                        }
                        .padding(vertical = 12.dp),
                    style = AppTextStyle.typography.body1.copy(
                        fontSize = 18.sp,
                        color = ColorWhite,
                        fontWeight = FontWeight.ExtraBold
                    ),
                    textAlign = TextAlign.Center
                )

                // The Skip text is 60% black on a transparent rectangle. Like the purchase button,
                // it spans the full width with the same 12 dp vertical padding inside its click
                // area.
                Text(
                    text = "Skip",
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(ColorTransparent, RectangleShape)
                        .clickableSingle {
                            // The only line in this dialog that clears the flag. The dialog goes
                            // away only if the caller stops composing it once the flag is false.
                            showDialog.value = false
                        }
                        .padding(vertical = 12.dp),
                    style = AppTextStyle.typography.body1.copy(
                        color = ColorBlack.copy(0.6f)
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
