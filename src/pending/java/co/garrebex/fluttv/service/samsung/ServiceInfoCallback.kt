package co.garrebex.fluttv.service.samsung

import reactive.SingleEmitter
import app.stream.events.ResultCallback
import app.stream.events.ServiceError
import remote.ServiceInfo

class ServiceInfoCallback constructor(
    private val emitter: SingleEmitter
) :
    ResultCallback<ServiceInfo> {
    override fun onSuccess(service: ServiceInfo) {
        emitter.onSuccess(service)
    }

    override fun onError(error: ServiceError?) {
        // Only the error's message is kept, and that message may be null.
        emitter.onError(
            Throwable(error?.message)
        )
    }
}
