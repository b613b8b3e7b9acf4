/*
 * Exposes the device layer to domain code through the ConnectSDKRepository interface, with
 * ConnectSDKApi doing the work. Commands such as discovery, connecting, casting, remote keys,
 * volume, seeking and Fire TV calls go from the caller straight into the matching ConnectSDKApi
 * method. State comes back as the Flows that ConnectSDKApi returns: found and connected devices,
 * pairing, playback, volume, channels and Fire TV status. Callers collect those Flows, so what
 * they emit and when depends wholly on ConnectSDKApi.
 */
package co.garrebex.remote.universal.data.repository

import android.net.Uri

import co.garrebex.fluttv.community.Command
import co.garrebex.fluttv.community.Community
import co.garrebex.fluttv.community.Device
import co.garrebex.fluttv.community.SocketCommand
import co.garrebex.fluttv.service.firetvNewAPI.MLFTVAction
import co.garrebex.fluttv.service.firetvNewAPI.MLFTVStatus
import co.garrebex.fluttv.service.firetvNewAPI.MLFireTVCertificate
import co.garrebex.remote.universal.connectmanager.ConnectSDKApi
import co.garrebex.remote.universal.data.model.IPTV
import co.garrebex.remote.universal.domain.repository.ConnectSDKRepository

import com.yausername.youtubedl_android.mapper.VideoInfo

import kotlinx.coroutines.flow.Flow

/**
 * Thin pass-through: every method forwards its arguments to connectSDKApi and holds no state of
 * its own. Callbacks are handed over as they are, except the two Fire TV ones whose shape differs
 * from the service's, which are adapted; when and on which thread they fire is decided by
 * ConnectSDKApi, not here.
 */
class ConnectSDKRepositoryImp(private val connectSDKApi: ConnectSDKApi) : ConnectSDKRepository {

    /**
     * The callback is stored or invoked by ConnectSDKApi; this layer neither wraps it nor decides
     * how often it fires.
     */
    override fun allowConnect(allowConnect: (Boolean) -> Unit) {
        connectSDKApi.allowConnect(allowConnect)
    }

    override fun castAudioLocal(
        name: String,
        artist: String?,
        album: String?,
        artwork: String?,
        contentUri: Uri,
        url: String
    ) {
        // The content Uri and the url both go through, so ConnectSDKApi can choose which one to
        // cast.
        connectSDKApi.castAudioLocal(name, artist, album, artwork, contentUri, url)
    }

    override fun castIPTV(iptv: IPTV) {
        connectSDKApi.castIPTV(iptv)
    }

    override fun castPhoto(
        name: String,
        subtitle: String?,
        uri: Uri?,
        url: String
    ) {
        connectSDKApi.castPhoto(name, subtitle, uri, url)
    }

    override fun castVideoLocal(name: String, subtitle: String?, contentUri: Uri, url: String) {
        connectSDKApi.castVideoLocal(name, subtitle, contentUri, url)
    }

    /**
     * A null info is passed on as null; no check is made here.
     */
    override fun castVideoUrl(info: VideoInfo?) {
        connectSDKApi.castVideoUrl(info)
    }

    override fun clearVerifyCode() {
        connectSDKApi.clearVerifyCode()
    }

    override fun closeMedia() {
        connectSDKApi.closeMedia()
    }

    /**
     * isUniversal stays nullable, and null is not replaced by a default here.
     */
    override fun connectDevice(device: Device, isUniversal: Boolean?) {
        connectSDKApi.connectDevice(device, isUniversal)
    }

    /**
     * onConnect only ever receives true from this method, and whatever argument the service's
     * callback carries is dropped. A caller therefore cannot learn of a failed connect through
     * onConnect.
     */
    override fun connectFireTVAPI(
        device: Device,
        certificate: MLFireTVCertificate?,
        onConnect: (Boolean) -> Unit
    ) {
        // The service answers only when the TV's app list came back, that is on success.
        connectSDKApi.connectFireTVAPI(device, certificate) { onConnect(true) }
    }

    override fun connectionError(onError: (String) -> Unit) {
        connectSDKApi.connectionError(onError)
    }

