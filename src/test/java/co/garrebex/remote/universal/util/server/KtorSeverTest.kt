package co.garrebex.remote.universal.util.server

import android.content.Context
import android.net.Uri
import android.net.wifi.WifiManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class KtorSeverTest {

    companion object {
        private val bytes = ByteArray(4096) { (it * 7 % 251).toByte() }
        private lateinit var file: File

        @BeforeClass
        @JvmStatic
        fun startServer() {
            file = File.createTempFile("cast media", ".mp4").apply { writeBytes(bytes); deleteOnExit() }
            KtorSever.createService()
        }
    }

    /** The phone's Wi-Fi address that the URLs carry: this machine's loopback. */
    private fun context(): Context {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"))
        shadowOf(context.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
        return context
    }

    private fun fetch(url: String, range: String? = null): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        if (range != null) connection.setRequestProperty("Range", range)
        return connection
    }

    @Test
    fun imageUrlServesTheWholeFileFromThisMachine() {
        val url = KtorSever.getUrlImageFromUri(context(), Uri.fromFile(file))
        assertTrue(url, url.startsWith("http://127.0.0.1:${KtorSever.port}/image?file="))
        val connection = fetch(url)
        assertEquals(200, connection.responseCode)
        assertArrayEquals(bytes, connection.inputStream.readBytes())
    }

    @Test
    fun videoUrlAnswersARangeRequestWithThatRange() {
        val url = KtorSever.getUrlVideoFromUri(context(), Uri.fromFile(file))
        val connection = fetch(url, "bytes=100-299")
        assertEquals(206, connection.responseCode)
        assertEquals("bytes 100-299/4096", connection.getHeaderField("Content-Range"))
        assertTrue(connection.getHeaderField("Content-Disposition").startsWith("attachment"))
        assertArrayEquals(bytes.copyOfRange(100, 300), connection.inputStream.readBytes())
    }

    @Test
    fun aFileWhoseNameHoldsAPlusOrPercentSignIsServed() {
        for (name in listOf("c++ clip", "100% clip")) {
            val other = File(file.parentFile, "$name.mp4").apply { writeBytes(bytes); deleteOnExit() }
            val connection = fetch(KtorSever.getUrlVideoFromUri(context(), Uri.fromFile(other)))
            assertEquals(name, 200, connection.responseCode)
        }
    }

    @Test
    fun missingFileIsNotFound() {
        val url = KtorSever.getUrlImageFromUri(context(), Uri.fromFile(File(file.parentFile, "gone.jpg")))
        assertEquals(404, fetch(url).responseCode)
    }

    @Test
    fun aFileNoUrlWasMadeForIsNotServed() {
        val other = File.createTempFile("not shared", ".jpg").apply { writeBytes(bytes); deleteOnExit() }
        val file = URLEncoder.encode(other.path, "UTF-8")
        assertEquals(404, fetch("http://127.0.0.1:${KtorSever.port}/image?file=$file").responseCode)
        assertEquals(404, fetch("http://127.0.0.1:${KtorSever.port}/video?file=$file").responseCode)
    }
}
