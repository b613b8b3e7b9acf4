/*
 * Immutable splash screen state; every flag starts false until a splash event copies new values
 * in.
 */
package co.garrebex.remote.universal.ui.screen.splash.viewmodel

data class SplashState(
    val isCompleted: Boolean = false,
    val hasError: Boolean = false,
    val isFirstOpen: Boolean = false
)
