package co.garrebex.remote.universal.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The app's colour theme (AppThemeManager's default): the screens' dark cards and violet buttons.
 */
object LightColorTheme : BaseAppColorTheme {
    override val primary = Color111
    override val colorLight = Color222
    override val card = ColorC1E
    override val borderGrayColor = Color438
    override val bgGray = Color323
    override val solidBtnColor = Color5FF
    override val btnColor = Color5FF
    override val bgTabBar = ColorC1D
    override val appDialogBGColor = Color222
    override val colors = darkColors(primary = Color5FF, primaryVariant = Color0AD, secondary = ColorAFF, background = Color111)
    override val textColor = ColorWhite
    override val buttonGradientColors = listBtnContinue
    override val buttonDisableGradientColors = listOf(Color585, Color464)
}

@Composable
fun UniversalRemoteTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    MaterialTheme(
        colors = if (darkTheme) darkColors(primary = Color5FF) else AppThemeManager.colorTheme.colors,
        typography = AppTextStyle.typography,
        content = content
    )
}
