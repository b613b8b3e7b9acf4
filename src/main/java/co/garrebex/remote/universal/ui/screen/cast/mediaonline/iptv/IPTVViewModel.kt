/*
 * Builds and runs an IPTV screen. It seeds one playlist channel, downloads and parses that M3U
 * playlist into media items, and tracks which item is being cast. UI actions enter through
 * processAction, which either calls the cast use case or posts events. In this class setState is
 * called only from onEventTriggered, and each event copies the current state with one or two
 * fields replaced. A coroutine started at construction forwards every playback-state emission as
 * an event, and casting by index goes through ShowCastIPTVPosition, which clears playback info,
 * casts, and updates the current item and navigation flags.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.iptv

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.model.IPChannel
import co.garrebex.remote.universal.data.model.IPTV
import co.garrebex.remote.universal.data.model.media.LocalMedia
import co.garrebex.remote.universal.data.model.media.MediaType
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import timber.log.Timber
import java.net.HttpURLConnection
import java.net.URL

class IPTVViewModel(
    private val connectSDKUseCase: ConnectSDKUseCase
) : BaseViewModel<IPTVState, IPTVEvent, IPTVAction>() {

    private val TAG = "IPTVViewModel"

    init {
        createIPChannel()

        // Runs on IO for the life of the view model; collectLatest cancels an unfinished post when
        // a newer playback state arrives.
        viewModelScope.launch(Dispatchers.IO) {
            connectSDKUseCase.mediaPlayState().collectLatest { mediaStateInfo ->
                postEvent(
                    IPTVEvent.UpdateMediaStateInfo(
                        mediaStateInfo
                    )
                )
            }
        }
    }

    override fun initState(): IPTVState {
        return IPTVState()
    }

    private fun createIPChannel() {

        val listIPChannel = ArrayList<IPChannel>()
        // The playlist address is read from the JVM system property when it is set, otherwise the
        // default is used.
        listIPChannel.add(IPChannel("Countries", System.getProperty(PLAYLIST_PROPERTY, "https://iptv-org.github.io/iptv/countries/us.m3u")))

        postEvent(
            IPTVEvent.UpdateIPChannel(
                listIPChannel
            )
        )
    }

    /**
     * Offline calls return after a log and leave listIPTV unchanged. Non-200 responses and any
     * exception are only logged, and the connection is disconnected in every case.
     */
    private fun getIPTV(channel: IPChannel, context: Context) {

        if (!isNetworkAvailable(context)) {
            Timber.tag(TAG)
            Timber.i("no network")
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            var connection: HttpURLConnection? = null
            try {
                val url = URL(channel.url)
                connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.connect()

                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = connection.inputStream
                    // Reads the whole body into memory as one string; use closes the reader even
                    // if reading throws.
                    val content = inputStream.bufferedReader().use { it.readText() }
                    val listIpTV = parseIpChannelString(content)
                    postEvent(IPTVEvent.UpdateIPTVs(listIpTV))

                    Timber.tag(TAG)
                    Timber.v("iptv: ${listIpTV.size}")

                } else {
                    Timber.tag(TAG)
                    Timber.i(connection.responseCode.toString())
                }

            } catch (e: Exception) {
                Timber.tag(TAG)
                Timber.d(e)
            } finally {
                connection?.disconnect()
            }
        }
    }

    private fun getTvgId(line: String): String {
        // The pattern needs at least one character between the quotes, so an absent or empty
        // tvg-id yields an empty string.
        val tvgIdRegex = "tvg-id=\"([^\"]+)\"".toRegex()
        val matchResult = tvgIdRegex.find(line)
        return matchResult?.groupValues?.get(1) ?: ""
    }

    private fun getTvgLogo(line: String): String {
        val tvgLogoRegex = "tvg-logo=\"([^\"]+)\"".toRegex()
        val matchResult = tvgLogoRegex.find(line)
        return matchResult?.groupValues?.get(1) ?: ""
    }

    private fun getTvgGroupTitle(line: String): String {
        // Unlike id and logo, a missing or empty group-title falls back to "Undefined" rather than
        // an empty string.
        val tvgGroupTitleRegex = "group-title=\"([^\"]+)\"".toRegex()
        val matchResult = tvgGroupTitleRegex.find(line)
        return matchResult?.groupValues?.get(1) ?: "Undefined"
    }

    internal fun parseIpChannelString(input: String): List<LocalMedia> {

        val result = mutableListOf<IPTV>()

        // Split the M3U string by line breaks to get individual lines
        val lines = input.split("\r\n", "\n", "\r")

        // Initialize variables to store channel details
        var name: String? = null
        var id: String? = null
        var logo: String? = null
        var group: String? = null
        var ipTV: IPTV? = null

        for (line in lines) {
            if (line.startsWith("#EXTINF:")) {
                // This text is only a working value; the display name is cut from it after the
                // attributes are read from the full line.
                name = line.substring(9).trim()

                id = getTvgId(line) // Get the TVG ID
                logo = getTvgLogo(line) // Get the TVG Logo
                group = getTvgGroupTitle(line) // Get the group name

                // The anchored pattern consumes everything up to the first comma outside quotes.
                // Example: for text ending group-title="News, Local",CNN the split gives an empty
                // part and "CNN". With no such comma the split returns the whole text as the name.
                val parts = "^(?:[^\",]|\"[^\"]*\")*,".toRegex().split(name, 2) // Split at the first comma outside quotes
                name = parts.last() // Take the text after that comma as the name

                // The URL stays empty until the following http or https line fills it in.
                ipTV = IPTV(name, "", id, logo, group)

            } else if ((line.startsWith("http:") || line.startsWith("https:")) && ipTV != null) {
                // Only an http or https line that follows an EXTINF line completes an entry. Other
                // lines are skipped, a URL with no pending entry is ignored, and a second EXTINF
                // before any URL replaces the pending entry.
                ipTV.url = line // Set the URL for the channel
                result.add(ipTV) // Add the channel to the result list
                ipTV = null // Reset ipTV for the next channel
            }
        }

        // Entries keep playlist order; each is wrapped with placeholder URI, id and size values
        // and tagged as IPTV media.
        return result.map { iptv ->
            LocalMedia(
                Uri.EMPTY,
                null,
                -1L,
                null,
                0L,
                ipTV = iptv,
                mediaType = MediaType.IPTV
            )
        }.toList()
    }


    override fun onEventTriggered(event: IPTVEvent) {

        when (event) {

            is IPTVEvent.UpdateIPChannel -> {
                setState(viewState.value.copy(
                    listIPChannel = event.listIPChannel
                ))
            }

            is IPTVEvent.UpdateIPTVs -> {
                setState(viewState.value.copy(
                    listIPTV = event.listIpTV
                ))
            }

            is IPTVEvent.UpdateISIPTV -> {
                setState(viewState.value.copy(
                    isIPTV = event.isIPTV
                ))
            }

            is IPTVEvent.UpdateIsCast -> {
                setState(viewState.value.copy(
                    isCast = event.isCast
                ))
            }

            is IPTVEvent.UpdateIPTVCurrent -> {
                // Navigation flags are computed against the current listIPTV. Example: with 5
                // items, index 4 gives enableNext false and enablePrevious true, and index 0 gives
                // enableNext true and enablePrevious false.
                if (event.iptv == null || event.indexIPTV == null) {
                    setState(viewState.value.copy(enableNext = false, enablePrevious = false))
                } else {
                    // Flags use the listIPTV held at the moment the event is handled.
                    setState(viewState.value.copy(
                        enableNext = viewState.value.listIPTV.size - 1 > event.indexIPTV,
                        enablePrevious = event.indexIPTV > 0
                    ))
                }

                // This second copy reads the state just set, so the navigation flags computed
                // above are kept.
                setState(viewState.value.copy(
                    iptvCurrent = event.iptv,
                    indexIPTV = event.indexIPTV
                ))
            }

            is IPTVEvent.UpdateMediaStateInfo -> {
                setState(viewState.value.copy(
                    mediaStateInfo = event.mediaStateInfo
                ))
            }
        }
    }

    override fun processAction(action: IPTVAction) {

        when (action) {

            is IPTVAction.ChannelIPTVChannel -> {
                // isIPTV becomes true before the network check, so it is set even when the
                // download is skipped.
                postEvent(IPTVEvent.UpdateISIPTV(isIPTV = true))
                getIPTV(action.channel, action.context)
            }

            is IPTVAction.IPTVPlay -> {
                action.iptv.ipTV?.let { connectSDKUseCase.castIPTV(it) }
            }

            is IPTVAction.ActionBack -> {
                // isIPTV takes priority: when both values are present only isIPTV is applied, and
                // return leaves processAction.
                action.isIPTV?.let {
                    postEvent(IPTVEvent.UpdateISIPTV(it))
                    return
                }

                action.isCast?.let {
                    postEvent(IPTVEvent.UpdateIsCast(it))
                    return
                }
            }

            IPTVAction.ClearCast -> {
                // A null index ends casting: it sets isCast false and clears the current item and
                // index.
                postAction(IPTVAction.ShowCastIPTVPosition(null))
            }

            IPTVAction.CloseMedia -> {
                // The clear is posted before the use case closes the media.
                postAction(IPTVAction.ClearCast)
                connectSDKUseCase.closeMedia()
            }

            is IPTVAction.NextMedia -> {

                // With no current item, next starts at 0. Example: index 2 in a list of 3 gives
                // indexNext 3, which is not below 3, so nothing is posted.
                val indexNext = viewState.value.indexIPTV?.plus(1) ?: 0

                if (indexNext >= viewState.value.listIPTV.size) {
                    return
                }

                postAction(IPTVAction.ShowCastIPTVPosition(indexNext))
            }

            is IPTVAction.PreviousMedia -> {
                // Nothing happens when there is no current item or it is already at index 0.
                viewState.value.indexIPTV?.let { index ->
                    val indexPre = index - 1
                    if (indexPre >= 0) {
                        postAction(IPTVAction.ShowCastIPTVPosition(indexPre))
                    }
                }
            }

            IPTVAction.ReOpenCastIPTV -> {
                postEvent(IPTVEvent.UpdateIsCast(true))
            }

            is IPTVAction.ShowCastIPTV -> {

                val isCast = action.isCast

                if (isCast) {
                    // Resets playback info first; the item is cast only if it carries an IPTV, but
                    // isCast and the current item are updated either way.
                    setDefaultStateInfo()

                    action.iptv?.ipTV?.let {
                        connectSDKUseCase.castIPTV(it)
                    }

                    postEvent(IPTVEvent.UpdateIsCast(true))
                    postEvent(IPTVEvent.UpdateIPTVCurrent(action.iptv, action.iptvIndex))

                } else {
                    postEvent(IPTVEvent.UpdateIsCast(false))
                }
            }

            IPTVAction.PauseVideo -> {
                // A finished item is replayed by re-posting its stored index; if that index is
                // null, the same path ends casting instead.
                if (viewState.value.mediaStateInfo?.isFinish == true) {
                    postAction(IPTVAction.ShowCastIPTVPosition(viewState.value.indexIPTV))
                } else {
                    // Passes whether playback is currently playing, so the use case can choose
                    // between pause and resume.
                    connectSDKUseCase.playPauseMedia(viewState.value.mediaStateInfo?.isPlaying == true)
                }

            }

            is IPTVAction.ShowCastIPTVPosition -> {
                // Clears playback info so finish or playing flags from the previous item do not
                // carry over.
                setDefaultStateInfo()

                if (action.indexIPTV != null) {
                    // The index must be within listIPTV; NextMedia and PreviousMedia check their
                    // bounds before posting.
                    val iptv = viewState.value.listIPTV[action.indexIPTV!!]
                    iptv.ipTV?.let {
                        connectSDKUseCase.castIPTV(it)
                    }

                    postEvent(IPTVEvent.UpdateIPTVCurrent(iptv, action.indexIPTV))
                } else {
                    postEvent(IPTVEvent.UpdateIsCast(false))
                    postEvent(IPTVEvent.UpdateIPTVCurrent(null, null))
                }

            }
        }
    }

    private fun setDefaultStateInfo() {
        postEvent(IPTVEvent.UpdateMediaStateInfo(null))
    }

    fun isNetworkAvailable(
        context: Context
    ): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // True only when the system reports an active network that is connected; a missing active
        // network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    companion object {
        /** A setting that points the playlist address at another M3U server (a test's stand-in). */
        const val PLAYLIST_PROPERTY = "iptv.playlist.url"
    }
}
