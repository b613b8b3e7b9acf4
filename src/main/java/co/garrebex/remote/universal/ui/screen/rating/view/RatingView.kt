/*
 * Defines three dialogs for the rating flow (a basic rate prompt, a star rating pop-up and a
 * feedback form), plus a styled text field that the form uses. Each dialog is shown only while the
 * MutableState<Boolean> passed in holds true, and closing it means something sets that flag to
 * false. RatingPopUp owns the feedback flag and composes FeedbackView inside its own dialog
 * content. Any state these composables remember is created inside the flag check, so it is
 * discarded when the dialog leaves composition and starts fresh when the dialog is shown again.
 */
package co.garrebex.remote.universal.ui.screen.rating.view

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color338
import co.garrebex.remote.universal.ui.theme.Color636
import co.garrebex.remote.universal.ui.theme.Color7FF
import co.garrebex.remote.universal.ui.theme.Color858
import co.garrebex.remote.universal.ui.theme.ColorB9A
import co.garrebex.remote.universal.ui.theme.ColorCAC
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle
import ratingbar.RatingBar

/**
 * Shows a prompt with a confirm button and a decline button, and passes each tap to the caller. It
 * never clears onShowRating itself, so the tabSure and tabCancel callbacks decide whether the
 * dialog closes.
 */
