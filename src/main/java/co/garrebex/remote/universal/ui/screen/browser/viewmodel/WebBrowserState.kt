/*
 * The browser screen's state, which the view model replaces with copies instead of changing in
 * place.
 */
package co.garrebex.remote.universal.ui.screen.browser.viewmodel

import com.yausername.youtubedl_android.mapper.VideoInfo

data class WebBrowserState(
    val isLoading  : Boolean = false,
    val urlCurrent : String = "https://www.youtube.com/",
    val listVideoCast: MutableList<VideoInfo?> = mutableListOf()
)
