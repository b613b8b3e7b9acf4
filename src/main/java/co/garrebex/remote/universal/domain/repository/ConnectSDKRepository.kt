/*
 * Declares the contract the app uses to reach TV devices: finding and connecting to a Device,
 * sending commands, text, volume and seek requests, and casting video, audio, photos and IPTV
 * streams. Ongoing state is exposed as Flow streams that callers collect, such as found devices,
 * the connected device, playback state, seek position, volume and pairing needs. One-shot results
 * come back through callbacks such as onError, onFinished and onConnected. A separate group of
 * FireTVAPI methods covers connecting with an optional certificate, verifying a code and sending
 * MLFTVAction values.
 */
package co.garrebex.remote.universal.domain.repository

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

interface ConnectSDKRepository {
    fun discover()

    fun stopDiscover()

    fun deviceFound(): Flow<List<Device>>

    /**
     * Unlike deviceFound, this is synchronous: it takes a device list and returns a list at once,
     * with no Flow involved.
     */
    fun getDnlaDeviceFTV(listDevice: List<Device>): List<Device>

    fun disconnectDevice()

    /**
     * isUniversal is nullable with a default of false, so implementations must handle false, true
     * and null. Defaults declared in an interface apply to every implementation, because overrides
     * cannot restate them.
     */
    fun connectDevice(
        device: Device,
        isUniversal: Boolean? = false,
    )

    fun openApp(tvApp: Community.TVApp)

    fun sendText(urlDeepLink: Community.SendTextRequest)

    fun setVolume(volumeRequest: Community.VolumeRequest)

    fun castVideoUrl(videoInfo: VideoInfo?)

    fun wifiConnecting(): Flow<Boolean>

    fun deviceConnected(): Flow<Device?>

    fun postCommand(command: Command)

    fun postCommandSocket(command: SocketCommand)

    fun playPauseMedia(isPlay: Boolean)

    /**
     * Failure is reported only through onError, since the method returns nothing.
     */
    fun setSeek(
        request: Community.SeekingInfo,
        onError: () -> Unit,
    )

    fun mediaPlayState(): Flow<Community.StateInfo?>

    fun castVideoLocal(
        name: String,
        subtitle: String?,
        contentUri: Uri,
        url: String
    )

    fun castAudioLocal(
        name: String,
        artist: String?,
        album: String?,
        thumbnail: String?,
        contentUri: Uri,
        url: String,
    )

    fun castPhoto(
        name: String,
        subtitle: String?,
        uri: Uri?,
        url: String
    )

    fun getChannel(): Flow<List<Community.TVApp>>

    fun mediaSeeking(): Flow<Community.SeekingInfo?>

    fun volumeInfo(): Flow<Community.VolumeInfo?>

    fun closeMedia()

    fun isTV(): Flow<Boolean>

    fun isAllowConnect(): Flow<Device?>

    fun powerOff()

    /**
     * The Boolean result arrives through the callback rather than a return value, so callers must
     * not expect it to have run when this returns.
     */
    fun allowConnect(action: (Boolean) -> Unit)

    fun connectionError(action: (String) -> Unit)

    fun pairRequire(): Flow<Int>

    fun sendPaidCode(verifyCode: String)

    fun verifyCodeFireTVAPI(
        verifyCode: String,
        onFinished: (Boolean, String?) -> Unit,
    )

    fun castIPTV(iptv: IPTV)

    /**
     * The default lambda ignores both arguments, so callers that do not care about the outcome may
     * omit onFinished.
     */
    fun sendActionFireTVAPI(
        action: MLFTVAction,
        onFinished: (Boolean, String?) -> Unit = { _, _ -> },
    )

    fun rootFireTVAPI()

    fun disconnectFireTVAPI()

    /**
     * compareCertificate defaults to null and onConnected to a no-op, so the shortest call passes
     * only the device.
     */
    fun connectFireTVAPI(
        device: Device,
        compareCertificate: MLFireTVCertificate? = null,
        onConnected: (Boolean) -> Unit = {},
    )

    fun clearVerifyCode()

    fun stateDeviceFireTV(): Flow<MLFTVStatus?>
}
