/*
 * Runs an embedded Netty HTTP server on the device that serves local image and video files, and
 * PNG album covers taken from audio files, to other devices on the network, with headers aimed at
 * DLNA renderers. The getUrl functions turn a content Uri into a filesystem path, record it in
 * sharedPaths and build a URL from the device's IP and the current port. The route handlers serve
 * a requested path only if it is in that set. createService must run before any URL is built,
 * since it picks the port those URLs carry.
 */
package co.garrebex.remote.universal.util.server

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import co.garrebex.remote.universal.util.Network
import co.garrebex.remote.universal.util.file.FileUtil
import io.ktor.http.ContentDisposition
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.call
import io.ktor.server.application.install
import io.ktor.server.engine.embeddedServer
import io.ktor.server.netty.Netty
import io.ktor.server.plugins.autohead.AutoHeadResponse
import io.ktor.server.plugins.callloging.CallLogging
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.plugins.cors.routing.CORS
import io.ktor.server.plugins.defaultheaders.DefaultHeaders
import io.ktor.server.plugins.partialcontent.PartialContent
import io.ktor.server.response.header
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondFile
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import java.io.ByteArrayOutputStream
import java.net.ServerSocket
import java.net.URLEncoder
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import text.TextUtil

object KtorSever {
    const val TAG = "KtorSever"
    const val Video = "video"
    const val Thumbnail = "thumbnail"
    const val Image = "image"

    const val File = "file"
    /**
     * Set by createService from getFreePort and 0 until then, so a URL built before the server
     * starts names port 0.
     */
    var port = 0

    /** The paths put in a URL by the functions below: only these are served. */
    private val sharedPaths: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * Picks a fresh port and starts the server without blocking the caller (wait = false). Calling
     * it again starts a second server on a new port and repoints port, while the earlier server
     * keeps running.
     */
    fun createService() {
        port = getFreePort()
        embeddedServer(Netty, port) {
            // Headers expected by DLNA renderers for streaming
            install(DefaultHeaders) {
                header(HttpHeaders.AcceptRanges, "bytes")
                header("transferMode.dlna.org", "Streaming")
                header(
                    "contentFeatures.dlna.org",
                    "DLNA.ORG_PN=MPEG_PS_PAL;" + "DLNA.ORG_OP=01;" + "DLNA.ORG_FLAGS=01700000000000000000000000000000".trimIndent()
                )
                header(HttpHeaders.Connection, "Keep-Alive")
            }
            // PartialContent lets renderers send Range requests against respondFile responses to
            // seek, matching the Accept-Ranges: bytes default header. AutoHeadResponse answers
            // HEAD requests with the GET headers and no body.
            install(CallLogging)
            install(ContentNegotiation)
            install(AutoHeadResponse)
            install(CORS)
            install(PartialContent)

            routing {
                route("/$Image") {
                    get("{$File...}") {
                        // The file parameter is taken as a raw filesystem path. It is served only
                        // when it is both listed in sharedPaths and present on disk; otherwise the
                        // reply is 404. If the parameter is absent, the reply is 400. Exceptions
                        // are caught and logged at info level.
                        try {
                            Timber.tag(TAG)
                            Timber.v(Objects.toString(call.parameters))
                            call.parameters[File]?.let {
                                // The existence check and the file response run on the IO
                                // dispatcher, keeping blocking disk work off the server's own
                                // threads.
                                withContext(Dispatchers.IO) {
                                    val fileUrl = it
                                    val file = java.io.File(fileUrl)
                                    if (fileUrl in sharedPaths && file.exists()) {
                                        Timber.tag(TAG)
                                        Timber.v(fileUrl)
                                        call.respondFile(file)
                                    } else {
                                        call.respondText(
                                            "File not found", status = HttpStatusCode.NotFound
                                        )
                                    }
                                }
                            } ?: run {
                                Timber.tag(TAG)
                                Timber.v("Missing file URL")
                                call.respondText(
                                    "Missing file URL", status = HttpStatusCode.BadRequest
                                )
                            }
                        } catch (e: Exception) {
                            Timber.tag(TAG)
                            Timber.i(e.message)
                        }
                    }
                }
                route("/$Thumbnail") {
                    get("{$File...}") {
                        try {
                            Timber.tag(TAG)
                            Timber.v(Objects.toString(call.parameters))
                            call.parameters[File]?.let {
                                withContext(Dispatchers.IO) {
                                    val fileUrl = it
                                    // A path that was never shared is handled the same way as an
                                    // audio file with no embedded cover.
                                    val bitmap = if (fileUrl in sharedPaths) coverOf(fileUrl) else null
                                    Timber.tag(TAG)
                                    Timber.v(fileUrl)
                                    val stream = ByteArrayOutputStream()
                                    // With a null bitmap nothing is written, so the reply is a 200
                                    // with an empty body still typed image/png. PNG is lossless,
                                    // so the quality value 100 has no effect.
                                    bitmap?.compress(Bitmap.CompressFormat.PNG, 100, stream)
                                    val byteArray = stream.toByteArray()
                                    call.respondBytes(byteArray, ContentType.Image.PNG)
                                }
                            } ?: run {
                                Timber.tag(TAG)
                                Timber.v("Missing file URL")
                                call.respondText(
                                    "Missing file URL", status = HttpStatusCode.BadRequest
                                )
                            }
                        } catch (e: Exception) {
                            Timber.tag(TAG)
                            Timber.i(e.message)
                        }
                    }
                }
                route("/$Video") {
                    get("{$File...}") {
                        try {
                            Timber.tag(TAG)
                            Timber.v(Objects.toString(call.parameters))
                            call.parameters[File]?.let {
                                withContext(Dispatchers.IO) {
                                    val fileUrl = it
                                    val file = java.io.File(fileUrl)
                                    if (fileUrl in sharedPaths && file.exists()) {

                                        // The attachment header has to be set before respondFile,
                                        // because headers go out ahead of the body. It names the
                                        // download "video" rather than exposing the real file
                                        // name.
                                        call.response.header(
                                            HttpHeaders.ContentDisposition, ContentDisposition.Attachment.withParameter(
                                                ContentDisposition.Parameters.FileName, "video"
                                            ).toString()
                                        )
                                        call.respondFile(file)
                                    } else {
                                        call.respondText(
                                            "File not found", status = HttpStatusCode.NotFound
                                        )
                                    }
                                }
                            } ?: run {
                                Timber.tag(TAG)
                                Timber.v("Missing file URL")
                                call.respondText(
                                    "Missing file URL", status = HttpStatusCode.BadRequest
                                )
                            }
                        } catch (e: Exception) {
                            Timber.tag(TAG)
                            Timber.i(e.message)
                        }
                    }
                }
            }
        }.start(wait = false)
    }


