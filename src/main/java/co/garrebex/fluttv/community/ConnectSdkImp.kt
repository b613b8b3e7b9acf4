/*
 * Implements ConnectSDK by forwarding each call to a TVConnectionService and reporting outcomes
 * two ways: through the Community.Api held in flutterApi and through the optional listener stored
 * by setManagerListener. Most reactive calls run on the IO scheduler and deliver results on the
 * Android main thread, and many ignore their results entirely. The connection service is created
 * inside the deviceObservable initializer, which runs during construction before the init block,
 * so every other method relies on that subscription having already run. Disconnection errors that
 * the service pushes through the shared emitter become device-disconnected notifications, and
 * connect chains ADB and device connections in a different order per device type.
 */
package co.garrebex.fluttv.community

import android.content.Context

import co.garrebex.fluttv.ConnectSDK
import co.garrebex.fluttv.error.DeviceDisconnectedException
import co.garrebex.fluttv.networkhandler.ConnectionLiveData
import co.garrebex.fluttv.service.DeviceType
import co.garrebex.fluttv.service.TVConnectionService
import co.garrebex.fluttv.service.roku.data.MediaRoku
import co.garrebex.fluttv.storage.MLConnectSDKStorage

import com.connectsdk.service.CastService

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

import org.json.JSONObject

import timber.log.Timber

/**
 * When appCastServiceID holds non-blank text, it becomes the Cast application ID as soon as the
 * instance is built.
 */
