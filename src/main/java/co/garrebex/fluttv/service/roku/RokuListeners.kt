package co.garrebex.fluttv.service.roku

import android.util.Log
import co.garrebex.fluttv.community.Channel
import co.garrebex.fluttv.community.toDTODevice
import co.garrebex.fluttv.error.ChannelListException
import co.garrebex.fluttv.error.ChannelOpenException
import co.garrebex.fluttv.error.ConnectFailedException
import co.garrebex.fluttv.error.PlayMediaException
import com.connectsdk.core.AppInfo
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.device.ConnectableDeviceListener
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.DiscoveryManagerListener
import com.connectsdk.service.DeviceService
import com.connectsdk.service.capability.Launcher
import com.connectsdk.service.capability.MediaPlayer
import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommandError
import com.connectsdk.service.sessions.LaunchSession
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.SingleEmitter

// The Connect SDK listeners RokuRepository hands to discovery, the launcher and the media player.
// Each one ends its emitter: a value and completion on success, an error otherwise.

private const val TAG = "RokuRepository"

/** Devices found are kept in the repository's list and emitted, except those it sets aside. */
internal fun discoverListener(repository: RokuRepository, emitter: ObservableEmitter<Any>) =
    object : DiscoveryManagerListener {
        override fun onDeviceAdded(manager: DiscoveryManager?, device: ConnectableDevice?) {
            if (device != null && !repository.checkSpecialDevice(device)) {
                emitter.onNext(device.toDTODevice())
            }
        }

        override fun onDeviceUpdated(manager: DiscoveryManager?, device: ConnectableDevice?) {}

        override fun onDeviceRemoved(manager: DiscoveryManager?, device: ConnectableDevice?) {}

        override fun onDiscoveryFailed(manager: DiscoveryManager?, error: ServiceCommandError?) {
            Log.d(TAG, "discover failed: ${error?.message}")
        }
    }

/** The installed apps as one list of Channel. */
internal fun appListListener(emitter: ObservableEmitter<Any>, repository: RokuRepository) =
    object : Launcher.AppListListener {
        override fun onSuccess(apps: List<AppInfo>?) {
            Log.d(TAG, "app list of ${repository.connectedDevice}: ${apps?.size}")
            emitter.onNext(apps.orEmpty().map {
                Channel(it.id ?: "", it.name ?: "", it.rawData?.optString("icon") ?: "")
            })
            emitter.onComplete()
        }

        override fun onError(error: ServiceCommandError?) {
            emitter.tryOnError(ChannelListException(error?.message))
        }
    }

/** A launched app's session is kept so closeMedia can close it. */
private fun appLaunchListener(repository: RokuRepository?, emitter: ObservableEmitter<Any>) =
    object : Launcher.AppLaunchListener {
        override fun onSuccess(session: LaunchSession?) {
            repository?.launchSession = session
            emitter.onNext(true)
            emitter.onComplete()
        }

        override fun onError(error: ServiceCommandError?) {
            emitter.tryOnError(ChannelOpenException(error?.message))
        }
    }

internal fun netflixListener(repository: RokuRepository, emitter: ObservableEmitter<Any>) =
    appLaunchListener(repository, emitter)

internal fun channelListener(repository: RokuRepository, emitter: ObservableEmitter<Any>) =
    appLaunchListener(repository, emitter)

internal fun huluListener(repository: RokuRepository, emitter: ObservableEmitter<Any>) =
    appLaunchListener(repository, emitter)

internal fun youtubeListener(repository: RokuRepository, emitter: ObservableEmitter<Any>) =
    appLaunchListener(repository, emitter)

/** The browser is not a cast, so its session is not kept. */
internal fun browserListener(emitter: ObservableEmitter<Any>) = appLaunchListener(null, emitter)

internal fun displayImageListener(emitter: ObservableEmitter<Any>, repository: RokuRepository) =
    object : MediaPlayer.LaunchListener {
        override fun onSuccess(launched: MediaPlayer.MediaLaunchObject?) {
            repository.launchSession = launched?.launchSession
            emitter.onNext(true)
            emitter.onComplete()
        }

        override fun onError(error: ServiceCommandError?) {
            emitter.tryOnError(PlayMediaException(error?.message))
        }
    }

/** Once the device is ready it becomes the connected one, with its capabilities set up. */
internal fun connectListener(repository: RokuRepository, emitter: SingleEmitter<Boolean>) =
    object : ConnectableDeviceListener {
        override fun onDeviceReady(device: ConnectableDevice?) {
            if (device != null) {
                repository.connectedDevice = device
                repository.setUpServices(device)
            }
            emitter.onSuccess(true)
        }

        override fun onDeviceDisconnected(device: ConnectableDevice?) {}

        override fun onPairingRequired(
            device: ConnectableDevice?,
            service: DeviceService?,
            pairingType: DeviceService.PairingType?
        ) {
        }

        override fun onCapabilityUpdated(
            device: ConnectableDevice?,
            added: List<String>?,
            removed: List<String>?
        ) {
        }

        override fun onConnectionFailed(device: ConnectableDevice?, error: ServiceCommandError?) {
            emitter.tryOnError(ConnectFailedException(error?.message ?: "connection failed"))
        }
    }

private fun logListener(what: String) = object : ResponseListener<Any?> {
    override fun onSuccess(response: Any?) {
        Log.d(TAG, "$what success")
    }

    override fun onError(error: ServiceCommandError?) {
        Log.d(TAG, "$what error: ${error?.message}")
    }
}

internal fun closeMediaCallback(): ResponseListener<Any?> = logListener("closeMedia")

internal fun performCloseMediaListener(): ResponseListener<Any?> = logListener("performCloseMedia")

/** The closed session is dropped, so a later close does not reuse it. */
internal fun closeSessionListener(repository: RokuRepository, emitter: ObservableEmitter<Any>) =
    object : ResponseListener<Any?> {
        override fun onSuccess(response: Any?) {
            repository.launchSession = null
            emitter.onNext(true)
            emitter.onComplete()
        }

        override fun onError(error: ServiceCommandError?) {
            repository.launchSession = null
            emitter.tryOnError(PlayMediaException(error?.message))
        }
    }
