package ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalView

object ThemeHost {
    val LocalThemeOverride = staticCompositionLocalOf { ThemeOverride() }

    @Composable
    fun ThemedContent(
        themedWindow: Boolean = true,
        isStatusBarInverted: Boolean = true,
        content: @Composable () -> Unit
    ) {
        val view = LocalView.current
        // remember keeps one ThemeOverride for this composition, so bindThemeOverride and the
        // provider below always get the same object.
        val originalOverride = remember { ThemeOverride() }

        // Keyed on view only: changing themedWindow or isStatusBarInverted later does not rerun
        // the binding.
        DisposableEffect(view) {
            bindThemeOverride(
                view = view,
                originalOverride = originalOverride,
                themedWindow = themedWindow,
                isStatusBarInverted = isStatusBarInverted
            )
        }

        // These retained values will remain the same across all recompositions
        // and can then also be passed to deeper levels of the UI hierarchy.
        CompositionLocalProvider(
            LocalThemeOverride provides originalOverride
        ) {
            content()
        }
    }
}
