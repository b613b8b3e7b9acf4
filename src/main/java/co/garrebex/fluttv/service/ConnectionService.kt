/*
 * Declares the operations the app needs from a TV connection: connecting and disconnecting a
 * Device, opening channels and streaming apps, playing and controlling media, sending key, socket,
 * text, pairing and ADB input, and discovering devices. Results come back as RxJava Single or
 * Observable streams, while many control calls return nothing and report no outcome to the caller.
 */
package co.garrebex.fluttv.service

import android.content.Context
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.SocketCommand
import co.garrebex.fluttv.service.roku.data.MediaRoku
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface ConnectionService {
    fun connectDevice(device: Device): Single<Boolean>
    fun disconnectDevice(device: Device): Single<Boolean>
    fun openChannel(channelID: String): Observable<Any>
    fun openChannel(channelID: String, typeSamsung: Int): Observable<Any>
    fun openNetflix(contentID: String = ""): Observable<Any>
    fun openYoutube(contentID: String = "", startTime: Float = 0F): Observable<Any>
    fun openHulu(contentID: String = ""): Observable<Any>
    fun openBrowser(contentID: String = "google.com"): Observable<Any>
    fun listChannel(): Observable<List<Any>>
    fun playMedia(media: MediaRoku)
    /**
     * Thanks to the defaults, callers must pass only url, mimeType and loop.
     */
    fun playMedia(
        url: String,
        mimeType: String,
        title: String = "Roki Remote Playing",
        description: String = "Roki Remote for Roku",
        icon: String = "",
        loop: Boolean,
        inPlaylist: Boolean? = false
    ): Observable<Any>

    fun seek(position: Long)
    fun playPauseMedia()
    fun closeMedia(): Observable<Any>
    fun setVolume(percentage: Float)
    fun postCommand(command: Command)
    fun keyHold(command: Command)
    fun keyRelease(command: Command)
    fun postSocketCommand(command: SocketCommand)
    /**
     * Streams each found device as its own item rather than returning a finished list.
     */
    fun discoverDevices(deviceType: DeviceType, services: Map<String, String>): Observable<Device>
    fun stopDiscover()
    fun onDestroy()
    fun initContext(context: Context)
    fun pair(device: Device): Observable<Any>
    fun sendPairKey(key: String)
    fun sendText(text: String)
    fun sendData(data: String)
    fun sendAdbConnect(device: Device): Observable<Any>
    fun setManagerListener(listener: Community.ManagerListener)
    fun setFlutterApi(api: Community.Api)
}
