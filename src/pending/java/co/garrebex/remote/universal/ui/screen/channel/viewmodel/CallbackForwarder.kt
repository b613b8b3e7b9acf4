/*
 * One handler instance serves both a Play services task success listener and an Activity Result
 * API callback; kind is fixed at construction.
 */
package co.garrebex.remote.universal.ui.screen.channel.viewmodel

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnSuccessListener
import com.inmobi.media.K0

// Forwards task and activity results to a callback; kind selects how a task result is delivered
class CallbackForwarder(val handler: (Any?) -> Unit, val kind: Int) :
    OnSuccessListener<Any>, ActivityResultCallback<ActivityResult> {
    override fun onSuccess(response: Any?) {
        // Kind 0 routes through ChannelViewModel.deliverResult and 2 through K0.a, while 3 and
        // every other value pass the raw response straight to the handler.
        when (kind) {
            0 -> {
                ChannelViewModel.deliverResult(response, handler)
            }

            2 -> {
                K0.a(handler, response)
            }

            3 -> {
                handler(response)
            }

            else -> {
                handler(response)
            }
        }
    }

    /**
     * Activity results ignore kind.
     */
    override fun onActivityResult(result: ActivityResult) {
        handler.invoke(result)
    }
}