class ConnectSdkImp(
    private val context: Context,
    private val appCastServiceID: String?
) : ConnectSDK {
    /**
     * Stays null until setManagerListener runs; every use is a safe call, so events arriving
     * earlier reach only flutterApi or nobody.
     */
    private var managerListener: Community.ManagerListener? = null
    /**
     * Receives disconnect, connection-failure, app-found and media-loading notifications;
     * discovery results do not go here.
     */
    val flutterApi = Community.Api()
    /**
     * Assigned inside the deviceObservable create block; reading it before that block runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var connectionService: TVConnectionService

    // Subscribing runs the create block at once; the service reports (device, error) pairs through the emitter.
    private val deviceObservable: Disposable = Observable.create<Pair<Device, Throwable?>> { emitter ->
        connectionService = TVConnectionService(emitter)
        connectionService.initContext(context)
        MLConnectSDKStorage.instance.setup(context)
    }
        .subscribeBy(
            onError = { throwable ->
                Timber.i("Error on connecting device ${throwable.message} ${Thread.currentThread().name}")
            },
            onComplete = {
                Timber.v("On Complete connecting device")
            },
            onNext = { pair ->
                Timber.tag(TAG).e("Device observable Async2 ${pair.first} " + pair.second)
                if (pair.second is DeviceDisconnectedException) {
                    // Only a DeviceDisconnectedException triggers a notification; other pairs are
                    // just logged. Because errors travel as values in onNext rather than through
                    // onError, the stream stays open for later devices.
                    Timber.tag(TAG).e("On Device Disconnect " + pair.first.name)
                    flutterApi.notifyDeviceDisconnected(pair.first)
                }
            })

    val TAG = ConnectSdkImp::class.java.simpleName

    init {
        // Null, empty and whitespace-only IDs are all skipped; for example, "   " leaves
        // CastService untouched.
        if (appCastServiceID !== null && !appCastServiceID.isNullOrBlank()) {
            setCastServiceID(appCastServiceID)
        }
    }

    /**
     * The ID is set through a static call on CastService, so it applies process-wide rather than
     * to this instance.
     */
    private fun setCastServiceID(appID: String){
        CastService.setApplicationID(appID)
    }

    /**
     * The empty onError keeps a failure from surfacing as an unhandled RxJava error; failures here
     * are silently dropped.
     */
    override fun closeMedia() {
        connectionService.closeMedia()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {

            }, onComplete = {

            }, onNext = {

            })
    }

    /**
     * Returns as soon as the chains are subscribed, so the result only means the request started;
     * the real outcome arrives later through notifyDeviceConnected or notifyConnectionFailed.
     */
    override fun connect(device: Device, isUniversal: Boolean?): Community.ApiResult {
        Timber.tag(TAG).v(device.toString())
        // A null isUniversal counts as not universal. A FIRETV device with isUniversal true skips
        // this branch and reaches the final else, making a single connectDevice call. Here the ADB
        // connection must complete before connectDevice is tried.
        if (device.deviceType == DeviceType.FIRETV && isUniversal != true) {
            connectionService.sendAdbConnect(device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { throwable ->
                    Timber.tag(TAG).d("connect failed")
                    val result = Community.ApiResult(false)
                    flutterApi.notifyConnectionFailed(result)
                    managerListener?.notifyConnectionFailed(throwable.message)
                }, onComplete = {
                    connectionService.connectDevice(device)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeBy(onError = { throwable ->
                            Timber.tag(TAG).d("connect failed")
                            val result = Community.ApiResult(false)
                            flutterApi.notifyConnectionFailed(result)
                            managerListener?.notifyConnectionFailed(throwable.message)

                        }, onSuccess = {
                            Timber.tag(TAG).v("connect $device $it")
                            managerListener?.notifyDeviceConnected(device)
                        })

                })
        } else if (device.deviceType == DeviceType.CHROMECAST) {
            // For Chromecast the order is reversed: connectDevice first, then sendAdbConnect, and
            // the device counts as connected only after both succeed.
            connectionService.connectDevice(device)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(onError = { throwable ->
                    Timber.tag(TAG).e(throwable)

                    val result = Community.ApiResult().apply {
                        // Builds the same failed result as the other branches, just through the
                        // no-argument constructor.
                        success = false
                    }
                    flutterApi.notifyConnectionFailed(result)

                    managerListener?.notifyConnectionFailed(throwable.message)

                }, onSuccess = {
                    Timber.tag(TAG).e("connect success")
                    try {
                        // The try only catches exceptions thrown while the chain is built and
                        // subscribed; asynchronous failures go to the onError below.
                        connectionService.sendAdbConnect(device)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribeBy(
                                onError = { throwable ->
                                    Timber.tag(TAG).d("connect failed")
                                    val result = Community.ApiResult(false)
                                    flutterApi.notifyConnectionFailed(result)
                                    managerListener?.notifyConnectionFailed(throwable.message)
                                },
                                onComplete = {
                                    Timber.tag(TAG).e("connect complete")
                                    managerListener?.notifyDeviceConnected(device)
                                })
                    } catch (ex: Exception) {
                        // On this path only managerListener hears the failure; flutterApi is not
                        // told.
                        managerListener?.notifyConnectionFailed(ex.message)
                        Timber.tag(TAG).e(ex)
                    }

                })
        } else {
            // Covers every other device type, including FIRETV with isUniversal true: one
            // connectDevice call with no ADB step.
            connectionService.connectDevice(device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { throwable ->
                    val result = Community.ApiResult(false)
                    flutterApi.notifyConnectionFailed(result)
                    managerListener?.notifyConnectionFailed(throwable.message)
                }, onSuccess = {
                    Timber.tag(TAG).e("connect $device $it")
                    managerListener?.notifyDeviceConnected(device)
                })
        }

        // Always true, regardless of which branch ran or whether it will fail.
        return Community.ApiResult(true)
    }

    /**
     * Fire-and-forget call; nothing is reported back.
     */
    override fun connectBroadcast(arg: Community.OpenAppRequest) {
        connectionService.connectBroadcast(arg.content)
    }

    /**
     * Success notifies both flutterApi and managerListener, while failure is only logged, so
     * callers hear nothing when a disconnect fails.
     */
    override fun disconnect(device: Device) {
        Timber.tag(TAG).i("disconnect ${device.toString()}")
        connectionService.disconnectDevice(device)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { throwable ->
                Timber.tag("PluginHandler").i(throwable.message)
            }, onSuccess = {
                Timber.tag(TAG).e("disconnect $device $it")
                flutterApi.notifyDeviceDisconnected(device)
                managerListener?.notifyDeviceDisconnected(device)
            })
    }

    override fun discover(filter: Community.DeviceFilter) {
        // Looks up the DeviceType whose type equals filter.type; an unmatched value becomes NONE
        // and is still passed to discoverDevices.
        var type = DeviceType.values().firstOrNull {
            it.type == filter.type
        } ?: DeviceType.NONE

        // For ALL, every repository is re-initialised with the context before discovery starts.
        if (type == DeviceType.ALL) {
            connectionService.initAllRepositoryContext(context)
        }

        // Each found device goes to managerListener only. An error is logged twice, once by
        // doOnError and once by onError, and it ends this discovery stream.
        connectionService.discoverDevices(type, filter.services)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable ->
                Timber.tag(TAG).i("Discover Devices ${throwable.message} ${Thread.currentThread().name}")
            }
            .subscribeBy(onError = { throwable ->
                Timber.tag(TAG).i("Discover Devices $throwable ${Thread.currentThread().name}")
            }, onComplete = {
                Timber.tag("PluginHandler").i("Discover Complete")
            }, onNext = {
                Timber.tag(TAG).e("Discover found ${it.toString()}")
                managerListener?.notifyDeviceFound(it)

            })
    }

    /**
     * Performs the same repository initialisation that discover runs for DeviceType.ALL.
     */
    override fun initRepository() {
        connectionService.initAllRepositoryContext(context)
    }

    override fun keyHold(command: Command) {
        connectionService.keyHold(command)
    }

    override fun keyRelease(command: Command) {
        connectionService.keyRelease(command)
    }

    /**
     * Each emission is a collection whose items are Channel or String; items of any other type are
     * skipped.
     */
    override fun listApp() {
        Timber.tag(TAG).e("List App called")
        connectionService.listChannel()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { throwable ->
                Timber.tag("PluginHandler").i(throwable.message)
            }, onComplete = {

            }, onNext = {
                it.forEach {
                    Timber.tag("PluginHandler").v("List app %s", it)
                    if (it is Channel) {
                        flutterApi.notifyAppFound(it.toTVApp())
                        managerListener?.notifyChannelFound(it.toTVApp())
                    } else if (it is String) {
                        // Example: for "label=pkg.app", indexOf("=") gives 5, so name is
                        // "pkg.app", and lastIndexOf(".") gives 9, so value is "app". Without "="
                        // or ".", the index is -1 and the whole string is used.
                        val beforeNameTemp = it.indexOf("=")
                        val key = it.lastIndexOf(".")
                        val name = it.substring(beforeNameTemp + 1)
                        val value = it.substring(key + 1)
                        val tvAPP = Community.TVApp(name, value, "")
                        flutterApi.notifyAppFound(tvAPP)
                        managerListener?.notifyChannelFound(tvAPP)
                    }
                }
            })
    }

    /**
     * Not part of ConnectSDK; the owner must call it to release the service.
     */
    fun onDestroy() {
        connectionService.onDestroy()
    }

    override fun openApp(arg: Community.TVApp) {
        // When appType is present, it selects the two-argument openChannel; otherwise the
        // single-argument form is used. Results are ignored either way.
        arg.appType?.let {
            connectionService.openChannel(arg.id, it)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {}, onComplete = {}, onNext = {

                })
        } ?: run {
            connectionService.openChannel(arg.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {}, onComplete = {}, onNext = {

                })
        }
    }

    override fun openBrowser(request: Community.OpenAppRequest) {
        connectionService.openBrowser(request.content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {}, onComplete = {}, onNext = {})
    }

    override fun openHulu(request: Community.OpenAppRequest) {
        connectionService.openHulu(request.content)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {},
                onComplete = {},
                onNext = {})
    }

    override fun openNetflix(arg: Community.OpenAppRequest) {
        connectionService.openNetflix(arg.content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {}, onComplete = {}, onNext = {

            })
    }

    override fun openYoutube(arg: Community.OpenAppRequest) {

        // A missing startTime starts playback at 0f.
        connectionService.openYoutube(arg.content, arg.startTime?.toFloat() ?: 0f)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = {}, onComplete = {}, onNext = {})
    }

    override fun playMedia(request: Community.PlayMediaRequest) {
        // Each !! throws a NullPointerException synchronously if that field is null, before
        // anything is subscribed, so no notifyMediaLoading is sent. Completion reports
        // MediaResult(true) and an error reports MediaResult(false).
        connectionService.playMedia(
            request.url!!, request.mimeType!!, request.title!!, request.description!!,
            request.icon!!, request.loop!!, request.inPlaylist
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {

                Timber.tag(TAG).e(it.message)
                flutterApi.notifyMediaLoading(Community.MediaResult(false))
            }, onComplete = {
                flutterApi.notifyMediaLoading(Community.MediaResult(true))

            }, onNext = {})
    }

    override fun playPauseMedia() {
        connectionService.playPauseMedia()
    }

    override fun postCommand(command: Command) {
        connectionService.postCommand(command)
    }

    override fun postCommandSocket(command: SocketCommand) {
        connectionService.postSocketCommand(command)
    }

    override fun seek(request: Community.SeekingInfo) {

        // A null position skips the seek; toLong truncates any fractional part.
        request.position?.toLong()?.let {
            connectionService.seek(it)
        }
    }

    override fun sendFrameData(arg: Community.FrameInfo) {
        // Sends {"type":"iframe","url":...}; if frameUrl is null, org.json's put removes the key
        // instead of writing null.
        connectionService.sendData(JSONObject().apply {
            put("type", "iframe")
            put("url", arg.frameUrl)
        }.toString())
    }

    override fun sendPairKey(request: Community.PairKeyRequest) {
        Timber.tag(TAG).i("Send pair key")
        val key = request.key
        connectionService.sendPairKey(key)
    }

    override fun sendText(arg: Community.SendTextRequest) {
        connectionService.sendText(arg.text)
    }

    /**
     * Besides storing the listener, this hands it to the service. Each call registers another
     * ConnectionLiveData observer through observeForever, with no lifecycle, and every observer
     * forwards connectivity values to whichever listener is current.
     */
    override fun setManagerListener(listener: Community.ManagerListener) {
        managerListener = listener
        connectionService.setManagerListener(listener)

        ConnectionLiveData(context).observeForever {
            managerListener?.notifyWifiConnecting(it)
        }
    }

    override fun setVolume(request: Community.VolumeRequest) {
        // A null volume throws a NullPointerException; otherwise it is converted to Float before
        // forwarding.
        connectionService.setVolume(request.volume!!.toFloat())
    }

    fun stopBroadcast() {
        connectionService.stopBroadcast()
    }

    override fun stopDiscover() {
        connectionService.stopDiscover()
    }

    /**
     * Unlike the request-based overload, this passes Roku media straight through, with no
     * scheduling and no notifications.
     */
    override fun playMedia(mediaRoku: MediaRoku) {
        connectionService.playMedia(mediaRoku)
    }

    fun isSupportBrowser(deviceType: String): Boolean {
        return connectionService.isSupportBrowser(deviceType)
    }

    /**
     * Returns the service's result directly; the parameter names are passed through as they stand.
     */
    fun displayImage(url: String, mineType: String) = connectionService.displayImage(url, mineType)

}
