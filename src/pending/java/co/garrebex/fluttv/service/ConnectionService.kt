package co.garrebex.fluttv.service

import android.content.Context
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.SocketCommand
import co.garrebex.fluttv.service.roku.data.MediaRoku
import xc.b_2
import xc.i_2

/**
 * Shared surface for each TV backend. Every method here is abstract, so adding one means adding it
 * to every implementation.
 */
interface ConnectionService {
    fun connectDevice(device: Device): i_2
    fun disconnectDevice(device: Device): i_2
    fun openChannel(channelID: String): b_2
    fun openChannel(channelID: String, typeSamsung: Int): b_2
    fun openNetflix(contentID: String = ""): b_2
    fun openYoutube(contentID: String = "", startTime: Float = 0F): b_2
    fun openHulu(contentID: String = ""): b_2
    fun openBrowser(contentID: String = "google.com"): b_2
    fun listChannel(): b_2
    fun playMedia(media: MediaRoku)
    /**
     * loop has no default while the parameters before it do, so callers must either name the
     * arguments or pass every earlier one.
     */
    fun playMedia(
        url: String,
        mimeType: String,
        title: String = "Roki Remote Playing",
        description: String = "Roki Remote for Roku",
        icon: String = "",
        loop: Boolean,
        inPlaylist: Boolean? = false
    ): b_2

    fun seek(position: Long)
    fun playPauseMedia()
    fun closeMedia(): b_2
    fun setVolume(percentage: Float)
    fun postCommand(command: Command)
    fun keyHold(command: Command)
    fun keyRelease(command: Command)
    fun postSocketCommand(command: SocketCommand)
    /**
     * The services map is passed through to discovery. An empty map has its own meaning there and
     * is not the same as "no filter".
     */
    fun discoverDevices(deviceType: DeviceType, services: Map<String, String>): b_2
    fun stopDiscover()
    fun onDestroy()
    fun initContext(context: Context)
    fun pair(device: Device): b_2
    fun sendPairKey(key: String)
    fun sendText(text: String)
    fun sendData(data: String)
    fun sendAdbConnect(device: Device): b_2
    fun setManagerListener(listener: Community.ManagerListener)
    fun setFlutterApi(api: Community.Api)
}
