/*
 * Shows a bottom sheet where the user types a pairing PIN, or a pre-shared key for Sony devices,
 * and passes the text to a caller callback. The typed text lives in remembered state inside
 * VerifyCodeBottomSheet. The keyboard Send action and the check icon both go through onSendCode,
 * which forwards only non-empty text. The close icon and the sheet's back handling both go through
 * onBack, which notifies the caller and then starts the hide animation in the composable's
 * coroutine scope. DecoratedTextField is a separate fixed-length input that draws one box per
 * character of a string the caller owns.
 */
package co.garrebex.remote.universal.ui.screen.discover.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import co.garrebex.fluttv.service.DeviceType
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.base.BaseBottomSheet
import co.garrebex.remote.universal.base.BaseView
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.res.AppDimens
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.AppThemeManager
import co.garrebex.remote.universal.ui.theme.Color131
import co.garrebex.remote.universal.ui.theme.ColorBlack
import co.garrebex.remote.universal.ui.theme.ColorWhite
import co.garrebex.remote.universal.widget.clickableSingle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Builds the sheet content from modalBottomSheetState and local text state. The caller controls
 * when the sheet opens, receives the entered text through onVerifyCode and is told about dismissal
 * through onClose, while deviceType only picks the wording.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun VerifyCodeBottomSheet(
    verifyCodeLength: Int,
    modalBottomSheetState: ModalBottomSheetState,
    onVerifyCode: (String) -> Unit,
    onClose: () -> Unit,
    deviceType: DeviceType
) {
    // The whole MutableState is handed to onSendCode rather than its current string, so the helper
    // reads the latest text at the moment Send or the check icon fires, not the value captured
    // when the lambda was built.
    val code = remember { mutableStateOf("") }
    // This scope is bound to this composable's lifetime and is needed because
    // ModalBottomSheetState.hide() is a suspend function that cannot be called from a click lambda
    // directly.
    val coroutineScope = rememberCoroutineScope()
    BaseBottomSheet(
        sheetState = modalBottomSheetState,
        sheetBackground = ColorBlack,
        sheetContent = {
            BaseView(
                modifier = Modifier
                    .fillMaxSize(),
                content = {
                    Column(
                        Modifier
                            .fillMaxSize()
                            .background(ColorBlack)
                            .padding(it),
                        verticalArrangement = Arrangement.Top
                    ) {
                        // The input UI exists only while the sheet reports itself visible; in
                        // every other state the else branch composes a 1dp spacer and clears the
                        // text instead.
                        if (modalBottomSheetState.isVisible) {
                            Box(
                                Modifier
                                    .fillMaxSize()
                                    .background(ColorBlack),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Column(
                                    modifier = Modifier
                                        .padding(AppDimens.largeSpacing)
                                        .align(Alignment.Center),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // Sony is the only device type that gets the pre-shared key
                                    // wording; every other DeviceType value falls into the PIN
                                    // branch, and the placeholder below makes the same split.
                                    if (deviceType != DeviceType.SONY) {
                                        Text(
                                            stringResource(R.string.enter_pin),
                                            modifier = Modifier.padding(bottom = 16.dp),
                                            style = AppTextStyle.typography.h1.copy(
                                                color = ColorWhite,
                                                fontSize = 24.sp
                                            )
                                        )
                                        Text(
                                            stringResource(R.string.look_for_the_four_digits),
                                            style = AppTextStyle.typography.caption.copy(
                                                color = ColorWhite.copy(alpha = 0.6f),
                                                fontSize = 16.sp
                                            ),
                                            textAlign = TextAlign.Center
                                        )
                                    } else {
                                        Text(
                                            stringResource(R.string.enter_pre_shared_key),
                                            modifier = Modifier.padding(bottom = 16.dp),
                                            style = AppTextStyle.typography.h1.copy(
                                                color = ColorWhite,
                                                fontSize = 24.sp
                                            )
                                        )
                                        Text(
                                            stringResource(R.string.get_pre_shared_key_guide),
                                            style = AppTextStyle.typography.caption.copy(
                                                color = ColorWhite.copy(alpha = 0.6f),
                                                fontSize = 16.sp
                                            ),
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                    VSpacing(AppDimens.largeSpacing)
                                    // Unlike DecoratedTextField, this field puts no limit on
                                    // length: every change is stored as typed, and up to five
                                    // lines are shown because singleLine is false.
                                    // KeyboardType.Number only selects the soft keyboard layout,
                                    // so pasted or hardware-typed text can still contain other
                                    // characters.
                                    TextField(
                                        value = code.value,
                                        onValueChange = {
                                            code.value = it
                                        },
                                        modifier = Modifier
                                            .fillMaxWidth(),
                                        textStyle = AppTextStyle.typography.caption.copy(fontSize = 14.sp),
                                        placeholder = {
                                            Text(
                                                stringResource(
                                                    id = if (deviceType == DeviceType.SONY) {
                                                        // The placeholder reuses the title string for the
                                                        // chosen device type, so the empty field repeats
                                                        // what the heading asks for.
                                                        R.string.enter_pre_shared_key
                                                    } else {
                                                        R.string.enter_pin
                                                    }
                                                ),
                                                style = AppTextStyle.typography.caption.copy(
                                                    color = AppThemeManager.colorTheme.textColor.copy(
                                                        alpha = 0.5f
                                                    ),
                                                    lineHeight = 24.sp,
                                                    fontSize = 16.sp
                                                )
                                            )
                                        },
                                        keyboardOptions = KeyboardOptions(
                                            keyboardType = KeyboardType.Number,
                                            imeAction = ImeAction.Send
                                        ),
                                        keyboardActions = KeyboardActions(
                                            onSend = {
                                                onSendCode(code, onVerifyCode)
                                            },
                                        ),
                                        singleLine = false,
                                        maxLines = 5,
                                        shape = RoundedCornerShape(8.dp),
                                        colors = TextFieldDefaults.colors(
                                            focusedTextColor = ColorWhite,
                                            unfocusedTextColor = ColorWhite,
                                            focusedContainerColor = Color131,
                                            unfocusedContainerColor = Color131,
                                            cursorColor = ColorWhite,
                                            focusedIndicatorColor = Color.Transparent,
                                            unfocusedIndicatorColor = Color.Transparent
                                        )
                                    )
                                }
                                // The Box aligns children to TopStart by default while the text
                                // column is explicitly centred, so this row of close and confirm
                                // icons sits at the top of the sheet, drawn over the same Box
                                // rather than stacked below the column.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    Icon(
                                        painter = painterResource(id = R.drawable.ic_close),
                                        contentDescription = "ic_check",
                                        modifier = Modifier
                                            .padding(20.dp)
                                            .size(28.dp)
                                            .clickableSingle {
                                                // Dismissing calls onClose before the sheet animates
                                                // away. The typed code is not cleared here; it is
                                                // reset later by the hidden branch once isVisible
                                                // turns false.
                                                onBack(
                                                    coroutineScope,
                                                    modalBottomSheetState,
                                                    onClose
                                                )
                                            },
                                        tint = ColorWhite
                                    )

                                    Icon(
                                        painter = painterResource(id = R.drawable.ic_check),
                                        contentDescription = "ic_check",
                                        modifier = Modifier
                                            .padding(20.dp)
                                            .size(28.dp)
                                            .clickableSingle {
                                                // Confirming does not hide the sheet or clear the
                                                // text. Only a non-empty value reaches onVerifyCode,
                                                // and closing the sheet is left to the caller.
                                                onSendCode(code, onVerifyCode)
                                            },
                                        tint = Color.Unspecified
                                    )
                                }
                            }
                        } else {
                            // Reset the entered code while the sheet is hidden
                            Spacer(Modifier.height(1.dp))
                            code.value = ""
                        }
                    }
                })
        },
        onBack = {
            onBack(coroutineScope, modalBottomSheetState, onClose)
        },
    )
}

