/*
 * Receives audio player events and forwards some of them to an OnMediaPlayerListener. Buffering
 * start becomes onStart, while play, pause, current play time, stream start and stream completion
 * pass straight through to the matching calls. Mute, stop, player change, initialization and
 * errors are only logged, and the remaining events do nothing, so none of those reach the wrapped
 * listener. The class keeps no state besides that listener and does not reorder or filter events,
 * so the wrapped listener sees them in arrival order.
 */
package co.garrebex.fluttv.service.samsung

import android.util.Log
import app.stream.events.RepeatMode
import app.stream.events.ServiceError
import org.json.JSONArray
import org.json.JSONObject

class OnAudioPlayerListener(private val mediaPlayerListener: OnMediaPlayerListener) {
    fun onAddToList(result: JSONObject) {

    }

    fun onApplicationResume() {

    }

    fun onApplicationSuspend() {

    }

    fun onBufferingComplete() {
        Log.d("OnAudioPlayerListener", "onBufferingComplete")
    }

    fun onBufferingProgress(percent: Int) {

    }

    /**
     * Buffering start, not play, is what tells the wrapped listener that playback is starting.
     */
    fun onBufferingStart() {
        Log.d("OnAudioPlayerListener", "onBufferingStart")
        mediaPlayerListener.onStart()
    }

    fun onClearList() {

    }

    fun onControlStatus(
        volume: Int,
        mute: Boolean?,
        ff: Boolean?,
        repeat: RepeatMode?
    ) {

    }

    fun onCurrentPlayTime(millis: Int) {
        Log.d("OnAudioPlayerListener", "onCurrentPlayTime $millis")
        mediaPlayerListener.onCurrentPlayTime(millis)
    }

    fun onCurrentPlaying(info: JSONObject, state: String) {
        Log.d("OnAudioPlayerListener", "onCurrentPlaying: $info, $state")
    }

    /**
     * Errors stop here at error-level logging; the wrapped listener is never told.
     */
    fun onError(error: ServiceError) {
        Log.e("OnAudioPlayerListener", "onError : $error")
    }

    fun onGetList(result: JSONArray) {

    }

    fun onMute() {
        Log.d("OnAudioPlayerListener", "onMute")
    }

    fun onNext() {

    }

    fun onPause() {
        Log.d("OnAudioPlayerListener", "onPause")
        mediaPlayerListener.onPause()
    }

    fun onPlay() {
        Log.d("OnAudioPlayerListener", "onPlay")
        mediaPlayerListener.onPlay()
    }

    fun onPlayerChange(playerName: String) {
        Log.d("OnAudioPlayerListener", "onPlayerChange: $playerName")
    }

    fun onPlayerInitialized() {
        Log.d("OnAudioPlayerListener", "onPlayerInitialized")
    }

    fun onPrevious() {

    }

    fun onRemoveFromList(result: JSONObject) {

    }

    fun onRepeat(state: RepeatMode) {

    }

    fun onShuffle(ff: Boolean?) {

    }

    /**
     * Stop is only logged, so onStreamCompleted is the only end signal forwarded.
     */
    fun onStop() {
        Log.d("OnAudioPlayerListener", "onStop")
    }

    fun onStreamCompleted() {
        Log.d("OnAudioPlayerListener", "onStreamCompleted")
        mediaPlayerListener.onStreamingCompleted()
    }

    fun onStreamingStarted(millis: Int) {
        Log.d("OnAudioPlayerListener", "onStreamingStarted $millis")
        mediaPlayerListener.onStreamingStarted(millis)
    }

    fun onUnMute() {
        Log.d("OnAudioPlayerListener", "onUnMute")
    }

    fun onVolumeChange(percent: Int) {

    }

}
