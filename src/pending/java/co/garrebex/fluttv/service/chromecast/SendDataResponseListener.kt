package co.garrebex.fluttv.service.chromecast

import com.connectsdk.service.capability.listeners.ResponseListener
import com.connectsdk.service.command.ServiceCommandError
import java.util.Objects
import logging.AppLog
import logging.Logs

/**
 * Only logs the outcome of a send. Neither branch changes any state or notifies anyone.
 */
internal class SendDataResponseListener : ResponseListener<Any> {

  override fun onSuccess(any: Any?) {
    Logs.logger.setTag("ChromeCastRepository")
    AppLog.debug()
  }

  override fun onError(error: ServiceCommandError?) {
    Logs.logger.setTag("ChromeCastRepository")
    Objects.toString(error)
    AppLog.error()
  }

}