    /** The picture embedded in an audio file (its album cover), or null when it has none. */
    private fun coverOf(path: String): Bitmap? {
        // The retriever is released in finally on every path, including when setDataSource throws.
        // Any exception, such as an unreadable or non-media file, yields null.
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.embeddedPicture?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }

    /**
     * Binding to port 0 makes the OS choose a free ephemeral port. The socket is closed straight
     * away so that Netty can bind the same number.
     */
    fun getFreePort(): Int {
        val serverSocket = ServerSocket(0)
        val port = serverSocket.localPort
        serverSocket.close()
        return port
    }

    /**
     * Normalizes the path, registers it so the image route will serve it, and form-encodes it into
     * the query. For example, /sdcard/a b.jpg becomes %2Fsdcard%2Fa+b.jpg. Nothing here removes
     * paths from the set, and a repeated path is stored once.
     */
    fun getUrlImageFromUri(context: Context, uri: Uri): String {
        val path = TextUtil.normalizePath("/", FileUtil.pathFromUri(context, uri))
        sharedPaths.add(path)
        val encodeUrl = URLEncoder.encode(path, "UTF-8")
        val ipAddress = Network.getIpAddress(context)
        return "http://$ipAddress:$port/$Image?$File=$encodeUrl"
    }

    /**
     * Same steps as the image variant, but the URL points at the video route, which serves the
     * file as an attachment.
     */
    fun getUrlVideoFromUri(context: Context, uri: Uri): String {
        val path = TextUtil.normalizePath("/", FileUtil.pathFromUri(context, uri))
        sharedPaths.add(path)
        val encodeUrl = URLEncoder.encode(path, "UTF-8")
        val ipAddress = Network.getIpAddress(context)
        return "http://$ipAddress:$port/$Video?$File=$encodeUrl"
    }

    /**
     * The audio file's own path is registered and encoded, and the thumbnail route extracts its
     * embedded cover on each request.
     */
    fun getUrlThumbAudioFormUri(context: Context, uri: Uri): String {
        val path = TextUtil.normalizePath("/", FileUtil.pathFromUri(context, uri))
        sharedPaths.add(path)
        val encodeUrl = URLEncoder.encode(path, "UTF-8")
        val ipAddress = Network.getIpAddress(context)
        return "http://$ipAddress:$port/$Thumbnail?$File=$encodeUrl"
    }
}
