/*
 * Events that the view model posts to change the current URL or add resolved video info.
 */
package co.garrebex.remote.universal.ui.screen.browser.viewmodel

import com.yausername.youtubedl_android.mapper.VideoInfo

sealed class WebBrowserEvent
{
    data class UpdateUrlCurrent(val urlCurrent: String) : WebBrowserEvent()
    data class UpdateListVideoCast(val videoInfo: VideoInfo) : WebBrowserEvent()
}
