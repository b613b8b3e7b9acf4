/*
 * Closed set of channel-screen requests, either toggling a favorite, fetching the list or opening
 * a channel; two of them carry a Community.TVApp.
 */
package co.garrebex.remote.universal.ui.screen.channel.viewmodel

import co.garrebex.fluttv.community.Community

sealed class ChannelAction {
    data class AddFavoriteChannel(val isFavorite: Boolean, val channel: Community.TVApp) : ChannelAction()
    object GetListChannel: ChannelAction()
    data class OpenChannelAction(val channel: Community.TVApp): ChannelAction()
}
