/*
 * Defines the actions the splash view model accepts; InitSplash carries the context later passed
 * to the app initializer.
 */
package co.garrebex.remote.universal.ui.screen.splash.viewmodel

import android.content.Context

sealed class SplashAction {
    data class InitSplash(val context: Context) : SplashAction()
}