    override fun deviceConnected(): Flow<Device?> {
        return connectSDKApi.deviceConnected()
    }

    override fun deviceFound(): Flow<List<Device>> {
        // The name differs on the API side (getDeviceFound), but the Flow returned is the same one
        // and is not transformed.
        return connectSDKApi.getDeviceFound()
    }

    override fun disconnectDevice() {
        connectSDKApi.disconnectDevice()
    }

    override fun disconnectFireTVAPI() {
        connectSDKApi.disconnectFireTVAPI()
    }

    override fun discover() {
        connectSDKApi.discover()
    }

    override fun getChannel(): Flow<List<Community.TVApp>> {
        return connectSDKApi.getChannel()
    }

    /**
     * Returns the list ConnectSDKApi produces.
     */
    override fun getDnlaDeviceFTV(listDevice: List<Device>): List<Device> {
        return connectSDKApi.getDnlaDeviceFTV(listDevice)
    }

    override fun isAllowConnect(): Flow<Device?> {
        return connectSDKApi.isAllowConnect()
    }

    override fun isTV(): Flow<Boolean> {
        return connectSDKApi.isTV()
    }

    override fun mediaPlayState(): Flow<Community.StateInfo?> {
        return connectSDKApi.mediaPlayState()
    }

    override fun mediaSeeking(): Flow<Community.SeekingInfo?> {
        return connectSDKApi.mediaSeeking()
    }

    override fun openApp(app: Community.TVApp) {
        connectSDKApi.openApp(app)
    }

    override fun pairRequire(): Flow<Int> {
        return connectSDKApi.pairRequire()
    }

    override fun playPauseMedia(isPlaying: Boolean) {
        connectSDKApi.playPauseMedia(isPlaying)
    }

    override fun postCommand(command: Command) {
        connectSDKApi.postCommand(command)
    }

    override fun postCommandSocket(command: SocketCommand) {
        connectSDKApi.postCommandSocket(command)
    }

    override fun powerOff() {
        connectSDKApi.powerOff()
    }

    override fun rootFireTVAPI() {
        connectSDKApi.rootFireTVAPI()
    }

    /**
     * onFinished receives the success flag first, then the TV's answer; the service reports them
     * the other way round.
     */
    override fun sendActionFireTVAPI(action: MLFTVAction, onFinished: (Boolean, String?) -> Unit) {
        // A service reply of ("{...}", true) reaches onFinished as (true, "{...}"), and a failed
        // one of (null, false) reaches it as (false, null).
        connectSDKApi.sendActionFireTVAPI(action) { json, isSuccess -> onFinished(isSuccess, json) }
    }

    override fun sendPaidCode(verifyCode: String) {
        connectSDKApi.sendPaidCode(verifyCode)
    }

    override fun sendText(request: Community.SendTextRequest) {
        connectSDKApi.sendText(request)
    }

    override fun setSeek(request: Community.SeekingInfo, onError: () -> Unit) {
        // onError is handed on untouched, so it runs only when ConnectSDKApi chooses to call it.
        connectSDKApi.setSeek(request, onError)
    }

    override fun setVolume(volumeRequest: Community.VolumeRequest) {
        connectSDKApi.setVolume(volumeRequest)
    }

    override fun stateDeviceFireTV(): Flow<MLFTVStatus?> {
        return connectSDKApi.stateDeviceFireTV()
    }

    override fun stopDiscover() {
        connectSDKApi.stopDiscover()
    }

    override fun verifyCodeFireTVAPI(code: String, isSuccess: (Boolean, String?) -> Unit) {
        // Unlike sendActionFireTVAPI, this callback needs no reordering, because the service's
        // callback already has the (Boolean, String?) shape and is passed through as it is.
        connectSDKApi.verifyCodeFireTVAPI(code, isSuccess)
    }

    override fun volumeInfo(): Flow<Community.VolumeInfo?> {
        return connectSDKApi.volumeInfo()
    }

    override fun wifiConnecting(): Flow<Boolean> {
        return connectSDKApi.wifiConnecting()
    }
}
