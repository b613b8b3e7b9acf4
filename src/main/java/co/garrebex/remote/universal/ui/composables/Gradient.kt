/*
 * Builds linear gradient brushes wrapped in ScaledThirdBrush, so the gradient spans a third of the
 * area and the tile mode fills the rest: Clamp holds the end colors, Mirror repeats the gradient
 * reversed.
 */
package co.garrebex.remote.universal.ui.composables

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode

fun linearClampGradient(colors: List<Color>): Brush {
    val gradientBrush =
        Brush.linearGradient(colors, tileMode = TileMode.Clamp) as ShaderBrush
    return ScaledThirdBrush(gradientBrush)
}

fun linearMirrorGradient(colors: List<Color>): Brush {
    val gradientBrush =
        Brush.linearGradient(colors, tileMode = TileMode.Mirror) as ShaderBrush
    return ScaledThirdBrush(gradientBrush)
}
