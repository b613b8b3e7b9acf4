/*
 * Logs the outcome of a send-data command: a debug line on success, or on failure the error's
 * string form, which Objects.toString renders as "null" for a null error.
 */
package co.garrebex.fluttv.service.chromecast

import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommandError
import java.util.Objects
import timber.log.Timber

internal class SendDataResponseListener : ResponseListener<Any> {

  override fun onSuccess(any: Any?) {
    Timber.tag("ChromeCastRepository")
    Timber.d("send data success")
  }

  override fun onError(error: ServiceCommandError?) {
    Timber.tag("ChromeCastRepository")
    Timber.e(Objects.toString(error))
  }

}
