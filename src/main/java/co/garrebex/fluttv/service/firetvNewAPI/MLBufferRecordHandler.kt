package co.garrebex.fluttv.service.firetvNewAPI

/**
 * Receives each buffer of microphone PCM that MLMicrophoneRecord reads.
 */
fun interface MLBufferRecordHandler {
    fun onRead(buffer: ByteArray)
}
