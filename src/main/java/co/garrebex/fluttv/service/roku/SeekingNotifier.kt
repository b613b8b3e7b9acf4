package co.garrebex.fluttv.service.roku

import co.garrebex.fluttv.community.Community
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Reports an unknown seek position (-1) to Flutter on the main thread
internal fun CoroutineScope.notifySeeking(repository: RokuRepository) {
    val seeking = Community.SeekingInfo().apply {
        totalMilliSeconds = -1
        position = -1
    }
    // flutterApi is read when the coroutine runs, not when notifySeeking is called.
    launch(Dispatchers.Main) {
        repository.flutterApi?.notifyMediaSeeking(seeking)
    }
}
