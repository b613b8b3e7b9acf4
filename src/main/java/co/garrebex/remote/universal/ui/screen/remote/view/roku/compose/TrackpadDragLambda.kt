/*
 * Handles each drag step on the trackpad: it consumes the pointer change, adds the step to the
 * shared X and Y offsets, and turns the step's main direction into an arrow key. The shared flag
 * and job references gate sending, so a send coroutine is launched in the given scope only while
 * the flag is false.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.roku.compose

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import co.garrebex.remote.universal.data.model.RemoteKey
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class TrackpadDragLambda(
    private val offsetX: MutableFloatState,
    private val offsetY: MutableFloatState,
    private val isEvent: Ref.BooleanRef,
    private val job: Ref.ObjectRef<Job?>,
    private val scope: CoroutineScope,
    private val onClick: (RemoteKey) -> Unit
) : Lambda<Unit>(2),
    Function2<PointerInputChange, Offset, Unit> {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        change.consume()

        offsetX.floatValue += dragAmount.x
        offsetY.floatValue += dragAmount.y

        // The larger absolute axis wins and its sign gives the side: a step of (3, -5) has |y| >
        // |x| with y < 0, so "top" and key UP. Equal axes give "", which sends nothing yet still
        // starts the 200 ms wait.
        val dri = when {
            dragAmount.x > 0 && abs(dragAmount.x) > abs(dragAmount.y) -> "right"
            dragAmount.x < 0 && abs(dragAmount.x) > abs(dragAmount.y) -> "left"
            dragAmount.y > 0 && abs(dragAmount.y) > abs(dragAmount.x) -> "bottom"
            dragAmount.y < 0 && abs(dragAmount.y) > abs(dragAmount.x) -> "top"
            else -> ""
        }
        // Sends at most one key per 200 ms while the drag goes on
        if (!isEvent.element) {
            job.element = scope.launch {
                isEvent.element = true
                when(dri) {
                    "bottom" -> onClick(RemoteKey.DOWN)
                    "top" -> onClick(RemoteKey.UP)
                    "left" -> onClick(RemoteKey.LEFT)
                    "right" -> onClick(RemoteKey.RIGHT)
                }
                delay(200)
                isEvent.element = false
                job.element?.cancel()
            }
        }

    }
}
