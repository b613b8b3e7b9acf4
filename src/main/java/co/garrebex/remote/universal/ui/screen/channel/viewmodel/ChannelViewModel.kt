/*
 * Builds the channel list for whichever TV is connected and splits it into favorites and the
 * remaining channels. The init block collects the connected device, and each emission clears the
 * state and the Firestore reference list, then asks for channels. For Samsung and Fire TV, a
 * Firestore collection is loaded first and only then are channels fetched. Every fetched channel
 * arrives as an UpdateChannel event, which filters or enriches it by device type, appends it, and
 * calls mergeChannel. mergeChannel re-derives the favorite and non-favorite lists from preferences
 * through further events.
 */
package co.garrebex.remote.universal.ui.screen.channel.viewmodel

import androidx.lifecycle.viewModelScope
import co.garrebex.fluttv.community.Community.TVApp
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.fluttv.service.firetvNewAPI.MLFTVAction
import co.garrebex.remote.universal.base.BaseViewModel
import co.garrebex.remote.universal.data.Utils.JsonUtils
import co.garrebex.remote.universal.di.service.SharePreferenceInterface
import co.garrebex.remote.universal.domain.usecase.ConnectSDKUseCase
import co.garrebex.remote.universal.ui.screen.channel.domain.TVApps
import co.garrebex.remote.universal.ui.screen.discover.checkDeviceType
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.serialization.builtins.ListSerializer
import timber.log.Timber

