/*
 * Carries a page URL to the view model so it can resolve the video.
 */
package co.garrebex.remote.universal.ui.screen.browser.viewmodel

sealed class WebBrowserAction
{
    data class GetUrlVideo(val url : String) : WebBrowserAction()
}
