package co.garrebex.fluttv.service.samsung

import io.reactivex.rxjava3.core.SingleEmitter
import app.stream.events.ResultCallback
import app.stream.events.ServiceError
import app.stream.events.ServiceInfo

class ServiceInfoCallback constructor(
    private val emitter: SingleEmitter<ServiceInfo>
) :
    ResultCallback {
    // The request this answers is for a ServiceInfo, so that is what comes back.
    override fun onSuccess(service: Any?) {
        emitter.onSuccess(service as ServiceInfo)
    }

    override fun onError(error: ServiceError?) {
        // Only the error's message is kept, and that message may be null.
        emitter.onError(
            Throwable(error?.message)
        )
    }
}
