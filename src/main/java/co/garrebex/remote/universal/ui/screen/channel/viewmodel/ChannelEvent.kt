/*
 * Closed set of updates for channel-screen state, covering one channel, lists of channels, the
 * device, or a full clear.
 */
package co.garrebex.remote.universal.ui.screen.channel.viewmodel

import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device

sealed class ChannelEvent {
    data class UpdateChannel(val channel: Community.TVApp) : ChannelEvent()
    data class UpdateFavorite(val listFavorite: List<Community.TVApp>) : ChannelEvent()
    data class UpdateAllChannelShow(val allChannelShow: List<Community.TVApp>) : ChannelEvent()
    /**
     * The device is nullable, so this event can carry no device at all.
     */
    data class UpdateDeviceConnected(val device: Device?) : ChannelEvent()
    object ClearChannel: ChannelEvent()
}
