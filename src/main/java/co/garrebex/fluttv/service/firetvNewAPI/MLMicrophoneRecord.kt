/*
 * A lazily created singleton captures 16 kHz mono 16-bit PCM from the microphone on a background
 * thread and hands each chunk to an MLBufferRecordHandler. startListening first tears down any
 * earlier session, then builds and starts an AudioRecord and spawns a thread that runs
 * runRecordingLoop. The loop keeps reading while the recorder reports it is recording.
 * stopListening stops and releases the recorder, which ends the loop, then joins the thread.
 * Companion helpers check and request the RECORD_AUDIO permission.
 */
package co.garrebex.fluttv.service.firetvNewAPI

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class MLMicrophoneRecord {
    companion object {

        private var shared: MLMicrophoneRecord? = null
        val instance: MLMicrophoneRecord
            get() {
                // The instance is created on first access and reused afterwards.
                if (shared == null) shared = MLMicrophoneRecord()
                return shared!!
            }

        private fun runRecordingLoop(
            record: MLMicrophoneRecord,
            buffer: ByteArray,
            bufferReadHandler: MLBufferRecordHandler?
        ) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO)
            // The loop exits once stopListening calls stop() and the recording state changes.
            while (record.audioRecord!!.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                val numberOfBytes = record.audioRecord!!.read(buffer, 0, buffer.size)
                if (numberOfBytes > 0) {
                    // Each chunk is copied because the same buffer is overwritten by the next
                    // read; zero or negative results, which AudioRecord uses for error codes, are
                    // skipped.
                    bufferReadHandler?.onRead(buffer.copyOf(numberOfBytes))
                }
            }
        }

        /**
         * The context must not be null, because the !! throws before the check.
         */
        fun hasPermission(context: Context?): Boolean {
            return (ContextCompat.checkSelfPermission(context!!, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED)
        }

        fun requestPermission(activity: Activity?) {
            // The request code 0 is what the activity's permission result callback receives.
            val REQUEST_AUDIO_PERMISSION_CODE = 0
            ActivityCompat.requestPermissions(
                activity!!,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                REQUEST_AUDIO_PERMISSION_CODE
            )
        }
    }

    private val SAMPLE_RATE = 16000
    private val CHANNEL_IN: Int = AudioFormat.CHANNEL_IN_MONO
    private val AUDIO_FORMAT: Int = AudioFormat.ENCODING_PCM_16BIT
    private var audioRecord: AudioRecord? = null
    private var recordingThread: Thread? = null

    fun startListening(bufferReadHandler: MLBufferRecordHandler? = null) {
        // Stopping first releases any previous recorder and joins its thread before a new one is
        // created.
        stopListening()
        val minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_IN, AUDIO_FORMAT)
        // getMinBufferSize returns a negative error code when it fails, so the fallback is 16000 ×
        // 2 = 32000 bytes, one second of 16-bit mono audio.
        val bufferSize = if (minBuffer > 0) minBuffer else SAMPLE_RATE * 2
        this.audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
            CHANNEL_IN, AUDIO_FORMAT, bufferSize
        )
        val buffer = ByteArray(bufferSize)
        this.audioRecord!!.startRecording()

        val runnable = Runnable {
            runRecordingLoop(this, buffer, bufferReadHandler)
        }
        this.recordingThread = Thread(runnable)
        this.recordingThread!!.start()
    }

    fun stopListening() {
        if (this.audioRecord == null) return
        // A recorder that never initialized is left alone, and its thread is not joined.
        if (this.audioRecord!!.state != AudioRecord.STATE_INITIALIZED) return
        this.audioRecord!!.stop()
        this.audioRecord!!.release()
        this.recordingThread?.join()
    }

}
