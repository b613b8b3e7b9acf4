/*
 * Holds three untyped slots (primary, secondary, tertiary) and an integer kind, and most
 * constructors fill the slots with the objects one role needs. The roles include an HTTP settings
 * fetch, a proxy request or response, a discovery route table, a callback connection cache, a
 * SQLite-backed overlay store, an image request planner and several builders. Each role's methods
 * cast the slots back to the types that role's constructor stored, so a method only works on a
 * holder built for that role. Static helpers in the companion object parse proxy requests, build
 * query strings and headers, and answer callback and bitmap questions that the instance methods
 * reuse. Where locking is needed, a slot object serves as the lock or monitor.
 */
package app.bridge

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import auth.User
import cache.CallbackConnection
import cache.CallbackEvent
import app.dispatch.CallbackTask
import cache.DiscoverySource
import cache.MergeResult
import cache.RouteEntry
import charsets.Encodings
import checks.Assertions
import client.AddStatusCallbackArgs
import client.ThriftClient
import coil.target.GenericViewTarget
import com.bytedance.sdk.component.CkR.Stw.rmF
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.protobuf.InvalidProtocolBufferException
import concurrent.AsyncQueue
import concurrent.BackgroundQueue
import concurrent.Consumer
import concurrent.DirectExecutors
import concurrent.Mapper
import concurrent.TimerId
import core.CrashHandler
import core.IdManager
import core.RemoteCodec
import core.ReportUploader
import core.ResourceUtils
import document.DocumentKey
import document.ResourcePath
import encoders.EncodingException
import encoders.ObjectEncoder
import encoding.EncoderContext
import http.HttpRequestFactory
import image.BitmapConfigs
import image.CountingHardwareBitmapPolicy
import image.FixedHardwareBitmapPolicy
import image.HardwareBitmapPolicy
import image.HardwareBitmaps
import image.Requests
import image.SystemCallbacks
import loader.ImageLoader
import local.Backfiller
import local.MemoryPersistence
import local.OverlayCache
import local.OverlayRowConsumer
import local.ReferenceDelegate
import local.SQLitePersistence
import local.Scheduler
import app.sync.target.TargetData
import logging.CrashLogger
import model.BitmapConfigChecks
import model.CallbackClient
import model.Device
import model.DeviceCallback
import app.discovery.DeviceServices
import model.ResultStruct
import model.Route
import app.discovery.ServiceDescription
import mutation.Mutation
import mutation.Overlay
import network.HttpCall
import org.apache.thrift.TApplicationException
import org.apache.thrift.TServiceClientFactory
import org.apache.thrift.protocol.TMessage
import org.apache.thrift.protocol.TStruct
import org.apache.thrift.transport.TTransport
import org.json.JSONObject
import player.ConnectionAction
import player.StatusListenerSet
import player.StatusRegistry
import proto.WriteMessage
import proxy.Extra
import proxy.Header
import proxy.RequestException
import proxy.RequestLine
import query.LongQuery
import report.FrameList
import report.Signal
import report.ThreadInfo
import routing.RouteUtils
import scheduling.ConfigValue
import scope.ListFrame
import scope.MapFrame
import serialization.LocalSerializer
import settings.AppSettings
import settings.SettingsRequest
import size.Dimension
import size.Size
import status.StatusListener
import storage.ElementInputStream
import storage.ElementReader
import strings.StringUtil
import tree.Root
import util.ClientAction
import util.Logger
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.lang.ref.ReferenceQueue
import java.net.URL
import java.net.URLEncoder
import java.util.LinkedList
import java.util.Locale
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import javax.net.ssl.HttpsURLConnection

/**
 * The kind field records which constructor built the holder, and only toString reads it back,
 * choosing a format for kinds 7 and 15. Nothing stops a method from running on a holder of another
 * kind, so callers must pair each method with the matching constructor.
 */
