/*
 * Gives the rest of the app a single object for device work, forwarding each call to the
 * ConnectSDKRepository passed in at construction and adding no state of its own. Flows are
 * returned as they are, so every collector sees exactly what the repository emits. Callbacks are
 * handed over unchanged and run whenever and wherever the repository invokes them. Some methods
 * rename the repository's terms without changing behaviour, for example getDeviceFound for
 * deviceFound, and code and isSuccess for verifyCode and onFinished.
 */
package co.garrebex.remote.universal.domain.usecase

import android.net.Uri
import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.SocketCommand
import co.garrebex.fluttv.service.firetvNewAPI.MLFTVAction
import co.garrebex.fluttv.service.firetvNewAPI.MLFTVStatus
import co.garrebex.fluttv.service.firetvNewAPI.MLFireTVCertificate
import co.garrebex.remote.universal.data.model.IPTV
import co.garrebex.remote.universal.domain.repository.ConnectSDKRepository
import com.yausername.youtubedl_android.mapper.VideoInfo
import kotlinx.coroutines.flow.Flow

class ConnectSDKUseCase(
    private val connectSDKRepository: ConnectSDKRepository,
) {
    /**
     * Returns nothing itself. The device list is read from the getDeviceFound stream, and
     * stopDiscover is the matching call to end discovery.
     */
    fun discover() {
        connectSDKRepository.discover()
    }

    fun stopDiscover() {
        connectSDKRepository.stopDiscover()
    }

    fun getDeviceFound(): Flow<List<Device>> {
        return connectSDKRepository.deviceFound()
    }

    /**
     * The only synchronous list operation here: the result is returned directly instead of through
     * a Flow.
     */
    fun getDnlaDeviceFTV(listDevice: List<Device>): List<Device> {
        return connectSDKRepository.getDnlaDeviceFTV(listDevice)
    }

    fun disconnectDevice() {
        connectSDKRepository.disconnectDevice()
    }

    /**
     * The use case repeats the default of false. A caller that passes null explicitly gets null
     * forwarded, not false.
     */
    fun connectDevice(
        device: Device,
        isUniversal: Boolean? = false,
    ) {
        connectSDKRepository.connectDevice(device, isUniversal)
    }

    fun openApp(app: Community.TVApp) {
        connectSDKRepository.openApp(app)
    }

    fun sendText(request: Community.SendTextRequest) {
        connectSDKRepository.sendText(request)
    }

    fun setVolume(volumeRequest: Community.VolumeRequest) {
        connectSDKRepository.setVolume(volumeRequest)
    }

    /**
     * A null info is forwarded as is, and the repository decides what happens with it.
     */
    fun castVideoUrl(info: VideoInfo?) {
        connectSDKRepository.castVideoUrl(info)
    }

    /**
     * Both contentUri and url are required and are passed in the same order the repository
     * declares them.
     */
    fun castVideoLocal(
        name: String,
        subtitle: String?,
        contentUri: Uri,
        url: String
    ) {
        connectSDKRepository.castVideoLocal(name, subtitle, contentUri, url)
    }

    fun wifiConnecting(): Flow<Boolean> {
        return connectSDKRepository.wifiConnecting()
    }

    fun deviceConnected(): Flow<Device?> {
        return connectSDKRepository.deviceConnected()
    }

    fun postCommand(command: Command) {
        connectSDKRepository.postCommand(command)
    }

    fun postCommandSocket(command: SocketCommand) {
        connectSDKRepository.postCommandSocket(command)
    }

    fun playPauseMedia(isPlay: Boolean) {
        connectSDKRepository.playPauseMedia(isPlay)
    }

    /**
     * Only name, contentUri and url are required; artist, album and thumbnail may be null.
     */
    fun castAudioLocal(
        name: String,
        artist: String?,
        album: String?,
        thumbnail: String?,
        contentUri: Uri,
        url: String,
    ) {
        connectSDKRepository.castAudioLocal(name, artist, album, thumbnail, contentUri, url)
    }

    fun castPhoto(
        name: String,
        subtitle: String?,
        uri: Uri?,
        url: String,
    ) {
        connectSDKRepository.castPhoto(name, subtitle, uri, url)
    }

    /**
     * Emits a nullable Device, so collectors must handle null values in the stream.
     */
    fun isAllowConnect(): Flow<Device?> {
        return connectSDKRepository.isAllowConnect()
    }

    fun powerOff() {
        connectSDKRepository.powerOff()
    }

    /**
     * Errors are reported only through onError; the call itself gives no result.
     */
    fun setSeek(
        request: Community.SeekingInfo,
        onError: () -> Unit,
    ) {
        connectSDKRepository.setSeek(request, onError)
    }

    fun mediaPlayState(): Flow<Community.StateInfo?> {
        return connectSDKRepository.mediaPlayState()
    }

    fun getChannel(): Flow<List<Community.TVApp>> {
        return connectSDKRepository.getChannel()
    }

    fun mediaSeeking(): Flow<Community.SeekingInfo?> {
        return connectSDKRepository.mediaSeeking()
    }

    fun volumeInfo(): Flow<Community.VolumeInfo?> {
        return connectSDKRepository.volumeInfo()
    }

    fun closeMedia() {
        connectSDKRepository.closeMedia()
    }

    fun isTV(): Flow<Boolean> {
        return connectSDKRepository.isTV()
    }

    /**
     * Hands the callback to the repository and returns at once. How often it fires and with which
     * value is decided there.
     */
    fun allowConnect(allowConnect: (Boolean) -> Unit) {
        connectSDKRepository.allowConnect(allowConnect)
    }

    /**
     * The callback receives a String from the repository; the use case does not inspect or change
     * it.
     */
    fun connectionError(onError: (String) -> Unit) {
        connectSDKRepository.connectionError(onError)
    }

    fun pairRequire(): Flow<Int> {
        return connectSDKRepository.pairRequire()
    }

    fun sendPaidCode(verifyCode: String) {
        connectSDKRepository.sendPaidCode(verifyCode)
    }

    /**
     * The names differ from the repository's (code and isSuccess), but the values go through in
     * the same order.
     */
    fun verifyCodeFireTVAPI(
        code: String,
        isSuccess: (Boolean, String?) -> Unit,
    ) {
        connectSDKRepository.verifyCodeFireTVAPI(code, isSuccess)
    }

    fun castIPTV(iptv: IPTV) {
        connectSDKRepository.castIPTV(iptv)
    }

    /**
     * This default is the use case's own no-op lambda. It applies to callers of the use case,
     * while the repository's default is bypassed because a lambda is always passed.
     */
    fun sendActionFireTVAPI(
        action: MLFTVAction,
        onFinished: (Boolean, String?) -> Unit = { _: Boolean, _: String? -> Unit },
    ) {
        connectSDKRepository.sendActionFireTVAPI(action, onFinished)
    }

    fun disconnectFireTVAPI() {
        connectSDKRepository.disconnectDevice()
    }

    /**
     * These defaults (a null certificate and a no-op callback) are declared again here, so callers
     * of the use case get them without touching the repository.
     */
    fun connectFireTVAPI(
        device: Device,
        compareCertificate: MLFireTVCertificate? = null,
        onConnect: (Boolean) -> Unit = {},
    ) {
        connectSDKRepository.connectFireTVAPI(device, compareCertificate, onConnect)
    }

    fun clearVerifyCode() {
        connectSDKRepository.clearVerifyCode()
    }

    /**
     * The status may be null, so collectors must treat a null emission as a possible state.
     */
    fun stateDeviceFireTV(): Flow<MLFTVStatus?> {
        return connectSDKRepository.stateDeviceFireTV()
    }

    fun rootFireTVAPI() {
        connectSDKRepository.rootFireTVAPI()
    }
}
