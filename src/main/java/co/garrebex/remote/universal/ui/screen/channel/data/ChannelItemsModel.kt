/*
 * Pairs an image string with a favorite flag for one channel item.
 */
package co.garrebex.remote.universal.ui.screen.channel.data

data class ChannelItemsModel(val image : String, val isFavorite : Boolean )
