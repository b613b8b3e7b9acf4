package co.garrebex.fluttv.service.sony.data

import co.garrebex.fluttv.community.Channel

/**
 * An app the Sony TV lists (appControl getApplicationList); uri is what setActiveApp opens.
 */
data class SonyApp(
    val title: String,
    val uri: String,
    val icon: String
)

/** The app as a channel: its uri is the id the launch is made with. */
fun SonyApp.toChannel(): Channel = Channel(id = uri, name = title, icon = icon)
