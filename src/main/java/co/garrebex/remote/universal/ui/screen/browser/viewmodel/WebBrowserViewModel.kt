/*
 * Resolves the page URLs that the browser reports into video info and stores that info in the
 * screen state. processAction skips repeated URLs and pages without "watch", then asks the handler
 * for info. Its callback posts events, which onEventTriggered applies to a copy of the state.
 */
package co.garrebex.remote.universal.ui.screen.browser.viewmodel

import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.util.youtubedll.YoutubeDLHandler
import timber.log.Timber

class WebBrowserViewModel(private val youtubeDLHandle: YoutubeDLHandler) : BaseViewModel<WebBrowserState, WebBrowserEvent, WebBrowserAction>()
{
    private val TAG = "WebBrowserViewModel"

    /**
     * Holds the last URL received, so a repeat of that URL is ignored. It starts empty, so any
     * non-empty first URL gets through.
     */
    private var lastUrl : String = ""

    override fun initState() = WebBrowserState()

    override fun onEventTriggered(event: WebBrowserEvent)
    {
        when(event)
        {
            is WebBrowserEvent.UpdateListVideoCast ->
            {
                val currentState = viewState.value
                // The list is copied so the earlier state's list stays unchanged. Duplicate
                // entries are not checked for.
                val list = currentState.listVideoCast.toMutableList()
                list.add(event.videoInfo)

                setState(
                    currentState.copy(
                        listVideoCast = list
                    )
                )
            }

            is WebBrowserEvent.UpdateUrlCurrent ->
            {
                val currentState = viewState.value

                setState(
                    currentState.copy(
                        urlCurrent = event.urlCurrent
                    )
                )
            }
        }
    }

    override fun processAction(action: WebBrowserAction)
    {
        when(action)
        {
            is WebBrowserAction.GetUrlVideo ->
            {
                if(action.url != lastUrl)
                {
                    Timber.tag(TAG)
                    Timber.d(action.url)

                    // This is recorded before the "watch" check and before any result arrives, so
                    // a failed or non-video URL is not tried again until a different URL comes in.
                    lastUrl = action.url

                    // Only video pages are resolved for casting
                    if(action.url.contains("watch"))
                    {
                        youtubeDLHandle.requestInfo(action.url) { result ->
                            if(result != null)
                            {
                                Timber.tag(TAG)
                                Timber.d(result.toString())

                                postEvent(WebBrowserEvent.UpdateListVideoCast(result))
                                postEvent(WebBrowserEvent.UpdateUrlCurrent(action.url))
                            }
                        }
                    }
                }
            }
        }
    }
}