class MultiTypeHolder : ClientAction, ConnectionAction, SuccessContinuation<Any?, Any?>, ElementReader, Scheduler,
    ReferenceDelegate, OverlayCache {

    @JvmField
    var kind: Int = 0

    /**
     * First slot, whose type depends on kind: for example the URL string for kinds 23 and 24, the
     * read-write lock for kind 1, the route map for kind 2 and the SQLite persistence for kind 28.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second slot: for example the query parameters for kind 23, the service-id-to-connection map
     * for kind 1, the serializer for kind 28 and the inner monitor guarding map writes for kind 2.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Third slot: for example the request headers for kind 23, the callback registry for kind 1,
     * the user id for kind 28 and the outer monitor for kind 2 route operations.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Sends a GET to the URL in primary, with the parameters in secondary appended and each entry
     * of tertiary added as a request header. It returns the status code together with the whole
     * body read as UTF-8, or a null body when the connection gives no stream.
     */
    @Throws(IOException::class)
    fun executeGet(): com.google.gson.internal.e {
        var connection: HttpsURLConnection? = null
        var inputStream: InputStream? = null

        try {
            val url = appendQuery(primary as String, secondary as Map<String, String?>)
            val message = "GET Request URL: $url"
            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", message, null)
            }
            // Both timeouts are ten seconds. A timeout surfaces as an IOException from connect or
            // from the read loop.
            connection = URL(url).openConnection() as HttpsURLConnection
            connection.readTimeout = 10_000
            connection.connectTimeout = 10_000
            connection.requestMethod = "GET"
            for ((key, value) in tertiary as Map<String, String>) {
                connection.addRequestProperty(key, value)
            }
            connection.connect()

            val responseCode = connection.responseCode
            // HttpURLConnection throws IOException from getInputStream for error statuses, so such
            // a response leaves through the finally block instead of returning a code.
            inputStream = connection.inputStream

            var response: String? = null
            if (inputStream != null) {
                val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                val buf = CharArray(8192)
                val sb = StringBuilder()
                var len: Int
                // Reads in 8192-character chunks and appends only the len characters each read
                // filled, so a short final chunk adds no stale characters.
                while (reader.read(buf).also { len = it } != -1) {
                    sb.append(buf, 0, len)
                }
                response = sb.toString()
            }

            return com.google.gson.internal.e(responseCode, response)

        } finally {
            // The stream is closed before the connection is disconnected, and both steps run even
            // when the request threw.
            inputStream?.close()
            connection?.disconnect()
        }
    }

    /**
     * Reads the SSID of the current Wi-Fi connection through the Context in tertiary, and returns
     * null when the manager gives no connection info.
     */
    fun getWifiSsid(): String? {
        val wifiManager: WifiManager =
            (tertiary as Context).getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        return wifiInfo?.ssid
    }

    /**
     * Checks all three slots before building and collects every missing name, so a single
     * exception lists all gaps. For example, null primary and tertiary give the message "Missing
     * required properties: delta flags".
     */
    fun buildConfig(): ConfigValue {
        val missing = StringBuilder()
        if (primary as Long? == null) missing.append(" delta")
        if (secondary as Long? == null) missing.append(" maxAllowedDelay")
        if (tertiary as Set<*>? == null) missing.append(" flags")

        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }

        return ConfigValue(
            primary as Long,
            secondary as Long,
            tertiary as Set<*>
        )
    }

    /**
     * Follows the same check-then-build pattern: primary is the name, secondary the code and
     * tertiary the address, and the Signal is built only once none of them is null.
     */
    fun buildBinaryInfo(): Signal {
        val missing = StringBuilder()
        if (primary as String? == null) missing.append(" name")
        if (secondary as String? == null) missing.append(" code")
        if (tertiary as Long? == null) missing.append(" address")

        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return Signal(
            primary as String,
            secondary as String,
            tertiary as Long
        )
    }

    /**
     * Follows the same pattern for ThreadInfo, with the importance as an Int in secondary and the
     * frame list in tertiary.
     */
    fun buildThreadInfo(): ThreadInfo {
        val missing = StringBuilder()
        if (primary as String? == null) missing.append(" name")
        if (secondary as Int? == null) missing.append(" importance")
        if (tertiary as FrameList? == null) missing.append(" frames")

        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return ThreadInfo(
            primary as String,
            secondary as Int,
            tertiary as FrameList
        )
    }

    /**
     * Wraps a response. tertiary keeps the response object, primary becomes a list of Header built
     * from each indexed name and value pair of the response's header set, and secondary keeps the
     * call. A null header set leaves primary as an empty list, and getHeader then finds no match.
     */
    constructor(response: rmF, call: HttpCall) {
        kind = 8
        tertiary = response
        primary = ArrayList<Header>()
        val headers = response.cHC()

        if (headers != null) {
            var i = 0
            while (i < headers.Stw()) {
                (primary as MutableList<Header>).add(
                    Header(
                        headers.Stw(i), headers.CkR(i)
                    )
                )
                i++
            }
        }
        secondary = call
    }

    /**
     * Picks the hardware bitmap policy from the platform level once, at construction. API 26 and
     * 27 get the counting policy and later levels get a fixed policy that allows hardware bitmaps.
     * Older levels, or HardwareBitmaps.BLOCKED being set, get a fixed policy that forbids them.
     * createRequest consults this policy for each request.
     */
    constructor(primary: ImageLoader, secondary: SystemCallbacks) {
        kind = 0
        this.primary = primary
        this.secondary = secondary

        tertiary = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !HardwareBitmaps.BLOCKED) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                CountingHardwareBitmapPolicy()
            } else {
                FixedHardwareBitmapPolicy(true)
            }
        } else {
            FixedHardwareBitmapPolicy(false)
        }
    }

    /**
     * Stores two values and a kind and leaves tertiary null. The Class constructor reaches this
     * for kind 15, whose toString follows primary as a link to another holder.
     */
    constructor(primary: Any?, secondary: Serializable?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * The first argument goes into tertiary, not primary, so argument order differs from slot
     * order.
     */
    constructor(tertiary: Any?, primary: Any?, secondary: Any?, kind: Int) {
        this.kind = kind
        this.tertiary = tertiary
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Stores the slots in parameter order. The last Int only separates this signature from the
     * four-argument one and is ignored.
     */
    constructor(primary: Any?, secondary: Any?, tertiary: Any?, kind: Int, unused: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * The argument is ignored, so this always builds a kind 17 holder whose slots stay null.
     */
    constructor(o: Any?) : this(17)

    /**
     * Builds the kind 2 layout: a HashMap in primary and two separate lock objects in secondary
     * and tertiary, which the route methods synchronize on.
     */
    constructor() : this(2)

    /**
     * Kinds 9, 16, 17, 21 and 22 skip the default layout. Kind 9 gets a lock object, a
     * ConcurrentHashMap and a ReferenceQueue, and the other four leave every slot null. Every
     * other kind gets a HashMap and two plain objects.
     */
    constructor(i: Int) {
        kind = i
        if (i != 9 && i != 16 && i != 17 && i != 21 && i != 22) {
            primary = HashMap<Any?, Any?>()
            secondary = Any()
            tertiary = Any()
        } else if (i == 9) {
            primary = Any()
            secondary = ConcurrentHashMap<Any?, Any?>()
            tertiary = ReferenceQueue<Any?>()
        }
    }

    /**
     * The Int is ignored, and this delegates to the one-argument constructor.
     */
    constructor(k: android.support.v4.media.k_2, i: Int) : this(k)

    /**
     * Detects the app's development platform from its packaged content. A version string resource,
     * when found, sets primary to a platform name and secondary to that version. Otherwise a known
     * asset file, if it opens, sets a different platform name with no version. If neither is
     * found, both slots are null.
     */
    constructor(k: android.support.v4.media.k_2) {
        kind = 18
        tertiary = k
        val c: Context = k.c as Context
        val unityVersionResId: Int =
            ResourceUtils.getResourceId(c, "com.google.firebase.crashlytics.unity_version", "string")

        // A resource id of zero is taken to mean the version string was not packaged.
        if (unityVersionResId != 0) {
            primary = "Unity"
            secondary = c.resources.getString(unityVersionResId)
            val msg = "Unity Editor version is: " + secondary as String?
            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", msg, null)
            }
        } else {
            var hasFlutterAssets = false
            if (c.assets != null) {
                try {
                    // Indicates that Flutter's base asset should be present. If it's present, this
                    // is presumed to be a Flutter build.
                    val s = c.assets.open("flutter_assets/NOTICES.Z")
                    // Only whether open succeeds matters, and the stream is closed at once.
                    s?.close()
                    hasFlutterAssets = true
                } catch (e: IOException) {
                    // Do nothing. Value defaults to false.
                }
            }
            if (hasFlutterAssets) {
                primary = "Flutter"
                secondary = null
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", "Development platform is: Flutter", null)
                }
            } else {
                primary = null
                secondary = null
            }
        }
    }

    /**
     * Builds an endpoint URI for a route on the local network and stores it in primary. The result
     * is null when the route lacks an IPv4 address, has no usable port, or the SSID is empty.
     * tertiary must hold the Context before getWifiSsid runs, which is why it is assigned first.
     */
    constructor(route: Route, context: Context) {
        kind = 4
        secondary = route
        tertiary = context
        val ssid = getWifiSsid()
        var uri: String? = null
        if (route.ipv4 != null) {
            val isSet = route.isSet
            // A port counts only when its isSet flag is on and its value is not negative. One
            // usable port of either kind is enough, and the other port is still written as stored.
            if (isSet[0] && route.unsecurePort >= 0 || isSet[1] && route.securePort >= 0) {
                val localSsid = kotlin.jvm.internal.o_2.v(ssid)
                if (StringUtil.isEmpty(localSsid)) {
                    Logger.debug("RouteUtil", "Invalid local SSID", null)
                } else {
                    // Example: SSID home, MAC M, address A, unsecure port 8080 and secure port -1
                    // give "uri:urn:inet-endpoint:ssid:home:mac:M:ipv4:A:unsec:8080:sec:-1", after
                    // the SSID and MAC have passed through the same helper.
                    val builder = StringBuilder("uri:urn:inet-endpoint:ssid:").append(localSsid).append(":mac:")
                        .append(kotlin.jvm.internal.o_2.v(route.mac)).append(":ipv4:").append(route.ipv4)
                        .append(":unsec:").append(route.unsecurePort).append(":sec:").append(route.securePort)
                    Logger.info("RouteUtil", "Created uri for local inet route", null)
                    uri = builder.toString()
                }
            } else {
                Logger.debug("RouteUtil", "Incomplete or null inet route", null)
            }
        } else {
            Logger.debug("RouteUtil", "Incomplete or null inet route", null)
        }
        primary = uri
    }

    /**
     * Sets up a GET request: the URL, its query parameters, and an empty header map that putHeader
     * fills before executeGet sends it.
     */
    constructor(url: String, params: HashMap<*, *>) {
        kind = 23
        primary = url
        secondary = params
        tertiary = HashMap<Any?, Any?>()
    }

    /**
     * Binds the overlay store to one user. A null uid is stored as the empty string, and every
     * overlay query and write filters on this value.
     */
    constructor(
        persistence: SQLitePersistence, serializer: LocalSerializer, user: User
    ) {
        kind = 28
        primary = persistence
        secondary = serializer
        val uid = user.uid
        tertiary = uid ?: ""
    }

    /**
     * Delegates with 0, which the target constructor ignores.
     */
    constructor(s: String, factory: HttpRequestFactory) : this(s, factory, 0)

    /**
     * Holds the backfiller and the async queue that start schedules on. primary stays null until
     * start stores the scheduled task.
     */
    constructor(backfiller: Backfiller, queue: AsyncQueue) {
        kind = 26
        tertiary = backfiller
        secondary = queue
    }

    /**
     * Rejects a null URL up front and always uses the default logger, which parseSettings writes
     * to. The Int is ignored.
     */
    constructor(url: String?, factory: HttpRequestFactory, i: Int) {
        val logger = CrashLogger.DEFAULT
        kind = 24
        if (url == null) {
            throw IllegalArgumentException("url must not be null.")
        }
        tertiary = logger
        secondary = factory
        primary = url
    }

    /**
     * Sets up the connection cache. The read-write lock in primary guards both the
     * service-id-to-connection map in secondary and the registry in tertiary, so the map and the
     * registry change together under the write lock.
     */
    constructor(classes: Array<Class<*>>) {
        kind = 1
        primary = ReentrantReadWriteLock()
        secondary = HashMap<Any?, Any?>()
        tertiary = CallbackRegistry(classes)
    }

    constructor(root: Root) {
        kind = 11
        secondary = ArrayList<Any?>()
        tertiary = HashMap<Any?, Any?>()
        primary = root
    }

    /**
     * Sets up a builder for collections. tertiary is an empty list of open frames, and while it
     * stays empty, addToList writes straight into the collection in secondary.
     */
    constructor(type: Class<*>, items: Collection<*>) {
        kind = 12
        tertiary = ArrayList<Any?>()
        primary = type
        secondary = items
    }

    /**
     * Sets up the same kind of builder for maps: putValue writes into the map in secondary while
     * no frame is open in tertiary.
     */
    constructor(type: Class<*>, values: Map<*, *>) {
        kind = 13
        tertiary = ArrayList<Any?>()
        primary = type
        secondary = values
    }

    /**
     * Stores the transport in primary and the string in secondary with kind 5, leaving tertiary
     * null.
     */
    constructor(s: String, transport: TTransport) : this(transport, s, null, 5, 0)

    companion object {

        /**
         * Uniquely identifies a callback [DeviceCallback], used as the key
         * in the connection map.
         *
         * @param callback The callback
         * @return Callback service ID
         * @throws IllegalArgumentException if the callback and/or callback service is unspecified
         */
        @JvmStatic
        fun requireServiceId(callback: DeviceCallback?): String {
            // A null callback, a missing service and an empty service id all end at the same
            // exception, so callers get either a usable map key or an exception.
            if (callback != null) {
                val service: ServiceDescription? = callback.service
                if (service != null && !StringUtil.isEmpty(
                        service.sid
                    )
                ) {
                    return callback.service.sid
                }
            }
            throw IllegalArgumentException("Invalid DeviceCallback -- must contain a callback service with a valid service ID")
        }

        // Copies the device and collects the entry's services in map iteration order. The services
        // list is only created for the first service, so an entry with no services yields a null
        // list rather than an empty one.
        @JvmStatic
        fun toRouteEntry(entry: RouteEntry): DeviceServices {
            val result = DeviceServices()
            result.device = Device(entry.device!!)
            for (service in entry.services.values) {
                if (result.services == null) {
                    result.services = ArrayList()
                }
                result.services.add(service as ServiceDescription)
            }
            return result
        }

        // Joins the parameters as key=value pairs separated by &, URL-encoding values as UTF-8 but
        // not keys, and a null value becomes an empty value such as "instance=". Examples with {a:
        // "x y"}: "/p" gives "/p?a=x+y", "/p?z=1" gives "/p?z=1&a=x+y", and "/p?z=1&" gives the
        // same result with no doubled separator.
        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun appendQuery(url: String, queryParams: Map<String, String?>): String {

            val s = StringBuilder()
            val it = queryParams.entries.iterator()
            // Taking the first entry before the loop puts separators only between pairs. This
            // requires at least one parameter, because next on an empty iterator throws.
            val first = it.next()

            s.append(first.key).append("=")
                .append(if (first.value != null) URLEncoder.encode(first.value, "UTF-8") else "")

            while (it.hasNext()) {
                val next = it.next()
                s.append("&").append(next.key).append("=")
                    .append(if (next.value != null) URLEncoder.encode(next.value, "UTF-8") else "")
            }
            val query = s.toString()
            if (query.isEmpty()) {
                return url
            }

            return if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    url + "&" + query
                } else {
                    url + query
                }
            } else url + "?" + query
        }

        // For a NullRequestDataException, the fallback drawable is tried first and the error
        // drawable only when no fallback resolves. Every other error goes straight to the error
        // drawable.
        @JvmStatic
        fun buildErrorResult(request: ImageRequest, error: Throwable): ErrorResult {
            return ErrorResult(
                if (error is NullRequestDataException) {
                    Requests.resolveDrawable(request, request.fallbackDrawable, request.fallbackResId, request.defaults.fallback)
                        ?: Requests.resolveDrawable(request, request.errorDrawable, request.errorResId, request.defaults.error)
                } else {
                    Requests.resolveDrawable(request, request.errorDrawable, request.errorResId, request.defaults.error)
                }, request, error
            )
        }

        // Builds the query parameters for the settings GET. The version and source keys are always
        // present even when their value is null, while the instance id is added only when it is
        // non-empty. appendQuery later turns null values into empty ones.
        @JvmStatic
        fun buildHeaderMap(request: SettingsRequest): HashMap<String, String?> {
            val appData: HashMap<String, String?> = HashMap<String, String?>()
            appData.put("build_version", request.buildVersion as String?)
            appData.put("display_version", request.displayVersion as String?)
            appData.put("source", request.source.toString())

            val instanceId = request.instanceId as String?
            if (!TextUtils.isEmpty(instanceId)) {
                appData.put("instance", instanceId)
            }

            return appData
        }

        // Non-hardware configs always pass. A hardware config needs the request to allow hardware,
        // and when the target is a view that is already attached, that view must also be hardware
        // accelerated. A detached view passes this check.
        @JvmStatic
        fun allowsConfig(request: ImageRequest, config: Bitmap.Config?): Boolean {
            if (!BitmapConfigChecks.isHardware(config)) return true
            if (!request.allowHardware) return false

            val target = request.target
            if (target is GenericViewTarget<*>) {
                val view = target.view
                if (view.isAttachedToWindow && !view.isHardwareAccelerated) return false
            }
            return true
        }

        /**
         * Indicates if a DeviceCallback is locally hosted or not.
         *
         * @param callback The callback
         * @return boolean indicating locality
         */
        @JvmStatic
        fun isHostedLocally(callback: DeviceCallback?): Boolean {
            // Requires a device, a service with a non-empty id, and RouteUtils.isLocal on that
            // device. Any missing part gives false instead of the exception requireServiceId
            // throws.
            if (callback != null && callback.device != null) {
                val service: ServiceDescription? = callback.service
                if (service != null && !StringUtil.isEmpty(
                        service.sid
                    ) && RouteUtils.isLocal(callback.device)
                ) {
                    return true
                }
            }
            return false
        }

        // Parses an HTTP request head for the proxy into a kind 7 holder, with the request line in
        // primary, the headers in secondary and the parsed Extra in tertiary. RequestException is
        // thrown for a malformed line, a path without a query, missing rk or k parameters, a bad
        // Range, or no u parameters.
        @JvmStatic
        @Throws(RequestException::class, IOException::class)
        fun parseRequest(inputStream: InputStream): MultiTypeHolder {

            val reader = BufferedReader(InputStreamReader(inputStream, Encodings.DEFAULT))

            // Lines are read until an empty line or end of stream. readLine returns null at the
            // end, and TextUtils.isEmpty treats null as empty.
            var header = reader.readLine()
            var requestLine: RequestLine? = null
            val headers = ArrayList<Header>()

            while (!TextUtils.isEmpty(header)) {
                header = header.trim { it <= ' ' }

                if (requestLine == null) {
                    // The request line splits at its first and last space, so "GET /a?b HTTP/1.1"
                    // gives method GET, path /a?b and protocol HTTP/1.1. Any extra spaces inside
                    // stay in the path.
                    val firstSpacePosition = header.indexOf(' ')
                    if (firstSpacePosition == -1) {
                        throw RequestException("request line format error, line: $header")
                    }
                    val lastSpacePosition = header.lastIndexOf(' ')
                    if (lastSpacePosition <= firstSpacePosition) {
                        throw RequestException("request line format error, line: $header")
                    }

                    val method = header.substring(0, firstSpacePosition).trim { it <= ' ' }
                    val path = header.substring(firstSpacePosition + 1, lastSpacePosition)
                        .trim { it <= ' ' }
                    val protocol = header.substring(lastSpacePosition + 1).trim { it <= ' ' }

                    if (method.isEmpty() || path.isEmpty() || protocol.isEmpty()) {
                        throw RequestException("request line format error, line: $header")
                    }

                    requestLine = RequestLine(method, path, protocol)
                } else {
                    // Splits at the first colon only, so a value with colons, such as "Host:
                    // h:8080", keeps them. Empty names and empty values are rejected.
                    val colonPosition = header.indexOf(":")
                    if (colonPosition == -1) {
                        throw RequestException("request header format error, header: $header")
                    }

                    val key = header.substring(0, colonPosition).trim { it <= ' ' }
                    val value = header.substring(colonPosition + 1).trim { it <= ' ' }

                    if (key.isEmpty() || value.isEmpty()) {
                        throw RequestException("request header format error, header: $header")
                    }

                    headers.add(Header(key, value))
                }
                header = reader.readLine()
            }

            if (requestLine == null) {
                throw RequestException("request line is null")
            }

            val queryStart = requestLine.path.indexOf("?")
            if (queryStart == -1) {
                throw RequestException("path format error, path: " + requestLine.path)
            }

            var key: String? = null
            var rawKey: String? = null
            val urls = ArrayList<String>()
            var quality = 0

            // Each pair must split into exactly two parts. "a=b=c" is skipped, and so is "u0=",
            // because the trailing empty part is dropped. rk fills key, k fills rawKey, every name
            // starting with u adds a URL in order, and f sets the quality. A later rk or k
            // overwrites an earlier one.
            for (keyValue in requestLine.path.substring(queryStart + 1).split("&").dropLastWhile { it.isEmpty() }) {
                val kv = keyValue.split("=").dropLastWhile { it.isEmpty() }
                if (kv.size != 2) {
                    continue
                }

                if ("rk" == kv[0]) {
                    key = Uri.decode(kv[1])
                } else if ("k" == kv[0]) {
                    rawKey = Uri.decode(kv[1])
                } else if (kv[0].startsWith("u")) {
                    urls.add(Uri.decode(kv[1]))
                } else if ("f" == kv[0]) {
                    val q = kv[1]

                    if (!TextUtils.isEmpty(q)) {
                        try {
                            // Only the value 1 changes quality; any other number, or a non-number,
                            // keeps 0.
                            if (Integer.parseInt(q) == 1) {
                                quality = 1
                            }
                        } catch (ignore: NumberFormatException) {
                        }

                    }
                }
            }

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(rawKey)) {
                throw RequestException("rawKey or key is empty, path: " + requestLine.path)
            }

            var start = 0
            var end = 0

            /* Parse Range */
            for (rangeHeader in headers) {
                // Every Range header is parsed in turn, so the last one's values win.
                // "bytes=100-199" gives 100 and 199, "bytes=100-" gives start 100 with end 0, and
                // "bytes=-500" gives start 0 and end 500. Multiple ranges and units other than
                // bytes are rejected.
                if ("Range".equals(rangeHeader.name, ignoreCase = true)) {
                    val rangeString = rangeHeader.value

                    val firstEqualPosition = rangeString.indexOf("=")
                    if (firstEqualPosition == -1) {
                        throw RequestException("Range format error, Range: $rangeString")
                    }

                    val unit = rangeString.substring(0, firstEqualPosition).trim()
                    if (!"bytes".equals(unit, ignoreCase = true)) {
                        throw RequestException("Range format error, Range: $rangeString")
                    }

                    val range = rangeString.substring(firstEqualPosition + 1)
                    if (range.contains(",")) {
                        throw RequestException("Range format error, Range: $rangeString")
                    }

                    val middleHyphenPosition = range.indexOf("-")
                    if (middleHyphenPosition == -1) {
                        throw RequestException("Range format error, Range: $rangeString")
                    }

                    val startPosition = range.substring(0, middleHyphenPosition).trim()
                    val endPosition = range.substring(middleHyphenPosition + 1).trim()

                    // The RequestException thrown inside this block is not a
                    // NumberFormatException, so it passes the catch unchanged. Only parse failures
                    // such as "bytes=a-b" are rewrapped.
                    try {
                        if (startPosition.isNotEmpty()) {
                            start = Integer.parseInt(startPosition)
                        }
                        if (endPosition.isNotEmpty()) {
                            end = Integer.parseInt(endPosition)
                            // The order check runs only when an end is given, because end stays 0
                            // for an open range.
                            if (start > end) {
                                throw RequestException("Range format error, Range: $rangeString")
                            }
                        }
                    } catch (e: NumberFormatException) {
                        throw RequestException("Range format error, Range: $rangeString")
                    }

                }
            }

            if (urls.isEmpty()) {
                throw RequestException("no url found: path: " + requestLine.path)
            }

            val request = Extra(quality, key, rawKey, start, end, urls)
            // Uses the five-argument constructor so the values land in slot order, which is what
            // toString prints for kind 7.
            return MultiTypeHolder(requestLine, headers, request, 7, 0)
        }

        // Writes the fixed client headers and the request's identifiers into the header map of a
        // kind 23 holder. putHeader drops null values, so a missing model or version simply leaves
        // that header out.
        @JvmStatic
        fun addCrashlyticsHeaders(holder: MultiTypeHolder, request: SettingsRequest) {
            putHeader(holder, "X-CRASHLYTICS-GOOGLE-APP-ID", request.googleAppId)
            putHeader(holder, "X-CRASHLYTICS-API-CLIENT-TYPE", "android")
            putHeader(holder, "X-CRASHLYTICS-API-CLIENT-VERSION", "18.3.7")
            putHeader(holder, "Accept", "application/json")
            putHeader(holder, "X-CRASHLYTICS-DEVICE-MODEL", request.deviceModel)
            putHeader(holder, "X-CRASHLYTICS-OS-BUILD-VERSION", request.osBuildVersion as String?)
            putHeader(holder, "X-CRASHLYTICS-OS-DISPLAY-VERSION", request.osDisplayVersion as String?)
            putHeader(holder, "X-CRASHLYTICS-INSTALLATION-ID", (request.installIdProvider as IdManager).installationId())
        }

        // Writes into tertiary, so the holder needs a mutable map there. A repeated key replaces
        // the earlier value.
        @JvmStatic
        fun putHeader(holder: MultiTypeHolder, k: String, v: String?) {
            if (v != null) {
                (holder.tertiary as MutableMap<String, String>)[k] = v
            }
        }
    }

    /**
     * Copies the keys into a new list before removing, because removeCallback deletes from the
     * same map, and iterating the live key set would fail. removeCallback takes the write lock
     * again, which works because ReentrantReadWriteLock lets the owning thread reacquire it.
     */
    fun clearCallbacks() {
        (primary as ReadWriteLock).writeLock().lock()

        try {
            for (s in ArrayList<String>((secondary as HashMap<String, CallbackConnection>).keys)) {
                removeCallback(s)
            }
        } finally {
            (primary as ReadWriteLock).writeLock().unlock()
        }
    }

    /**
     * Replaces tertiary with an object built from the arguments, which openCursor later reads as
     * its cursor factory. Arguments must therefore be set before a cursor is opened, and each call
     * replaces the previous set.
     */
    fun setBindArgs(vararg bindArgs: Any?) {
        tertiary = androidx.sqlite.db.framework.a(bindArgs, 2)
    }

    /**
     * Looks up an encoder by the object's exact runtime class, so a subclass without its own entry
     * throws EncodingException, and a null object writes nothing. The context receives both maps
     * and the extra encoder held in tertiary.
     */
    @Throws(IOException::class)
    fun encodeTo(stream: ByteArrayOutputStream, o: Any?) {
        val encoders = primary as Map<Class<*>, ObjectEncoder?>
        val context = EncoderContext(
            stream,
            encoders,
            secondary as Map<*, *>,
            tertiary as ObjectEncoder?
        )
        if (o == null) return
        val encoder: ObjectEncoder? = encoders.get(
            o.javaClass
        )
        if (encoder == null) {
            throw EncodingException("No encoder for " + o.javaClass.toString())
        }
        encoder.encode(o, context)
    }

    /**
     * Decodes the stored protobuf bytes back into a mutation with the serializer's remote codec
     * and tags it with the overlay id. A parse error is reported through Assertions.fail.
     */
    fun parseOverlay(overlayId: Int, content: ByteArray?): Overlay {
        try {
            val data = WriteMessage.parseFrom(content)
            val overlay = ((secondary as LocalSerializer).remoteCodec as RemoteCodec).decodeMutation(data)

            return Overlay(overlayId, overlay)
        } catch (e: InvalidProtocolBufferException) {
            Assertions.fail("Overlay failed to parse: %s", e)
            throw NullPointerException()
        }
    }

    /**
     * Returns how many rows reached the consumer, 1 or 0. use closes the cursor on both paths.
     */
    fun consumeFirstRow(consumer: Consumer): Int {
        openCursor().use { cursor ->
            if (cursor.moveToFirst()) {
                consumer.accept(cursor)
                return 1
            }
            return 0
        }
    }

    /**
     * Returns null when there is no row. A mapper that itself returns null looks the same to the
     * caller.
     */
    fun mapFirstRow(mapper: Mapper): Any? {
        openCursor().use { cursor ->
            if (!cursor.moveToFirst()) return null

            return mapper.apply(cursor)
        }
    }

    /**
     * Counts every row passed to the consumer. A fresh cursor starts before the first row, so the
     * first moveToNext lands on row one.
     */
    fun forEachRow(consumer: Consumer): Int {
        var rows = 0

        openCursor().use { cursor ->
            while (cursor.moveToNext()) {
                ++rows
                consumer.accept(cursor)
            }
        }

        return rows
    }

    /**
     * Looks up by service id under the read lock, so many readers can proceed together. An invalid
     * callback throws from requireServiceId, and finally still releases the lock.
     */
    fun getConnection(callback: DeviceCallback?): CallbackConnection? {
        (primary as ReadWriteLock).readLock().lock()
        try {
            return (secondary as HashMap<String, CallbackConnection?>)[requireServiceId(callback)]
        } finally {
            (primary as ReadWriteLock).readLock().unlock()
        }
    }

    /**
     * Reads the registry under the same read lock, so it never sees the map and registry partway
     * through an update.
     */
    val registeredServices: Set<*>?
        get() {
            (primary as ReadWriteLock).readLock().lock()
            try {
                return (tertiary as CallbackRegistry).listServices()
            } finally {
                (primary as ReadWriteLock).readLock().unlock()
            }
        }

    /**
     * Scans under the tertiary monitor, the same one mergeRoute uses, and returns copies. Each
     * match gets a new Device and a one-element list holding just the named service.
     */
    fun getRoutesByName(routeName: String): ArrayList<DeviceServices> {
        val list: ArrayList<DeviceServices> = ArrayList<DeviceServices>()

        synchronized(tertiary!!) {
            for (value in (primary as Map<*, *>).values) {
                val entry = value as RouteEntry
                if (entry.services.containsKey(routeName)) {
                    val services: MutableList<ServiceDescription?> = ArrayList<ServiceDescription?>(1)
                    services.add(entry.services.get(routeName) as ServiceDescription?)
                    list.add(DeviceServices(Device(entry.device!!), services))
                }
            }
        }
        return list
    }

    /**
     * Accepts only status codes 200 to 203; any other code, 204 included, is logged and returns
     * null. A body that is not a JSON object, or is null, is logged along with its text and also
     * returns null.
     */
    fun parseSettings(response: com.google.gson.internal.e): JSONObject? {
        val settingsJson: String?
        val statusCode = response.c

        (tertiary as CrashLogger).debug("Settings response code was: $statusCode")

        if (!(statusCode == 200 || statusCode == 201 || statusCode == 202 ||
                    statusCode == 203)
        ) {
            val message = "Settings request failed; (status: $statusCode) from " + (primary as String?)
            // 6 is Log.ERROR, so the failure is printed only when the logger allows error level.
            if ((tertiary as CrashLogger).isLoggable(6)) {
                Log.e("FirebaseCrashlytics", message, null)
            }
            return null
        }

        settingsJson = response.b
        return try {
            JSONObject(settingsJson)
        } catch (e: Exception) {
            (tertiary as CrashLogger).error(
                "Failed to parse settings JSON from " + (primary as String?),
                e
            )
            (tertiary as CrashLogger).error(
                "Settings response $settingsJson",
                null
            )
            null
        }
    }

    /**
     * Runs the action on the connection's own executor as a CallbackTask. Once removeCallback has
     * shut that executor down, execute throws RejectedExecutionException, which is logged and
     * dropped. A callback with no connection is only logged.
     */
    fun invokeCallback(callback: DeviceCallback, action: ClientAction) {
        val connection: CallbackConnection? = getConnection(callback)
        if (connection != null) {
            try {
                connection.executor.execute(
                    CallbackTask(
                        this,
                        callback,
                        action, connection,
                        1
                    )
                )
            } catch (e: RejectedExecutionException) {
                Logger.debug("CallbackConnectionCache", "couldn't invoke callback on executor. reason: " + e.message, null)
            }

            return
        }

        Logger.debug("CallbackConnectionCache", "No callback data found when trying to invoke callback: " + RouteUtils.describe(callback), null)
    }

    /**
     * Returns true when the query yields no rows, and closes the cursor on return.
     */
    val isTableEmpty: Boolean
        get() {
            openCursor().use { cursor -> return !cursor.moveToFirst() }
        }

    fun isQueued(key: DocumentKey): Boolean {
        (secondary as MemoryPersistence).javaClass
        throw NullPointerException()
    }

    constructor(type: Class<*>) : this(null, type, 15)

    /**
     * Merges each device under the tertiary monitor, so the whole batch runs without other route
     * operations interleaving. mergeRoute takes the same monitor again, which Java monitors allow,
     * and null results, meaning no change, are left out.
     */
    fun mergeAll(
        source: DiscoverySource,
        list: ArrayList<*>
    ): ArrayList<MergeResult> {
        val mergeResults = ArrayList<MergeResult>()

        synchronized(tertiary!!) {
            for (item in list) {
                val services = item as DeviceServices
                mergeRoute(source, services.device, services.services)?.let {
                    mergeResults.add(it)
                }
            }
        }

        return mergeResults
    }

    /**
     * Merges one discovered device into the route map and returns what changed, or null with the
     * map untouched. Only services that pass the device's mask are kept, and they become the
     * stored service set for the device.
     */
    fun mergeRoute(
        source: DiscoverySource,
        device: Device,
        mergeCandidates: List<*>
    ): MergeResult? {
        val mergeResult = MergeResult()
        var outcome: MergeResult? = mergeResult
        val mask = RouteUtils.computeMask(
            device,
            RouteUtils.getDefaultMask()
        )
        val mergeCandidatesMap: MutableMap<String, ServiceDescription> = HashMap()
        for (candidate in mergeCandidates) {
            val service = candidate as ServiceDescription
            if (RouteUtils.matchesMask(
                    service,
                    mask
                )
            ) {
                mergeCandidatesMap.put(service.sid, service)
            }
        }

        val mergedRoute = Device()

        synchronized(tertiary!!) {
            val current = (primary as MutableMap<String, RouteEntry>)[device.uuid]
            // For an unknown device, diffServices compares against no previous services and the
            // device is marked changed. Only the route for the source's transport is copied in,
            // and the non-null assertion requires the device to carry a route for that transport.
            if (current == null) {
                // complete new route
                RouteUtils.diffServices(null, mergeCandidatesMap, mergeResult)
                mergeResult.deviceChanged = true

                RouteUtils.copyDevice(device, mergedRoute)
                MergeResult.addRoute(mergeResult, source.transportName())

                val sourceRoute = (device.routes as Map<String, Route?>)[source.transportName()]
                val route = Route(sourceRoute!!)
                // For the inet transport, the copy clears the URI and the MAC before it is stored.
                if (source.transportName() == "inet") {
                    route.uri = ""
                    route.mac = null
                }
                mergedRoute.putRoute(route, source.transportName())
            } else {
                // update existing handlers and metadata from current state
                RouteUtils.diffServices(current.services, mergeCandidatesMap, mergeResult)
                mergeResult.deviceChanged = RouteUtils.mergeDevice(current.device, device, mergedRoute)

                // Existing routes carry over, except that a cloud route is dropped, and reported
                // as changed, when the merged device has no cloud info.
                for ((key, value) in current.device.routes as Map<String, Route>) {
                    if (mergedRoute.cloudInfo == null && key == "cloud") {
                        MergeResult.addRoute(
                            mergeResult,
                            "cloud"
                        )
                        continue
                    }
                    mergedRoute.putRoute(value, key)
                }

                // verify route was updated
                if (RouteUtils.hasRouteChanged(
                        mergedRoute,
                        device, source.transportName()
                    )
                ) MergeResult.addRoute(mergeResult, source.transportName())
            }

            // No added, removed or updated services, no changed routes and no device change
            // together mean there is nothing to report.
            if (mergeResult.addedServices == null && mergeResult.removedServices == null && !mergeResult.deviceChanged && mergeResult.changedRoutes == null && mergeResult.updatedServices == null) {
                Logger.debug("DiscoveryManager2", "merge() " + source.sourceId() + " noChanges uuid=" + device.uuid, null)
                outcome = null
            } else {
                val entry = RouteEntry()
                entry.device = mergedRoute
                entry.services = mergeCandidatesMap
                mergeResult.services = toRouteEntry(entry)
                // The map write also takes the secondary monitor inside tertiary, the same nesting
                // order clearCloudRoutes uses.
                synchronized(secondary!!) {
                    (primary as MutableMap<String, RouteEntry>)[mergedRoute.uuid] =
                        entry
                }

                Logger.debug("DiscoveryManager2",
                    "merge() " + source.sourceId() + " " + mergeResult.toString(), null)
            }
        }

        return outcome

    }

    /**
     * Keeps a single value bare and switches to a list on the second add: adding 1, 2 and 3 under
     * "a" stores 1, then [1, 2], then [1, 2, 3]. A key stored with a null value is treated as
     * absent, so the next add overwrites it.
     */
    fun addToMultiMap(k: String?, v: Int?) {
        val existing = (tertiary as Map<String?, Any?>)[k]

        if (existing == null) {
            (tertiary as MutableMap<String?, Any?>)[k] = v
        } else if (existing is List<*>) {
            (existing as MutableList<Any?>).add(v)
        } else {
            val list = LinkedList<Any?>()
            list.add(existing)
            list.add(v)
            (tertiary as MutableMap<String?, Any?>)[k] = list
        }
    }

    /**
     * With no open frame, the pair goes into the map in secondary. Otherwise it goes into the
     * frame the helper returns from the frame list, which must be a MapFrame or the cast throws.
     */
    fun putValue(key: Any?, value: Any?) {
        if ((tertiary as List<*>).isEmpty()) {
            (secondary as MutableMap<Any?, Any?>)[key] = value
            return
        }

        val frame: MapFrame = androidx.compose.runtime.a.c(
            tertiary as List<*>, 1
        ) as MapFrame

        frame.entries.put(key, value)
    }

    /**
     * With no open frame, the value goes into the collection in secondary. Otherwise it goes into
     * the frame the helper returns, which must be a ListFrame.
     */
    fun addToList(value: Any?) {
        if ((tertiary as List<*>).isEmpty()) {
            (secondary as MutableCollection<Any?>).add(value)
            return
        }

        val frame: ListFrame = androidx.compose.runtime.a.c(
            tertiary as List<*>, 1
        ) as ListFrame

        frame.items.add(value)
    }

    /**
     * Stores a deep copy of a locally hosted callback with its own connection and registers the
     * proxy class for it. A first lookup under the read lock avoids the write lock when a
     * connection already exists. Another thread can insert between the two locks, so the map is
     * checked again under the write lock, and a duplicate only draws a warning.
     */
    fun addCallbackConnection(
        callback: DeviceCallback, factory: TServiceClientFactory<*>?,
        proxy: Class<*>
    ) {
        if (!isHostedLocally(callback)) {
            throw IllegalArgumentException("Invalid DeviceCallback -- callback must be hosted on local device")
        }
        if (getConnection(callback) == null) {
            // The copy is taken before locking, so later changes to the caller's object do not
            // affect the stored key or connection.
            val copy = callback.deepCopy()

            (primary as ReadWriteLock).writeLock().lock()
            try {
                if ((secondary as HashMap<String, CallbackConnection>).containsKey(requireServiceId(copy))) {
                    Logger.warn(
                        "CallbackConnectionCache",
                        "Redundant call for addCallbackConnection for callback: " + RouteUtils.describe(copy),
                        null
                    )
                } else {
                    (secondary as HashMap<String, CallbackConnection>)[requireServiceId(copy)] = CallbackConnection(
                        copy,
                        factory
                    )
                    (tertiary as CallbackRegistry).register(proxy, copy)
                }
            } finally {
                (primary as ReadWriteLock).writeLock().unlock()
            }
        }
    }

    /**
     * Chooses the decode options for one request and size. The bitmap config falls back to
     * ARGB_8888 in three cases: transformations need a config outside
     * BitmapConfigs.TRANSFORMATION_CONFIGS, allowsConfig refuses the config, or the hardware
     * policy in tertiary refuses this size.
     */
    fun createRequest(request: ImageRequest, size: Size): Options {
        val config = if (!request.transformations.isEmpty() && request.bitmapConfig !in BitmapConfigs.TRANSFORMATION_CONFIGS ||
            !allowsConfig(request, request.bitmapConfig) || !(tertiary as HardwareBitmapPolicy).isAllowed(size)
        ) {
            Bitmap.Config.ARGB_8888
        } else {
            request.bitmapConfig
        }

        // When the system callbacks report being offline, the fixed value 4 replaces the request's
        // network cache policy.
        val cachePolicy =
            if ((secondary as SystemCallbacks).isOnline) {
                request.networkCachePolicy
            } else {
                4
            }

        // RGB_565 decoding is allowed only for untransformed requests whose config is not ALPHA_8.
        val decodeAllowRgb565 = request.allowRgb565 && request.transformations.isEmpty() && config != Bitmap.Config.ALPHA_8

        // The request's scale applies only when both dimensions are defined; otherwise the fixed
        // value 2 is used.
        val scale = if (size.width != Dimension.UNDEFINED && size.height != Dimension.UNDEFINED) {
            request.scale
        } else {
            2
        }

        return Options(
            request.context,
            config,
            request.colorSpace,
            size,
            scale,
            Requests.allowInexactSize(request),
            decodeAllowRgb565,
            request.premultipliedAlpha,
            request.diskCacheKey,
            request.headers,
            request.tags,
            request.parameters,
            request.memoryCachePolicy,
            request.diskCachePolicy,
            cachePolicy
        )
    }

    /**
     * Reads the overlay bytes from column 0 and the batch id from column 1, and hands both, with
     * the result map, to a task built around this holder. Every row except the last goes to the
     * background queue.
     */
    fun processRow(
        seen: BackgroundQueue,
        offsets: Map<*, *>,
        row: Cursor
    ) {
        val rawDocument = row.getBlob(0)

        val largestBatchId = row.getInt(1)
        // The last row runs directly so that all queued work is submitted before draining
        val executor: Executor
        if (row.isLast) executor = DirectExecutors.DIRECT
        else executor = seen

        executor.execute(com.connectsdk.service.webos.lgcast.common.utils.a(this, rawDocument,
            largestBatchId, offsets, 2))
    }

    /**
     * Reads i bytes into the array in primary, starting at the offset held in secondary[0], then
     * advances that offset. With offset 0, read(4) fills bytes 0 to 3 and leaves the offset at 4.
     * The stream is closed even when the read fails, and then the offset does not advance.
     */
    @Throws(IOException::class)
    override fun read(i: Int, stream: ElementInputStream) {
        try {
            stream.read(
                primary as ByteArray,
                (secondary as IntArray)[0],
                i
            )
            (secondary as IntArray)[0] += i
        } finally {
            stream.close()
        }
    }

    /**
     * Fetches this user's overlays for the listed documents of one collection. An empty key list
     * does nothing, which lets getOverlaysBatch call this before any key is gathered. LongQuery
     * may spread the ids over several queries, and each one runs until its remaining iterator is
     * exhausted.
     */
    fun collectOverlays(
        result: HashMap<*, *>,
        seen: BackgroundQueue,
        collectionPath: ResourcePath,
        keys: ArrayList<*>
    ) {
        if (keys.isEmpty()) {
            return
        }
        val executor = LongQuery(
            primary as SQLitePersistence,
            "SELECT overlay_mutation, largest_batch_id FROM document_overlays WHERE uid = ? AND collection_path = ? AND document_id IN (",
            listOf(tertiary as String?, StringUtil.encodePath(collectionPath)),
            keys,
            ")"
        )
        while ((executor.remaining as Iterator<*>).hasNext()) {
            executor.nextQuery().openCursor().use { cursor ->
                while (cursor.moveToNext()) {
                    processRow(seen, result, cursor)
                }
            }
        }
    }

    override fun getCurrentSequenceNumber(): Long {
        return -1
    }

    /**
     * Deletes every overlay of this user that has exactly this batch id, across all collections.
     */
    override fun removeOverlaysBatch(largestBatchId: Int) {
        (primary as SQLitePersistence).execute(
            "DELETE FROM document_overlays WHERE uid = ? AND largest_batch_id = ?",
            tertiary as String?, largestBatchId
        )
    }

    /**
     * Removes the entry and unregisters its service id together under the write lock, then shuts
     * the connection down outside the lock. active is cleared under the connection's own monitor
     * before the channel closes and the executor stops. A missing id is only logged.
     */
    fun removeCallback(s: String) {
        (primary as ReadWriteLock).writeLock().lock()
        val connection = try {
            val removed = (secondary as HashMap<String, CallbackConnection?>).remove(s)
            Logger.debug(
                "CallbackConnectionCache",
                (if (removed == null) "No callback entry found for: " else "Removing callback connection for: ") + s,
                null
            )
            (tertiary as CallbackRegistry).unregister(s)
            removed
        } finally {
            (primary as ReadWriteLock).writeLock().unlock()
        }
        if (connection != null) {
            synchronized(connection) {
                connection.active = false
            }
            connection.channel.close()
            connection.executor.shutdown()
        }
    }

    /**
     * Callbacks that are not hosted locally are ignored rather than rejected.
     */
    fun removeCallbackIfLocal(callback: DeviceCallback?) {
        if (isHostedLocally(callback)) {
            removeCallback(requireServiceId(callback))
        }
    }

    /**
     * Splits the key into its encoded parent collection path and its document id, the same columns
     * saveOverlays writes. Returns null when no row matches.
     */
    override fun getOverlay(key: DocumentKey): Overlay? {
        val documentPath = key.path

        val collectionPath = StringUtil.encodePath(documentPath.popLast() as ResourcePath)
        val documentId = documentPath.lastSegment()
        val query = (primary as SQLitePersistence).query(
            "SELECT overlay_mutation, largest_batch_id FROM document_overlays WHERE uid = ? AND collection_path = ? AND document_id = ?"
        )
        query.setBindArgs(
            tertiary as String?, collectionPath,
            documentId
        )
        return query.mapFirstRow(androidx.core.view.inputmethod.a(this, 27)) as Overlay?
    }

    /**
     * Walks the keys in natural order, so documents of one collection are adjacent, and makes one
     * collectOverlays call per collection. For a/1, a/2, b/1 it queries collection a for [1, 2],
     * then b for [1]. The first call, with the empty starting path and no ids, does nothing. drain
     * runs only after every row has been submitted.
     */
    override fun getOverlaysBatch(set: TreeSet<*>): HashMap<Any?, Any?> {
        // A custom comparator could separate keys of one collection and split that collection's
        // ids over several calls.
        Assertions.hardAssert(
            set.comparator() == null,
            "getOverlays() requires natural order"
        )
        val result = HashMap<Any?, Any?>()
        val offsets = BackgroundQueue()

        var lastCollectionPath: ResourcePath = ResourcePath.EMPTY
        val lastDocumentIds = ArrayList<Any?>()
        for (element in set) {
            val key = element as DocumentKey
            val samePath = lastCollectionPath == key.path.popLast() as ResourcePath
            val documentPath = key.path
            if (!samePath) {
                collectOverlays(
                    result, offsets,
                    lastCollectionPath, lastDocumentIds
                )
                lastCollectionPath = documentPath.popLast() as ResourcePath
                lastDocumentIds.clear()
            }
            lastDocumentIds.add(documentPath.lastSegment())
        }
        collectOverlays(
            result, offsets, lastCollectionPath,
            lastDocumentIds
        )
        offsets.drain()
        return result
    }

    /**
     * Writes one row per document, replacing any earlier overlay for the same user and document.
     * For the key rooms/r1/messages/m1, the collection group is messages (the segment just before
     * the id), the collection path is the encoded rooms/r1/messages, and the document id is m1. A
     * null overlay throws with the key in the message.
     */
    override fun saveOverlays(largestBatchId: Int, overlays: HashMap<*, *>) {
        for ((entryKey, entryValue) in overlays) {
            val documentKey = entryKey as DocumentKey
            val overlay = entryValue as Mutation?
            if (overlay == null) {
                throw NullPointerException(
                    String.format(
                        Locale.US, "null value for key: %s", documentKey
                    )
                )
            }
            val documentPath = documentKey.path
            val collectionGroup = documentPath.segment(documentPath.segments.size - 2)
            val collectionPath = StringUtil.encodePath(documentKey.path.popLast() as ResourcePath)
            val documentId = documentKey.path.lastSegment()

            (primary as SQLitePersistence).execute(
                "INSERT OR REPLACE INTO document_overlays (uid, collection_group, collection_path, document_id, largest_batch_id, overlay_mutation) VALUES (?, ?, ?, ?, ?, ?)",
                tertiary as String?, collectionGroup, collectionPath,
                documentId, largestBatchId,
                ((secondary as LocalSerializer).remoteCodec as RemoteCodec).encodeMutation(overlay).toByteArray()
            )
        }
    }

    override fun removeTarget(targetData: TargetData) {
        (secondary as MemoryPersistence).javaClass
        val targetId = targetData.targetId
        throw NullPointerException()
    }

    /**
     * Runs the SQL in secondary on the database in primary. It goes through the factory in
     * tertiary when setBindArgs has set one, and runs as a plain query otherwise. No selection
     * arguments are passed either way.
     */
    fun openCursor(): Cursor {
        val factory = tertiary as SQLiteDatabase.CursorFactory?
        return if (factory != null) {
            (primary as SQLiteDatabase).rawQueryWithFactory(
                factory,
                secondary as String?,
                null, null
            )
        } else {
            (primary as SQLiteDatabase).rawQuery(secondary as String?, null)
        }
    }

    /**
     * Records the key in the set held in tertiary.
     */
    override fun removeReference(key: DocumentKey) {
        (tertiary as MutableSet<DocumentKey>).add(key)
    }

    override fun setPins(codec: RemoteCodec) {
        primary = codec
    }

    /**
     * Toggles membership: a queued key leaves the set, and any other key joins it.
     */
    override fun updateReference(key: DocumentKey) {
        if (isQueued(key)) {
            (tertiary as MutableSet<DocumentKey>).remove(key)
        } else {
            (tertiary as MutableSet<DocumentKey>).add(key)
        }
    }

    /**
     * Pages through a collection group's overlays newer than a batch id, ordered by batch, path
     * and document id. After the limited query it also fetches the rest of the last batch, so a
     * page never ends partway through a batch. For example, limit 2 with batch 5 holding three
     * documents returns all three, so a result can exceed the limit.
     */
    override fun getOverlaysForCollectionGroup(
        batchAndDocumentId: Int, limit: Int,
        collectionGroup: String?
    ): HashMap<Any?, Any?> {
        val result = HashMap<Any?, Any?>()
        val seenDocumentPath = arrayOfNulls<String>(1)
        val seenDocumentId = arrayOfNulls<String>(1)
        val largestBatchId = IntArray(1)
        val offsets = BackgroundQueue()

        val query = (primary as SQLitePersistence).query(
            "SELECT overlay_mutation, largest_batch_id, collection_path, document_id  FROM document_overlays WHERE uid = ? AND collection_group = ? AND largest_batch_id > ? ORDER BY largest_batch_id, collection_path, document_id LIMIT ?"
        )
        query.setBindArgs(
            tertiary as String?,
            collectionGroup,
            batchAndDocumentId, limit
        )
        // The consumer receives this holder, the three one-element arrays, the queue and the
        // result map. It is the only place the arrays are written before they are read below.
        query.forEachRow(OverlayRowConsumer(this, largestBatchId, seenDocumentPath, seenDocumentId, offsets, result))

        // An empty first page leaves no last batch to finish.
        if (seenDocumentPath[0] == null) {
            return result
        }

        // Collect the remaining overlays of the last batch that come after the last seen document
        val remaining = (primary as SQLitePersistence).query(
            "SELECT overlay_mutation, largest_batch_id FROM document_overlays WHERE uid = ? AND collection_group = ? AND (collection_path > ? OR (collection_path = ? AND document_id > ?)) AND largest_batch_id = ?"
        )
        val lastPath = seenDocumentPath[0]
        val lastId = seenDocumentId[0]
        val lastBatchId = largestBatchId[0]
        remaining.setBindArgs(
            tertiary as String?, collectionGroup,
            lastPath, lastPath, lastId,
            lastBatchId
        )
        // These rows go through processRow like the first page, so they land in the same result
        // map and queue.
        remaining.openCursor().use { cursor ->
            while (cursor.moveToNext()) {
                processRow(offsets, result, cursor)
            }
        }
        offsets.drain()

        return result
    }

    /**
     * Returns the overlays of one collection whose batch ids are strictly greater than
     * sinceBatchId, filled in through processRow.
     */
    override fun getOverlaysForCollection(collection: ResourcePath, sinceBatchId: Int): HashMap<Any?, Any?> {
        val result = HashMap<Any?, Any?>()
        val offsets = BackgroundQueue()
        val query = (primary as SQLitePersistence).query(
            "SELECT overlay_mutation, largest_batch_id FROM document_overlays WHERE uid = ? AND collection_path = ? AND largest_batch_id > ?"
        )
        query.setBindArgs(tertiary as String?, StringUtil.encodePath(collection), sinceBatchId)
        query.openCursor().use { cursor ->
            while (cursor.moveToNext()) {
                processRow(offsets, result, cursor)
            }
        }
        offsets.drain()
        return result
    }

    /**
     * Delivers the stored device and the event's payload to the client, always with null as the
     * third argument.
     */
    override fun call(client: Any?) {
        (client as CallbackClient).deliver(primary as Device?, (secondary as CallbackEvent).payload, null)
    }

    /**
     * Strips the cloud route and the tcommDeviceSerial property from every stored device, in
     * place, and reports each device as changed. "cloud" is listed as a changed route only when a
     * route was actually removed. The two monitors are taken in the same outer-then-inner order as
     * mergeRoute.
     */
    fun clearCloudRoutes(): ArrayList<MergeResult> {
        return synchronized(tertiary!!) {
            synchronized(secondary!!) {
                val list = ArrayList<MergeResult>((primary as Map<*, *>).size)
                for (value in (primary as Map<*, *>).values) {
                    val entry = value as RouteEntry
                    val result = MergeResult()
                    result.deviceChanged = true
                    if ((entry.device.routes as MutableMap<String, Any?>).remove("cloud") as Route? != null) {
                        MergeResult.addRoute(result, "cloud")
                    }
                    val info = entry.device.extendedInfo
                    if (info != null) {
                        val capabilities = info.capabilities
                        if (capabilities != null) {
                            val properties = capabilities.properties
                            if (properties != null) {
                                (properties as MutableMap<String, Any?>).remove("tcommDeviceSerial")
                            }
                        }
                    }
                    result.services = toRouteEntry(entry)
                    list.add(result)
                }
                list
            }
        }
    }

    /**
     * Performs the addStatusCallback Thrift call by hand. It increments the client's sequence id,
     * writes a CALL message (type 1) whose struct carries the callback field only when primary is
     * not null, flushes, then reads the reply. A reply of type 3 is an EXCEPTION message, and it
     * is read and rethrown.
     */
    override fun addStatusListener(client: ThriftClient): Any? {
        Log.d("PlayerDeviceImpl", "addStatusListener - connected, calling client$client")
        val callback = primary as DeviceCallback?
        val seqid = ++client.seqid
        val msg = TMessage("addStatusCallback", 1.toByte(), seqid)
        val oprot = client.outputProtocol
        oprot.writeMessageBegin(msg)
        oprot.writeStructBegin(TStruct("addStatusCallback_args"))
        if (callback != null) {
            oprot.writeFieldBegin(AddStatusCallbackArgs.CALLBACK_FIELD)
            callback.write(oprot)
            oprot.writeFieldEnd()
        }
        // writeFieldStop ends the field list, which is how a reader knows an omitted callback
        // field is absent.
        oprot.writeFieldStop()
        oprot.writeStructEnd()
        oprot.writeMessageEnd()
        oprot.transport.flush()
        val iprot = client.inputProtocol
        val reply = iprot.readMessageBegin()
        if (reply.type == 3.toByte()) {
            val x = TApplicationException.read(iprot)
            iprot.readMessageEnd()
            throw x
        }
        // The reply must echo the sequence id just written; otherwise TApplicationException type
        // 4, BAD_SEQUENCE_ID, is thrown.
        if (reply.seqid != client.seqid) {
            throw TApplicationException(
                4,
                "addStatusCallback failed: out of sequence response"
            )
        }

        // The listener set is published in StatusRegistry under its owner's id, and the listener
        // is added, only after a valid reply. A failed call therefore registers nothing.
        ResultStruct(27).read(iprot)
        iprot.readMessageEnd()
        val listenerSet = tertiary as StatusListenerSet
        StatusRegistry.listeners.put(listenerSet.owner.id, listenerSet)
        (tertiary as StatusListenerSet).listeners.add(secondary as StatusListener?)
        Log.d("PlayerDeviceImpl", "addStatusListener - returning")
        return null
    }

    override fun onConnectFailed(i: Int) {
        Logger.error(
            "RegistrarService",
            "Failed to connect to callback: $i",
            null
        )
    }

    val bodyStream: InputStream
        get() {
            return (tertiary as rmF).be().xb()
        }

    val responseCode: Int
        get() {
            return (tertiary as rmF).xb()
        }

    /**
     * Returns the first header whose name matches exactly, case-sensitive. Returns null when the
     * list is absent, empty or holds no match.
     */
    fun getHeader(s: String): Header? {

        val headers = primary as List<Header>?
        if (headers != null && headers.size > 0) {
            for (header in primary as List<Header>) {
                if (s == header.name) {
                    return header
                }
            }
        }

        return null
    }

    /**
     * Returns null when getHeader finds no header.
     */
    fun getHeaderValue(s: String): String? {
        val header = getHeader(s)

        return header?.value
    }

    /**
     * Schedules the backfill task on the async queue after Backfiller.DELAY, and keeps the
     * returned handle in primary, replacing any earlier handle.
     */
    override fun start() {
        val backoffInterval = Backfiller.DELAY

        primary = (secondary as AsyncQueue).enqueueAfterDelay(
            TimerId.INDEX_BACKFILL,
            backoffInterval,
            com.facebook.login.e(this, 6)
        )
    }

    /**
     * Continues a settings task. A null result ends with a completed task holding null. Otherwise
     * it starts uploading pending reports and sends through the report manager, passing the
     * session id from secondary only when the handler includes session ids and using the executor
     * in primary. The returned task completes when both finish.
     */
    override fun then(result: Any?): Task<Any?> {
        val appSettings: AppSettings? = result as AppSettings?
        if (appSettings == null) {
            Log.w(
                "FirebaseCrashlytics",
                "Received null app settings, cannot send reports at crash time.", null
            )
            return Tasks.forResult(null)
        }
        val pendingReportsTask = ReportUploader.uploadPending((tertiary as CrashHandler).controller)
        val handler = tertiary as CrashHandler
        val sendDevAppExceptionTask = handler.controller.reportManager.send(
            if (handler.includeSessionId) secondary as String? else null,
            primary as Executor?
        )
        return Tasks.whenAll(pendingReportsTask, sendDevAppExceptionTask) as Task<Any?>
    }

    /**
     * Kind 7 prints the request line, headers and Extra. Kind 15 prints the count of self
     * references in tertiary, then the class in secondary of this holder and of each holder linked
     * through primary, ending at a null link.
     */
    override fun toString(): String {
        when (kind) {
            7 -> {
                return "Request{" +
                        "requestLine=" + primary as RequestLine? +
                        ", headers=" + secondary as List<*>? +
                        ", extra=" + tertiary as Extra? +
                        '}'
            }
            15 -> {
                val sb = StringBuilder("[ClassStack (self-refs: ")
                val selfRefs = tertiary as ArrayList<*>?
                sb.append(if (selfRefs == null) "0" else selfRefs.size.toString()).append(')')

                var ptr: MultiTypeHolder? = this@MultiTypeHolder
                while (ptr != null) {
                    sb.append(' ').append((ptr.secondary as Class<*>).name)
                    ptr = ptr.primary as MultiTypeHolder?
                }
                return sb.append(']').toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Maps the status code read from the response in tertiary to its reason phrase. A code not
     * listed, such as 307 or any 1xx code, gives an empty string.
     */
    fun reasonPhrase(): String {
        return when ((tertiary as rmF).xb()) {
            200 -> "OK"
            201 -> "Created"
            202 -> "Accepted"
            203 -> "Non-Authoritative"
            204 -> "No Content"
            205 -> "Reset Content"
            206 -> "Partial Content"
            300 -> "Multiple Choices"
            301 -> "Moved Permanently"
            302 -> "Temporary Redirect"
            303 -> "See Other"
            304 -> "Not Modified"
            305 -> "Use Proxy"
            400 -> "Bad Request"
            401 -> "Unauthorized"
            402 -> "Payment Required"
            403 -> "Forbidden"
            404 -> "Not Found"
            405 -> "Method Not Allowed"
            406 -> "Not Acceptable"
            407 -> "Proxy Authentication Required"
            408 -> "Request Time-Out"
            409 -> "Conflict"
            410 -> "Gone"
            411 -> "Length Required"
            412 -> "Precondition Failed"
            413 -> "Request Entity Too Large"
            414 -> "Request-URI Too Large"
            415 -> "Unsupported Media Type"
            500 -> "Internal Server Error"
            501 -> "Not Implemented"
            502 -> "Bad Gateway"
            503 -> "Service Unavailable"
            504 -> "Gateway Timeout"
            505 -> "HTTP Version Not Supported"
            else -> ""
        }
    }
}