/**
 * Draws a single-line input as a row of length boxes, each showing one character. The caller holds
 * value and must write accepted changes back through onValueChange, because this composable keeps
 * no text state of its own.
 */
@Composable
fun DecoratedTextField(
    value: String,
    length: Int,
    modifier: Modifier = Modifier,
    boxWidth: Dp = 30.dp,
    boxHeight: Dp = 54.dp,
    enabled: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    keyboardActions: KeyboardActions = KeyboardActions(),
    onValueChange: (String) -> Unit
) {

    // The row width is (boxWidth + spacing) * length. For example, with length 4 and the 30dp
    // default that is (30 + 8) * 4 = 152dp, while four boxes and three 8dp gaps fill 4 * 30 + 3 *
    // 8 = 144dp, leaving 8dp unused at the end.
    val spaceBetweenBoxes = 8.dp
    val boxShape = RoundedCornerShape(8.dp)
    BasicTextField(
        value = value,
        onValueChange = {
            // Input longer than the number of boxes is ignored
            if (it.length <= length) {
                // A change is forwarded only when the new text fits. With length 4, typing a fifth
                // digit after "1234" produces "12345", which is dropped, so the caller's value
                // stays "1234" and the boxes do not change.
                onValueChange(it)
            }
        },
        modifier = modifier,
        enabled = enabled,
        readOnly = false,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        // One box per character; the inner text field itself is not drawn
        decorationBox = {
            Row(
                modifier = Modifier.size(width = (boxWidth + spaceBetweenBoxes) * length, height = boxHeight),
                horizontalArrangement = Arrangement.spacedBy(spaceBetweenBoxes)
            ) {
                // A box is drawn for every slot from 0 to length - 1 whatever the current text, so
                // the empty slots stay visible as blank boxes while the user types.
                for (i in 0 until length) {
                    Box(
                        modifier = Modifier
                            .size(width = boxWidth, height = boxHeight)
                            .clip(boxShape)
                            .background(
                                Color131,
                                boxShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {


                        // A slot shows a character only when its index lies inside the current
                        // text. With value "12" and length 4, slots 0 and 1 get '1' and '2', while
                        // slots 2 and 3 are past lastIndex (1) and get null.
                        val char = when {
                            i >= 0 && i <= value.lastIndex -> value[i]
                            else -> null
                        }
                        // A null slot becomes an empty string, so that box still composes a Text
                        // and keeps the same layout as a filled one.
                        val digit = char?.toString()?:""
                        Text(
                            text = digit,
                            textAlign = TextAlign.Center,
                            style = AppTextStyle.typography.h1.copy(
                                color = ColorWhite,
                                fontSize = 24.sp
                            )
                        )
                    }
                }
            }
        }
    )
}

/**
 * onClose runs synchronously before the hide animation is launched, so the caller hears about the
 * dismissal even though the sheet is still visible at that moment. If the scope is cancelled
 * because the composable leaves composition, the animation stops with it.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun onBack(
    scope: CoroutineScope,
    modalBottomSheetState: ModalBottomSheetState,
    onClose: () -> Unit
) {
    onClose()
    scope.launch {
        modalBottomSheetState.hide()
    }
}

/**
 * Only the empty string is blocked; whitespace-only or non-digit text is still forwarded. The
 * stored code is left unchanged after sending, so a repeated tap sends the same value again.
 */
private fun onSendCode(code: MutableState<String>, onVerifyCode: (String) -> Unit) {
    if (code.value.isNotEmpty()) {
        onVerifyCode.invoke(code.value)
    }
}
