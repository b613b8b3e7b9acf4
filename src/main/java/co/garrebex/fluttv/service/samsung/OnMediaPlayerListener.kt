package co.garrebex.fluttv.service.samsung

/**
 * What the Samsung player listeners pass on to the repository: start of buffering, the play time,
 * pause and play, the end of the stream and its start with the duration.
 */
interface OnMediaPlayerListener {
    fun onStart()
    fun onCurrentPlayTime(position: Int)
    fun onPause()
    fun onPlay()
    fun onStreamingCompleted()
    fun onStreamingStarted(duration: Int)
}