@Composable
fun DialogRatingBasic(
    onShowRating: MutableState<Boolean>,
    navController: NavController,
    tabCancel: () -> Unit,
    tabSure: () -> Unit
) {
    if (onShowRating.value) {
        // A dismiss request (back press or a tap outside) writes true, so the flag stays set and
        // the dialog stays on screen.
        Dialog(
            onDismissRequest = { onShowRating.value = true }
        ) {
            // Modifier order matters: the first padding is an outer margin of 10dp outside the
            // rounded background, and the second padding insets the content 20dp inside it.
            Column(
                modifier = Modifier.padding(horizontal = 10.dp).background(Color636, RoundedCornerShape(24.dp))
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.rate_view_description),
                    style = AppTextStyle.typography.caption.copy(
                        color = ColorB9A,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(400),
                    ))

                // The click modifier comes before the vertical padding, so the 16dp padding above
                // and below the label is part of the tappable area.
                Box(
                    modifier = Modifier.padding(top = 20.dp).fillMaxWidth()
                        .background(Color7FF, RoundedCornerShape(12.dp))
                        .clickableSingle {
                            tabSure()
                        }
                        .padding(vertical = 16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.sure),
                        style = AppTextStyle.typography.body1.copy(
                            color = ColorWhite,
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                }

                // The background here is transparent, so the tap target is invisible and only the
                // dimmed label shows.
                Box(
                    modifier = Modifier.padding(top = 8.dp).fillMaxWidth()
                        .background(ColorTransparent)
                        .clickableSingle {
                            tabCancel()
                        }
                        .padding(vertical = 8.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.no_thank),
                        style = AppTextStyle.typography.body1.copy(
                            color = ColorWhite.copy(alpha = 0.5f),
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Shows a feedback form with a multi-line message field, a one-line email field, a Done button and
 * a Cancel button, and takes its visibility from onShowFeedback.
 */
@Composable
fun FeedbackView(
    onShowFeedback: MutableState<Boolean>
) {
    if (onShowFeedback.value) {
        // Both field states are remembered inside the flag check. When Cancel sets the flag to
        // false they leave composition, so reopening the form shows two empty fields.
        val textFieldFeedback = remember { mutableStateOf(TextFieldValue("")) }
        val textFieldEmail = remember { mutableStateOf(TextFieldValue("")) }

        // As in the other dialogs, dismissing writes true, so only the Cancel button below closes
        // this form.
        Dialog(
            onDismissRequest = { onShowFeedback.value = true }
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 24.dp).background(Color636, RoundedCornerShape(24.dp))
                    .padding(horizontal = 25.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(painterResource(R.drawable.img_feedback), "")

                Text(
                    text = stringResource(R.string.feedback_description),
                    textAlign = TextAlign.Center,
                    style = AppTextStyle.typography.h3.copy(
                        color = ColorWhite,
                        fontSize = 16.sp,
                    ),
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 4.dp)
                )

                // The message field allows up to 7 lines inside a fixed 100dp height. The modifier
                // paints a 25% ColorCAC rounded background beneath the TextField's own background
                // of the same color.
                TextFieldBase(
                    textFieldFeedback,
                    stringResource(R.string.feedback_placeholder),
                    7,
                    Modifier.padding(vertical = 12.dp).height(100.dp)
                        .background(ColorCAC.copy(alpha = 0.25f), RoundedCornerShape(8.dp))
                )

                // Passing 1 caps the visible lines at one. It does not set singleLine, so the
                // field still accepts line breaks.
                TextFieldBase(
                    textFieldEmail,
                    stringResource(R.string.your_email),
                    1,
                    Modifier.background(
                        ColorCAC.copy(alpha = 0.25f),
                        RoundedCornerShape(8.dp)
                    )
                )

                // A tap on Done only writes a debug log entry. It leaves the flag and both field
                // values as they are.
                Box(
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
                        .background(Color7FF, RoundedCornerShape(12.dp))
                        .clickableSingle {
                            Log.d("Feedback", "click sure")
                        }
                        .padding(vertical = 8.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.done),
                        style = AppTextStyle.typography.body1.copy(
                            color = ColorWhite,
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                }

                Box(
                    modifier = Modifier.padding(top = 8.dp).fillMaxWidth()
                        .background(ColorTransparent)
                        .clickableSingle {
                            // Clearing the flag removes the dialog and its remembered field states
                            // on the next recomposition.
                            onShowFeedback.value = false
                        }
                        .padding(vertical = 8.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.cancel),
                        style = AppTextStyle.typography.body1.copy(
                            color = ColorWhite.copy(alpha = 0.5f),
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                }
            }
        }
    }
}

/**
 * Shows a star rating dialog. "Sure" opens the feedback form over it, and "No thanks" closes it by
 * clearing onShowRating.
 */
@Composable
fun RatingPopUp(
    onShowRating: MutableState<Boolean>
) {
    if (onShowRating.value) {
        // Remembered inside the flag check, so each time the pop-up is shown again the feedback
        // form starts closed and the rating starts at 4.
        val onShowFeedback = remember { mutableStateOf(false) }
        // Holds the selected star count and starts at 4. It is passed to the editable RatingBar
        // below.
        val ratingService = remember { mutableStateOf(4) }
        // Built fresh on each recomposition. It gives the star row full width and 24dp of space
        // above and below.
        val parentModifier = Modifier.fillMaxWidth()
            .padding(vertical = 24.dp)

        // Dismissing writes true, so the pop-up stays visible until "No thanks" clears the flag.
        Dialog(
            onDismissRequest = { onShowRating.value = true }
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 24.dp).background(Color636, RoundedCornerShape(24.dp))
                    .padding(horizontal = 25.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(painterResource(R.drawable.img_rating), "")

                Text(
                    text = stringResource(R.string.you_are_amazing),
                    style = AppTextStyle.typography.h3.copy(
                        color = ColorWhite,
                        fontSize = 19.sp,
                    ),
                    modifier = Modifier.padding(top = 16.dp, bottom = 4.dp)
                )

                Text(
                    text = stringResource(R.string.rate_view_description),
                    style = AppTextStyle.typography.caption.copy(
                        color = ColorB9A,
                        fontWeight = FontWeight(400),
                    ))

                Row(
                    modifier = parentModifier,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // Five fixed background stars with the selectable rating drawn on top
                    Box {
                        // A fresh non-editable state of 5 is passed each time, so this layer
                        // always draws five background stars.
                        RatingBar(
                            rating = mutableStateOf(5),
                            isEditable = false,
                            starSize = 40.dp,
                            spaceBetween = 8.dp,
                            painter = painterResource(R.drawable.ic_rating_blackstar),
                            starColor = Color858,
                            backgroundColor = ColorWhite
                        )
                        // Uses the same starSize and spaceBetween as the layer beneath, so its
                        // stars line up with the background stars. With the starting value of 4,
                        // four highlighted stars cover the first four of the five, and the
                        // transparent background leaves the fifth background star visible.
                        RatingBar(
                            rating = ratingService,
                            isEditable = true,
                            starSize = 40.dp,
                            spaceBetween = 8.dp,
                            painter = painterResource(R.drawable.ic_rating_yellowstar),
                            starColor = Color338,
                            backgroundColor = ColorTransparent
                        )
                    }
                }

                // Only sets the feedback flag. The rating pop-up stays open under the form, and
                // ratingService is not read here.
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .background(Color7FF, RoundedCornerShape(12.dp))
                        .clickableSingle {
                            onShowFeedback.value = true
                        }
                        .padding(vertical = 8.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.sure),
                        style = AppTextStyle.typography.body1.copy(
                            color = ColorWhite,
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                }

                Box(
                    modifier = Modifier.padding(top = 8.dp).fillMaxWidth()
                        .background(ColorTransparent)
                        .clickableSingle {
                            // Clearing the flag removes the whole pop-up, including any feedback
                            // form open inside it.
                            onShowRating.value = false
                        }
                        .padding(vertical = 8.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.no_thank),
                        style = AppTextStyle.typography.body1.copy(
                            color = ColorWhite.copy(alpha = 0.5f),
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                }
            }

            // Composed inside this dialog's content after the Column. It shows its own dialog only
            // while onShowFeedback is true.
            FeedbackView(onShowFeedback)
        }
    }
}

/**
 * Wraps a Material TextField whose text lives in the caller's MutableState. The caller owns the
 * value and can read or reset it.
 */
@Composable
fun TextFieldBase(valueText: MutableState<TextFieldValue>, text: String, maxLines: Int, modifier: Modifier) {
    // onValueChange writes each edit back into valueText. Without that write-back the field would
    // keep showing the old value. The placeholder text shows while the value is empty. The
    // transparent indicator and cursor colors hide the underline and the caret, and typed text is
    // drawn in white at half alpha.
    TextField(
        value = valueText.value,
        onValueChange = {
            valueText.value = it
        },
        modifier = modifier,
        maxLines = maxLines,
        placeholder = {
            Text(
                text,
                style = AppTextStyle.typography.body1.copy(
                    color = ColorWhite.copy(alpha = 0.5f),
                    fontSize = 14.sp
                )
            )
        },
        colors = TextFieldDefaults
            .textFieldColors(
                textColor = ColorWhite.copy(alpha = .5f),
                backgroundColor = ColorCAC.copy(alpha = .25f),
                cursorColor = ColorTransparent,
                focusedIndicatorColor = ColorTransparent,
                unfocusedIndicatorColor = ColorTransparent,
                disabledIndicatorColor = ColorTransparent,
            )
    )
}
