/*
 * Renders one pager page of the instructions, looked up by index in listInstructions: a full-width
 * image, then an optional highlight line, then the title. The entry is remembered per index, so
 * recomposing the same page reuses it instead of indexing again.
 */
package co.garrebex.remote.universal.ui.screen.intrustion

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.pager.PagerScope
import co.garrebex.remote.universal.ui.composables.VSpacing
import co.garrebex.remote.universal.ui.theme.AppTextStyle
import co.garrebex.remote.universal.ui.theme.ColorD79
import co.garrebex.remote.universal.ui.theme.ColorWhite

@Composable
internal fun InstructionScreenPageContent(pager: PagerScope, i: Int) {
    // An index outside listInstructions throws an index-out-of-bounds exception, so the pager's
    // page count must not exceed the list size.
    val instruction = remember(i) { listInstructions[i] }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // This is width divided by height; for example, at 320 dp wide the image is about 249.8 dp
        // tall.
        val imgRatio = 1.281022f
        // FillBounds stretches the drawable to exactly this box and distorts it when its own
        // proportions differ from imgRatio.
        Image(
            painter = painterResource(instruction.res),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(imgRatio),
            contentScale = ContentScale.FillBounds
        )

        VSpacing(4.dp)

        // A null highlight shows empty text, so the spacing around it stays in place.
        Text(
            text = instruction.heightLight?.let { stringResource(id = it) } ?: "",
            style = AppTextStyle.typography.h1.copy(
                fontSize = 16.sp,
                color = ColorD79,
                lineHeight = 16.sp
            ),
            textAlign = TextAlign.Center,
        )
        VSpacing(4.dp)
        // Titles longer than two lines are cut off after the second line.
        Text(
            text = stringResource(id = instruction.title),
            style = AppTextStyle.typography.h3.copy(
                fontSize = 16.sp,
                color = ColorWhite,
                lineHeight = 16.sp
            ),
            textAlign = TextAlign.Center,
            maxLines = 2
        )
        VSpacing(24.dp)
    }
}
