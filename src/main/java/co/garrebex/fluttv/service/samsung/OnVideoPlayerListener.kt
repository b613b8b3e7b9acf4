/*
 * Receives video player events and forwards some of them to an OnMediaPlayerListener with the same
 * mapping as the audio listener. Buffering start becomes onStart, and play, pause, current play
 * time, stream start and stream completion pass through. Current-playing reports and errors are
 * only logged, and the remaining events do nothing. No state is kept beside the wrapped listener.
 */
package co.garrebex.fluttv.service.samsung

import android.util.Log
import app.stream.events.RepeatMode
import app.stream.events.ServiceError
import org.json.JSONArray
import org.json.JSONObject

class OnVideoPlayerListener(private val mediaPlayerListener: OnMediaPlayerListener) {
    fun onAddToList(result: JSONObject) {

    }

    fun onApplicationResume() {

    }

    fun onApplicationSuspend() {

    }

    fun onBufferingComplete() {

    }

    fun onBufferingProgress(percent: Int) {

    }

    /**
     * Forwards without logging, unlike the audio listener's version.
     */
    fun onBufferingStart() {
        mediaPlayerListener.onStart()
    }

    fun onClearList() {

    }

    /**
     * Unlike the audio variant, mute and repeat are non-null and there is no ff flag here; all
     * values are ignored.
     */
    fun onControlStatus(
        volume: Int,
        mute: Boolean,
        repeat: RepeatMode
    ) {

    }

    fun onCurrentPlayTime(millis: Int) {
        Log.d("OnVideoPlayerListener", "onCurrentPlayTime $millis")
        mediaPlayerListener.onCurrentPlayTime(millis)
    }

    fun onCurrentPlaying(info: JSONObject, state: String) {
        Log.d("OnVideoPlayerListener", "onCurrentPlaying  $info, $state")
    }

    fun onError(error: ServiceError) {
        Log.e("OnVideoPlayerListener", error.message)
    }

    fun onForward() {

    }

    fun onGetList(result: JSONArray) {

    }

    fun onMute() {

    }

    fun onNext() {

    }

    fun onPause() {
        Log.d("OnVideoPlayerListener", "onPause")
        mediaPlayerListener.onPause()
    }

    fun onPlay() {
        Log.d("OnVideoPlayerListener", "onPlay")
        mediaPlayerListener.onPlay()
    }

    fun onPlayerChange(playerName: String) {

    }

    fun onPlayerInitialized() {

    }

    fun onPrevious() {

    }

    fun onRemoveFromList(result: JSONObject) {

    }

    fun onRepeat(state: RepeatMode) {

    }

    fun onRewind() {

    }

    fun onStop() {

    }

    /**
     * Forwarded as onStreamingCompleted, the only end-of-playback signal, since onStop does
     * nothing.
     */
    fun onStreamCompleted() {
        Log.d("OnVideoPlayerListener", "onStreamCompleted")
        mediaPlayerListener.onStreamingCompleted()
    }

    fun onStreamingStarted(millis: Int) {
        Log.d("OnVideoPlayerListener", "onStreamingStarted  $millis")
        mediaPlayerListener.onStreamingStarted(millis)
    }

    fun onUnMute() {

    }

    fun onVolumeChange(percent: Int) {

    }
}
