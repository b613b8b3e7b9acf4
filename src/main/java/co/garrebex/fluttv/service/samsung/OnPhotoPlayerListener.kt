/*
 * Receives photo player events and passes three of them to an OnMediaPlayerListener: a
 * current-playing report becomes onStart, and play and pause map straight through. Errors and
 * player changes are only logged, and every other event does nothing.
 */
package co.garrebex.fluttv.service.samsung

import android.util.Log
import app.stream.events.ServiceError
import org.json.JSONArray
import org.json.JSONObject

class OnPhotoPlayerListener(private val mediaPlayerListener: OnMediaPlayerListener) {
    fun onAddToList(result: JSONObject) {

    }

    fun onApplicationResume() {

    }

    fun onApplicationSuspend() {

    }

    fun onClearList() {

    }

    fun onControlStatus(volume: Int, mute: Boolean?) {

    }

    /**
     * With no buffering event on this listener, each current-playing report calls onStart again.
     */
    fun onCurrentPlaying(info: JSONObject, state: String) {
        Log.d("OnPhotoPlayerListener", "onCurrentPlaying: $info, $state")
        mediaPlayerListener.onStart()
    }


    fun onError(error: ServiceError) {
        Log.e("OnAudioPlayerListener", error.message)
    }

    fun onGetList(result: JSONArray) {

    }

    fun onMute() {

    }

    fun onNext() {

    }

    fun onPause() {
        Log.d("OnPhotoPlayerListener", "onPause")
        mediaPlayerListener.onPause()
    }

    fun onPlay() {
        Log.d("OnPhotoPlayerListener", "onPlay")
        mediaPlayerListener.onPlay()
    }

    fun onPlayerChange(playerName: String) {
        Log.d("OnPhotoPlayerListener", "onPlayerChange: $playerName")
    }

    fun onPlayerInitialized() {

    }

    fun onPrevious() {

    }

    fun onRemoveFromList(result: JSONObject) {

    }

    fun onStop() {

    }

    fun onUnMute() {

    }

    fun onVolumeChange(percent: Int) {

    }
}
