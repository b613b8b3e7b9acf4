package co.garrebex.fluttv

import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.SocketCommand
import co.garrebex.fluttv.service.roku.data.MediaRoku

/**
 * The app's entry to the TV connection layer (ConnectSdkImp). Calls return at once; outcomes come
 * back through the ManagerListener set with setManagerListener.
 */
interface ConnectSDK {
    fun closeMedia()
    fun connect(device: Device, isUniversal: Boolean?): Community.ApiResult
    fun connectBroadcast(arg: Community.OpenAppRequest)
    fun disconnect(device: Device)
    fun discover(filter: Community.DeviceFilter)
    fun initRepository()
    fun keyHold(command: Command)
    fun keyRelease(command: Command)
    fun listApp()
    fun openApp(arg: Community.TVApp)
    fun openBrowser(request: Community.OpenAppRequest)
    fun openHulu(request: Community.OpenAppRequest)
    fun openNetflix(arg: Community.OpenAppRequest)
    fun openYoutube(arg: Community.OpenAppRequest)
    fun playMedia(request: Community.PlayMediaRequest)
    fun playMedia(mediaRoku: MediaRoku)
    fun playPauseMedia()
    fun postCommand(command: Command)
    fun postCommandSocket(command: SocketCommand)
    fun seek(request: Community.SeekingInfo)
    fun sendFrameData(arg: Community.FrameInfo)
    fun sendPairKey(request: Community.PairKeyRequest)
    fun sendText(arg: Community.SendTextRequest)
    fun setManagerListener(listener: Community.ManagerListener)
    fun setVolume(request: Community.VolumeRequest)
    fun stopDiscover()
}
