package co.garrebex.remote.universal.connectmanager

import android.net.Uri
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.SocketCommand
import co.garrebex.fluttv.service.firetvNewAPI.MLFTVAction
import co.garrebex.fluttv.service.firetvNewAPI.MLFTVStatus
import co.garrebex.fluttv.service.firetvNewAPI.MLFireTVCertificate
import co.garrebex.remote.universal.data.model.IPTV
import com.yausername.youtubedl_android.mapper.VideoInfo
import kotlinx.coroutines.flow.Flow

/**
 * The app's connection state and TV commands, as ConnectSDKService keeps and sends them.
 */
interface ConnectSDKApi {
    fun openApp(app: Community.TVApp)
    fun discover()
    fun stopDiscover()
    fun getDeviceFound(): Flow<List<Device>>
    fun getChannel(): Flow<List<Community.TVApp>>
    fun deviceConnected(): Flow<Device?>
    fun disconnectDevice()
    fun connectDevice(device: Device, isUniversal: Boolean?)
    fun playPauseMedia(isPlay: Boolean)
    fun setVolume(volumeRequest: Community.VolumeRequest)
    fun setSeek(request: Community.SeekingInfo, onError: () -> Unit)
    fun castPhoto(name: String, extension: String?, uri: Uri?, url: String)
    fun castIPTV(iptv: IPTV)
    fun castVideoUrl(info: VideoInfo?)
    fun castVideoLocal(name: String, extension: String?, contentUri: Uri, url: String)
    fun castAudioLocal(name: String, extension: String?, path: String?, author: String?, contentUri: Uri, url: String)
    fun sendText(request: Community.SendTextRequest)
    fun closeMedia()
    fun sendPaidCode(verifyCode: String)
    fun postCommand(command: Command)
    fun postCommandSocket(command: SocketCommand)
    fun powerOff()
    fun getDnlaDeviceFTV(listDevice: List<Device>): List<Device>
    fun connectFireTVAPI(device: Device, mlCer: MLFireTVCertificate?, onConnect: (MLFireTVCertificate?) -> Unit)
    fun stateDeviceFireTV(): Flow<MLFTVStatus?>
    fun verifyCodeFireTVAPI(code: String, isSuccess: (Boolean, String?) -> Unit)
    fun rootFireTVAPI()
    fun sendActionFireTVAPI(action: MLFTVAction, onFinished: (String?, Boolean) -> Unit)
    fun disconnectFireTVAPI()
    fun pairRequire(): Flow<Int>
    fun clearVerifyCode()
    fun mediaPlayState(): Flow<Community.StateInfo?>
    fun mediaSeeking(): Flow<Community.SeekingInfo?>
    fun volumeInfo(): Flow<Community.VolumeInfo?>
    fun wifiConnecting(): Flow<Boolean>
    fun isTV(): Flow<Boolean>
    fun isAllowConnect(): Flow<Device?>
    fun allowConnect(allowConnect: (Boolean) -> Unit)
    fun connectionError(onError: (String) -> Unit)
}
