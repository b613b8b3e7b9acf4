/*
 * Defines the colors each app theme must supply, plus three text colors derived from its own text
 * color.
 */
package co.garrebex.remote.universal.ui.theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

interface BaseAppColorTheme {
    val primary: Color
    val colorLight: Color
    val card: Color
    val borderGrayColor: Color
    val bgGray: Color
    val solidBtnColor: Color
    val btnColor: Color
    val bgTabBar: Color
    val appDialogBGColor: Color
    val colors: Colors
    val textColor: Color
    val buttonGradientColors: List<Color>
    val buttonDisableGradientColors: List<Color>

    /**
     * Each derived color keeps textColor's RGB and only lowers alpha, to 0.7, 0.5 and 0.3 for
     * textColor1 through textColor3. The getters recompute on every read, so they follow whatever
     * textColor an implementation returns.
     */
    val textColor1: Color
        get() {
            return textColor.copy(alpha = 0.7f)
        }

    val textColor2: Color
        get() {
            return textColor.copy(alpha = 0.5f)
        }

    val textColor3: Color
        get() {
            return textColor.copy(alpha = 0.3f)
        }
}
