/*
 * Renders a PIN-entry screen with a heading, a description and a row of six boxes that show the
 * characters typed so far. VerifyCodeScreen keeps the entered text in remembered state and passes
 * it to DecoratedTextField, which draws one box per position and reports each edit back through
 * onValueChange. The caller's callback writes the new text into that state, which recomposes the
 * boxes with the new characters.
 */
package co.garrebex.remote.universal.ui.screen.verifycode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import co.garrebex.remote.universal.R
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.Color111
import co.garrebex.remote.universal.ui.theme.Color131
import co.garrebex.remote.universal.ui.theme.ColorWhite

@Composable
fun DecoratedTextField(
    value: String,
    length: Int,
    modifier: Modifier = Modifier,
    boxWidth: Dp = 40.dp,
    boxHeight: Dp = 54.dp,
    enabled: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    keyboardActions: KeyboardActions = KeyboardActions(),
    onValueChange: (String) -> Unit
) {
    // Remembered once so the same spacing feeds both the row width and the gaps in
    // Arrangement.spacedBy.
    val spaceBetweenBoxes = remember { 8.dp }
    val shape = remember { RoundedCornerShape(8.dp) }
    // Input longer than the number of boxes is ignored
    val limitedOnValueChange = remember(length, onValueChange) {
        { text: String ->
            if (text.length <= length) {
                // Text of exactly length characters still passes, so six characters fill six
                // boxes, but a seventh keystroke gives length 7 and is dropped. The lambda is
                // re-created only when length or onValueChange changes.
                onValueChange(text)
            }
        }
    }

    // The decorationBox never calls its inner text field argument, so the raw text and cursor are
    // not drawn and the digits appear only inside the boxes.
    BasicTextField(
        value = value,
        onValueChange = limitedOnValueChange,
        modifier = modifier,
        enabled = enabled,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        decorationBox = {
            Row(
                modifier = Modifier.size(
                    width = (boxWidth + spaceBetweenBoxes) * length,
                    height = boxHeight
                ),
                horizontalArrangement = Arrangement.spacedBy(spaceBetweenBoxes)
            ) {
                // The row width is (40 + 8) * 6 = 288dp with the defaults and length 6, which is
                // 8dp more than the 6 * 40 + 5 * 8 = 280dp the boxes and gaps take.
                repeat(length) { index ->
                    Box(
                        modifier = Modifier
                            .size(boxWidth, boxHeight)
                            .clip(shape)
                            .background(Color131, shape),
                        contentAlignment = Alignment.Center
                    ) {
                        // Positions past the end of value give null and show an empty box, so "12"
                        // fills the first two of six boxes.
                        val number = value.getOrNull(index)?.toString() ?: ""
                        Text(
                            text = number,
                            textAlign = TextAlign.Center,
                            style = AppTextStyle.typography.h1.copy(color = ColorWhite, fontSize = 24.sp)
                        )
                    }
                }
            }
        }
    )
}

@Composable
fun VerifyCodeScreen(
    navHostController: NavHostController,
    viewModel: VerifyCodeViewModel = hiltViewModel()
) {
    // Starts empty, so every box is blank at first. It is held with remember, so it lasts across
    // recompositions but not when the composition is discarded.
    val field = remember { mutableStateOf("") }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color111, RectangleShape)
            .padding(start = 60.dp, top = 160.dp, end = 60.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            modifier = Modifier.padding(bottom = 16.dp),
            text = stringResource(R.string.enter_pin),
            style = AppTextStyle.typography.h1.copy(
                color = ColorWhite, fontSize = 24.sp
            )
        )
        Text(
            text = stringResource(R.string.enter_pin_description),
            textAlign = TextAlign.Center,
            style = AppTextStyle.typography.caption.copy(
                color = ColorWhite.copy(alpha = 0.6f), fontSize = 16.sp
            )
        )
        // A length of 6 gives six boxes and caps input at six characters. The default keyboard
        // options only request a numeric keyboard, and the length check does not look at which
        // characters are typed.
        DecoratedTextField(
            modifier = Modifier.padding(top = 48.dp),
            value = field.value,
            length = 6,
            onValueChange = {field.value = it},
        )
    }
}
