/*
 * Shows a bottom sheet with a text field and sends each inserted character to the onText callback,
 * one at a time. Access depends on isPremium. For non-premium users the field is disabled, and
 * tapping the field area or the check icon navigates to the subscription screen. For premium users
 * each text change is compared with the previous value held in onTextField, and only the inserted
 * characters are forwarded. The sheet is hidden by the close icon, by the check icon for premium
 * users, or by back, and its text is reset each time it becomes visible.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.firetv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseBottomSheet
import co.garrebex.remote.universal.navigation.ScreenName
import co.garrebex.remote.universal.ui.screen.subscription.data.SubscriptionArg
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color111
import co.garrebex.remote.universal.ui.theme.ColorTransparent
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import timber.log.Timber

@OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
@Composable
fun InputTextBottomSheet(
    modalBottomSheetState: ModalBottomSheetState,
    onText: (String) -> Unit,
    isPremium: Boolean,
    navController: NavController
) {
    // The scope is tied to this composition and is used to call the suspending hide(). Jobs
    // launched from it are cancelled when the composable leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    // Holds the text currently shown. It is also the baseline that the next edit is compared with
    // to find the inserted characters. remember keeps it across recompositions but not once the
    // composable leaves the composition.
    val onTextField = remember { mutableStateOf("") }
    val focusManager = LocalFocusManager.current
    // This can be null, which is why onDone calls hide through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Clear the typed text whenever the sheet is shown
    LaunchedEffect(modalBottomSheetState.isVisible) {
        // The effect runs again whenever visibility changes, but it acts only when the sheet
        // becomes visible. Hiding keeps the old text until the sheet is next opened.
        if (modalBottomSheetState.isVisible) {
            onTextField.value = ""
        }
    }

    // The sheet content is passed in here, and back presses go to the onBack lambda at the end of
    // this call.
    BaseBottomSheet(
        sheetState = modalBottomSheetState,
        sheetContent = {
            Scaffold(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ColorWhite, RectangleShape),
                topBar = {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp, vertical = 20.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_close),
                            contentDescription = "ic_close",
                            modifier = Modifier
                                .size(20.dp)
                                .clickableSingle {
                                    // Passing false does not force focus off an element that
                                    // refuses to give it up. Clearing focus here lets the keyboard
                                    // close along with the sheet.
                                    focusManager.clearFocus(false)
                                    // hide() is a suspend function, so it needs a coroutine. Here
                                    // it runs on Dispatchers.IO, while onBack launches it in the
                                    // scope's default context.
                                    coroutineScope.launch(Dispatchers.IO) {
                                        modalBottomSheetState.hide()
                                    }
                                },
                            tint = ColorWhite
                        )

                        // weight(1f) gives the title all the width left between the two icons, so
                        // the centred text stays between them.
                        Text(
                            text = stringResource(R.string.keyboard),
                            modifier = Modifier
                                .weight(1f),
                            textAlign = TextAlign.Center,
                            style = AppTextStyle.typography.h1.copy(
                                color = ColorWhite,
                                fontSize = 24.sp
                            )
                        )

                        Icon(
                            painter = painterResource(R.drawable.ic_check),
                            contentDescription = "ic_check",
                            modifier = Modifier
                                .size(20.dp)
                                .clickableSingle {
                                    // The check icon does two jobs. For non-premium users it opens
                                    // the subscription screen and leaves the sheet open. For
                                    // premium users it closes the sheet.
                                    if (!isPremium) {
                                        val arg = SubscriptionArg("remote", "premium_feature")
                                        // The route carries a SubscriptionArg serialized to JSON,
                                        // appended as the parametersArg query value to the
                                        // subscription screen's route.
                                        val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" +
                                            Json.encodeToString(SubscriptionArg.serializer(), arg)
                                        // A Timber tag set this way applies only to the next log
                                        // call, which is the Timber.d just below.
                                        Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                                        Timber.d(route)
                                        navController.navigate(route)
                                    } else {
                                        focusManager.clearFocus(false)
                                        coroutineScope.launch(Dispatchers.IO) {
                                            modalBottomSheetState.hide()
                                        }
                                    }
                                },
                            tint = ColorWhite
                        )
                    }
                },
                backgroundColor = Color111
            ) { padding ->
                Box(
                    modifier = Modifier
                        .padding(padding)
                        .clickableSingle {
                            // A disabled TextField takes no input, so this Box handles taps for
                            // non-premium users. For premium users a tap here does nothing, and
                            // typing goes to the field.
                            if (!isPremium) {
                                val arg = SubscriptionArg("remote", "premium_feature")
                                val route = ScreenName.SubscriptionScreen.route + "?parametersArg=" +
                                    Json.encodeToString(SubscriptionArg.serializer(), arg)
                                Timber.tag("key.connect.car.remote.app.navigation.DataPassNavigation")
                                Timber.d(route)
                                navController.navigate(route)
                            }
                        }
                ) {
                    // enabled follows isPremium. A disabled field ignores input, and onValueChange
                    // also checks isPremium before forwarding anything.
                    TextField(
                        value = onTextField.value,
                        onValueChange = {
                            if (isPremium) {
                                // Only forward the newly typed character
                                if (it.length > onTextField.value.length) {
                                    // Sends the inserted characters, and only when the text grew.
                                    // Going from "ab" to "abc" sends "c". Pasting "xyz" after "ab"
                                    // sends "x", "y" and "z". Backspace or any edit that shortens
                                    // the text sends nothing.
                                    val old = onTextField.value
                                    // The common prefix and the common suffix of the remaining
                                    // parts mark out the inserted span. For example, with old
                                    // "abc" and new "aXbc", the prefix is 1 and the suffix is 2
                                    // ("bc"), so end = 4 - 2 = 2 and "X" is sent.
                                    val start = it.commonPrefixWith(old).length
                                    // The suffix is taken only from the text after the prefix, so
                                    // the two cannot overlap on repeated characters. With old "aa"
                                    // and new "aaa", the prefix is 2 and the suffix of "a" against
                                    // "" is 0, so end = 3 and one "a" is sent.
                                    val end = it.length - it.substring(start)
                                        .commonSuffixWith(old.substring(start)).length
                                    // If a selection is replaced by longer text, the replacement
                                    // is sent whole. Replacing "b" in "ab" with "xy" gives "axy":
                                    // the prefix is 1, the suffix is 0, and "x" then "y" are sent.
                                    it.substring(start, end).forEach { c -> onText(c.toString()) }
                                }
                                // The baseline is updated after the diff, including for edits that
                                // shorten the text. The next comparison then starts from what is
                                // actually shown.
                                onTextField.value = it
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(ColorTransparent, RectangleShape),
                        enabled = isPremium,
                        textStyle = AppTextStyle.typography.caption.copy(fontSize = 16.sp),
                        placeholder = {
                            Text(text = stringResource(R.string.keyboard))
                        },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                keyboardController?.hide()
                                focusManager.clearFocus(false)
                            }
                        ),
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = ColorWhite,
                            backgroundColor = ColorTransparent,
                            focusedIndicatorColor = ColorTransparent,
                            cursorColor = ColorWhite
                        )
                    )
                }
            }
        },
        onBack = { coroutineScope.launch { modalBottomSheetState.hide() } }
    )
}
