/*
 * Immutable snapshot of the channel screen: favorite apps, the channel list, the apps actually
 * displayed, and the connected device, null when none.
 */
package co.garrebex.remote.universal.ui.screen.channel.viewmodel

import co.garrebex.fluttv.community.Community.TVApp
import co.garrebex.fluttv.community.Device

data class ChannelState(
    val listFavorite: List<TVApp> = arrayListOf(),
    val listChannels: List<TVApp> = arrayListOf(),
    //data show in channel interface
    val allChannelShow: List<TVApp> = arrayListOf(),
    val deviceConnected: Device? = null
)