class ChannelViewModel(
    private val connectSDKUseCase: ConnectSDKUseCase,
    private val sharePreferenceService: SharePreferenceInterface,
) : BaseViewModel<ChannelState, ChannelEvent, ChannelAction>() {

    val TAG = "ChannelViewModel"

    /**
     * Reference entries read from Firestore for the current device. They are reset on every device
     * change, and Samsung or Fire TV channels with no matching entry here are never added.
     */
    private var listChanelFirebase: MutableList<TVApp> = mutableListOf()

    init {
        // Starting the device collection here drives everything else, because the channel fetch is
        // only triggered from UpdateDeviceConnected.
        getConnectionDevice()
    }

    /**
     * Fire TV channels come from a single JSON response decoded into TVApps. Other devices stream
     * lists from getChannel, where collectLatest drops the unfinished handling of a list once a
     * newer one arrives.
     */
    private fun fetchTVChannel() {
        viewModelScope.launch(Dispatchers.IO) {
            val device = viewState.value.deviceConnected
            if (device?.deviceType == DeviceType.FIRETV) {
                // When ok is false or the response is null, no channel is posted.
                connectSDKUseCase.sendActionFireTVAPI(MLFTVAction.APPS()) { ok, response ->
                    if (ok) {
                        response?.let {
                            val listApp =
                                JsonUtils.jsonBuilder.decodeFromString(ListSerializer(TVApps.serializer()), it)
                            listApp.forEach { eachApps ->
                                val eachChannel = TVApp(
                                    id = eachApps.appId,
                                    name = eachApps.name,
                                    iconURL = eachApps.iconArtSmallUri,
                                )
                                postEvent(ChannelEvent.UpdateChannel(eachChannel))
                            }
                        }
                    }
                }
            } else {
                connectSDKUseCase.getChannel()
                    .collectLatest { actor ->
                        actor.forEach { element ->
                            if (element != null) {
                                // This reads the state at this moment, and channels posted just
                                // before may not be applied yet. UpdateChannel runs its own id
                                // check for Roku, Vizio and LG.
                                val containsChannel = viewState.value.listChannels.indexOfFirst { it.id == element.id } >= 0
                                if (!containsChannel) {
                                    postEvent(ChannelEvent.UpdateChannel(element))
                                }
                            }
                        }
                    }
            }
        }
    }

    private fun getConnectionDevice() {
        viewModelScope.launch(Dispatchers.IO) {
            // Each emission, including a repeat of the same device, resets and reloads the channel
            // list.
            connectSDKUseCase.deviceConnected().collectLatest {
                postEvent(ChannelEvent.UpdateDeviceConnected(it))
            }
        }
    }

    private fun getListChannel() {
        Timber.tag(TAG)
        Timber.v("getListChannel")
        // Samsung and Fire TV need the Firestore reference list before channels can be matched, so
        // they go through getIconChannels, which calls fetchTVChannel itself.
        if (viewState.value.deviceConnected?.deviceType == DeviceType.FIRETV || viewState.value.deviceConnected?.deviceType == DeviceType.SAMSUNG) {

            getIconChannels()
        } else {
            fetchTVChannel()
        }
    }

    /**
     * Stored favorites are kept only if they match a current channel by id, name or icon URL. An
     * empty field on the channel side never counts as a match. Example: favorite (id "", name
     * "Netflix") and channel (id "abc", name "Netflix") fail on id but match on name, so the
     * favorite is kept.
     */
    private fun mergeChannel(listChannels: List<TVApp>) {
        val getListChannel = sharePreferenceService.getFavoriteChannel

        val listFavorite = getListChannel.filter { first ->
            listChannels.find { second ->
                (second.id.isNotEmpty() && first.id == second.id) ||
                        (second.name.isNotEmpty() && first.name == second.name) ||
                        (second.iconURL.isNotEmpty() && first.iconURL == second.iconURL)
            } != null
        }

        postEvent(ChannelEvent.UpdateFavorite(listFavorite))

        // This is the reverse filter. Channels matching any kept favorite are left out, and the
        // emptiness test now applies to the favorite's fields.
        val allChannelShow = listChannels.filter { originalChannel ->
            listFavorite.find { favoriteChannel ->
                (favoriteChannel.id.isNotEmpty() && favoriteChannel.id == originalChannel.id) ||
                        (favoriteChannel.name.isNotEmpty() && favoriteChannel.name == originalChannel.name) ||
                        (favoriteChannel.iconURL.isNotEmpty() && favoriteChannel.iconURL == originalChannel.iconURL)
            } == null
        }

        postEvent(ChannelEvent.UpdateAllChannelShow(allChannelShow))
    }

    override fun initState(): ChannelState {
        return ChannelState()
    }

    override fun onEventTriggered(event: ChannelEvent) {
        when (event) {
            is ChannelEvent.ClearChannel -> {
                Timber.tag(TAG)
                Timber.v("ClearChannel")
                // deviceConnected is kept, so the following GetListChannel still knows which path
                // to take.
                setState(viewState.value.copy(listChannels = ArrayList(), listFavorite = ArrayList(), allChannelShow = ArrayList()))
            }

            is ChannelEvent.UpdateChannel -> {
                when (viewState.value.deviceConnected?.deviceType) {
                    DeviceType.SAMSUNG, DeviceType.FIRETV -> {
                        val listChannel = viewState.value.listChannels.toMutableList()

                        // Fire TV matches on an exact id. Samsung matches when the upper-cased
                        // Firestore name contains the channel name, for example "NETFLIX KIDS"
                        // contains "NETFLIX". The first matching entry wins.
                        val positonChannelFirebase = listChanelFirebase.indexOfFirst {
                            if (checkDeviceType(viewState.value.deviceConnected, DeviceType.FIRETV)) {
                                it.id == event.channel.id
                            }
                            else {
                                it.name.uppercase().contains(event.channel.name.uppercase())
                            }
                        }
                        if (positonChannelFirebase >= 0) {
                            val channelFB = listChanelFirebase[positonChannelFirebase]
                            // Duplicate check by incoming id, so a repeated channel neither grows
                            // the list nor recomputes favorites.
                            val eachChannel = listChannel.find { channel -> channel.id == event.channel.id}
                            if (eachChannel == null) {
                                // Update based on device type
                                val updatedChannel = when (checkDeviceType(viewState.value.deviceConnected, DeviceType.FIRETV)){
                                    true -> {
                                        // Fire TV matched on equal ids, so this mainly swaps in
                                        // the Firestore icon.
                                        event.channel.copy(iconURL = channelFB.iconURL, id = channelFB.id)
                                    }

                                    false -> {
                                        // Samsung keeps its own id and name and takes only the
                                        // Firestore icon.
                                        event.channel.copy(iconURL = channelFB.iconURL)

                                    }
                                }
                                listChannel.add(updatedChannel)
                                // mergeChannel gets the new list directly because listChannels in
                                // the state is updated only on the next line.
                                mergeChannel(listChannel)
                                setState(viewState.value.copy(listChannels = listChannel))
                            }
                        }
                    }

                    // Roku, Vizio and LG have no Firestore step and are deduplicated by id alone.
                    DeviceType.ROKU, DeviceType.VIZIO, DeviceType.LG -> {
                        Timber.tag(TAG)
                        Timber.v("${event.channel} / ${viewState.value.listChannels.size}")
                        val positionChannel = viewState.value.listChannels.indexOfFirst {
                            it.id == event.channel.id
                        }
                        if (positionChannel < 0) {
                            val listChannel = viewState.value.listChannels.toMutableList()
                            listChannel.add(event.channel)
                            mergeChannel(listChannel)
                            setState(viewState.value.copy(listChannels = listChannel))
                        }
                    }

                    // Sony appends without an id check.
                    DeviceType.SONY -> {
                        val listChannel = viewState.value.listChannels.toMutableList()
                        listChannel.add(event.channel)
                        mergeChannel(listChannel)
                        setState(viewState.value.copy(listChannels = listChannel))
                    }

                    else -> {}
                }
            }

            is ChannelEvent.UpdateFavorite -> {
                setState(viewState.value.copy(listFavorite = event.listFavorite.toMutableList()))
            }

            is ChannelEvent.UpdateDeviceConnected -> {
                setState(viewState.value.copy(deviceConnected = event.device))
                Timber.tag(TAG)
                Timber.v(event.device.toString())
                // Cleared so that icons from a previous device cannot match the new device's
                // channels.
                listChanelFirebase = mutableListOf()
                // ClearChannel is posted before GetListChannel so that old channels are gone
                // before new ones start arriving.
                postEvent(ChannelEvent.ClearChannel)
                postAction(ChannelAction.GetListChannel)
            }

            is ChannelEvent.UpdateAllChannelShow -> {
                setState(viewState.value.copy(allChannelShow = event.allChannelShow.toMutableList()))
            }
        }
    }

    override fun processAction(action: ChannelAction) {
        when (action) {
            is ChannelAction.GetListChannel -> {
                getListChannel()
            }

            is ChannelAction.OpenChannelAction -> {
                connectSDKUseCase.openApp(action.channel)
            }

            is ChannelAction.AddFavoriteChannel -> {
                // The callback recomputes the favorite and non-favorite split from the current
                // channel list once the preference has changed.
                sharePreferenceService.addFavoriteChannel(action.isFavorite, action.channel) {
                    mergeChannel(viewState.value.listChannels)
                }
            }
        }
    }

    private fun getIconChannels() {
        val collectionIcon =
            if (viewState.value.deviceConnected?.deviceType == DeviceType.SAMSUNG) "samsung_tv_apps" else "fire_tv_apps"
        val collection = FirebaseFirestore.getInstance().collection(collectionIcon)
        val querySnapShot = collection.get()

        querySnapShot.addOnSuccessListener { documents ->
            for (document in documents) {
                // ICON
                val appIcon = if (viewState.value.deviceConnected?.deviceType == DeviceType.FIRETV) {
                    TVApp(
                        id = document.data["package_name"] as String,
                        name = "${document.data["name"]}",
                        iconURL = "${document.data["img_url"]}",
                    )
                }
                else {
                    TVApp(
                        id = "",
                        name = "${document.data["appName"]}",
                        iconURL = "${document.data["iconURL"]}",
                    )
                }
                listChanelFirebase.add(appIcon)
            }

            // Fetching only on success ensures the reference list is filled before any channel
            // event. If the query fails, no channels are loaded at all.
            fetchTVChannel()
        }
    }
}
