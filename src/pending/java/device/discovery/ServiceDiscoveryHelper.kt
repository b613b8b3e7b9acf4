/*
 * Gathers several unrelated helpers behind one class whose six untyped fields hold different types
 * depending on which method runs: Crashlytics file and metadata handling, builders for device info
 * and transport events, a Thrift call to a remote discovery listener, mDNS service resolution into
 * devices and service descriptions, and assembly of a cloud messaging request bundle. Each method
 * casts the fields to the types its role needs, so an instance must be filled for one role before
 * that role's methods are called, and a method of another role then fails with a cast error or a
 * null. On the mDNS path, processServiceAdded classifies an announcement and sets its record
 * state, and handleService later builds and stores the device once the service resolves. On the
 * messaging path, sendMessage fills the bundle through populateBundle and hands it to the Rpc held
 * in target.
 */
package device.discovery

import android.content.pm.PackageInfo
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import appcore.AppHandle
import codes.HeartbeatCodes
import com.google.android.gms.cloudmessaging.Rpc
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import core.HashServicesFeature
import core.ProtocolWriter
import crashstore.KeyValueMap
import crashstore.MetadataStore
import devices.DeviceExtras
import endpoint.CallbackMethod
import endpoint.DiscoveryManager
import endpoint.DiscoveryStore
import endpoint.EndpointDiscoveryService
import endpoint.MdnsExplorer
import explorer.ExplorerNode
import filter.DiscoveryFilter
import heartbeat.HeartbeatController
import heartbeat.HeartbeatSource
import inject.LazyProvider
import installations.InstallationsApi
import installations.InstallationsClient
import installations.TokenResult
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.Vector
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import logging.Logger
import mdns.MdnsRecord
import mdnsapi.MdnsEvent
import mdnsapi.MdnsServiceInfo
import mdnsimpl.MdnsEventImpl
import mdnsimpl.MdnsServiceInfoImpl
import mdnsutil.MdnsUtil
import messaging.RpcContinuation
import messaging.SerialWorker
import metadata.MetadataKeys
import org.apache.http.conn.util.InetAddressUtils
import org.apache.thrift.TApplicationException
import org.apache.thrift.TException
import org.apache.thrift.protocol.TList
import org.apache.thrift.protocol.TMap
import org.apache.thrift.protocol.TMessage
import org.apache.thrift.protocol.TProtocolUtil
import platform.PlatformCore
import platforminfo.UserAgentSource
import records.RecordStore
import remote.AccessLevel
import remote.AccessMasks
import remote.CallbackClient
import remote.Device
import app.discovery.DeviceServices
import remote.DiscoveryCallback
import remote.RefreshCompleteArgs
import remote.RefreshCompleteResult
import remote.Route
import app.discovery.ServiceDescription
import remote.ServiceRecord
import remote.ServicesUpdateArgs
import remote.ServicesUpdateResult
import remoteutil.WhisperUtil
import report.DeviceInfo
import text.TextUtil
import transport.PayloadData
import transport.TransportEvent
import unnamed.Strings

class ServiceDiscoveryHelper {

    /**
     * Holds the MetadataKeys built with false in the session constructor, the orientation Int for
     * buildDeviceInfo, eventMillis for buildEvent, the services list for servicesUpdate, the
     * DiscoveryStore for the mDNS methods, and a lazy user agent provider in populateBundle.
     */
    @JvmField
    var store: Any? = null

    /**
     * Holds the MetadataKeys built with true, which setUserId reads; ramUsed or uptimeMillis for
     * the builders; the DiscoveryCallback removed in onCallbackFailed; the RecordStore for the
     * mDNS methods; and a lazy heartbeat provider in populateBundle.
     */
    @JvmField
    var registry: Any? = null

    /**
     * Starts as an empty AtomicMarkableReference in the session constructor; it is also the
     * metadata map for addMetadata and buildEvent, diskUsed for buildDeviceInfo, the
     * EndpointDiscoveryService in onCallbackFailed, the uuid-to-DeviceServices map in
     * handleService, and the installations client in populateBundle.
     */
    @JvmField
    var cache: Any? = null

    /**
     * Holds the session id, proximityOn, the encoded payload from setEventRecord, the
     * DiscoveryFilter for the callback methods, the root directory for getFile, the MdnsExplorer
     * in handleService, or the Rpc used by sendMessage.
     */
    @JvmField
    var target: Any? = null

    /**
     * Holds the MetadataStore in the session role, the Double passed first to DeviceInfo, the
     * transport name, the CallbackMethod that picks the remote call, the DiscoveryManager, or the
     * app handle read by populateBundle.
     */
    @JvmField
    var handler: Any? = null

    /**
     * Holds the SerialWorker that setUserId reaches through the keys' owner, batteryVelocity, the
     * Int passed to TransportEvent, the DiscoveryCallback logged by sendServicesUpdate, or the app
     * metadata object read by populateBundle.
     */
    @JvmField
    var callback: Any? = null

    /**
     * Fills the session role: both MetadataKeys get this instance as owner, which is how setUserId
     * later reaches the SerialWorker in callback; the cache reference starts empty and unmarked.
     */
    constructor(sessionId: String, fileStore: ServiceDiscoveryHelper, worker: SerialWorker) {
        store = MetadataKeys(this, false)
        registry = MetadataKeys(this, true)
        cache = AtomicMarkableReference<Any?>(null, false)
        target = sessionId
        handler = MetadataStore(fileStore)
        callback = worker
    }

    /**
     * Leaves every field null, so callers assign the fields directly before calling a builder or
     * discovery method.
     */
    constructor()

    companion object {

        // The debug line is written only when the top-level file itself was deleted and debug
        // logging (level 3) is enabled for the tag.
        @JvmStatic
        fun deletePreviousFileSystem(file: File) {
            if (file.exists() && deleteRecursively(file)) {
                val message = "Deleted previous Crashlytics file system: " + file.path
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", message, null)
                }
            }
        }

        // Synchronized on the companion, so two callers cannot interleave the delete and the
        // mkdirs for the same path.
        @JvmStatic
        @Synchronized
        fun ensureDirectory(file: File) {
            if (file.exists()) {
                if (file.isDirectory) {
                    return
                }
                // A plain file sitting at the path is deleted so the directory can be created in
                // its place.
                val message = "Unexpected non-directory file: $file; deleting file and creating new directory."
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", message, null)
                }
                file.delete()
            }
            // A failed mkdirs is only logged; the method returns normally in both cases.
            if (!file.mkdirs()) {
                Log.e("FirebaseCrashlytics", "Could not create Crashlytics-specific directory: $file", null)
            }
        }

        // Deletes children before their parent, since File.delete only removes empty directories;
        // listFiles returns null for a plain file, which ends the recursion. Child results are
        // ignored, and the return value reports only the file itself, so a leftover child makes it
        // false.
        @JvmStatic
        fun deleteRecursively(file: File): Boolean {
            val files = file.listFiles()
            if (files != null) {
                for (child in files) {
                    deleteRecursively(child)
                }
            }
            return file.delete()
        }

        @JvmStatic
        fun asList(items: Array<Any?>?): List<Any?> {
            // Null maps to the shared empty list; a non-null array is wrapped in a fixed-size list
            // view backed by the array, so later writes to the array show through.
            return if (items == null) Collections.emptyList() else items.asList()
        }
    }

    /**
     * Needs cache to hold a mutable map already; the session constructor puts an
     * AtomicMarkableReference there instead, so the map has to be assigned first. A repeated key
     * overwrites the earlier value.
     */
    fun addMetadata(key: String, value: String) {
        val metadata = cache as MutableMap<Any?, Any?>?
        if (metadata == null) {
            throw IllegalStateException("Property \"autoMetadata\" has not been set")
        }
        metadata[key] = value
    }

    /**
     * Gathers the name of every absent required value and throws once, listing them all; handler
     * is passed through without a check. Example: with only callback and target null, the message
     * reads "Missing required properties: batteryVelocity proximityOn".
     */
    fun buildDeviceInfo(): DeviceInfo {
        var missing = if (callback as Int? == null) " batteryVelocity" else ""
        if (target as Boolean? == null) {
            missing = missing + " proximityOn"
        }
        if (store as Int? == null) {
            missing = Strings.append(missing, " orientation")
        }
        if (registry as Long? == null) {
            missing = Strings.append(missing, " ramUsed")
        }
        if (cache as Long? == null) {
            missing = Strings.append(missing, " diskUsed")
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return DeviceInfo(handler as Double?, callback as Int?, target as Boolean?, store as Int?, registry as Long?, cache as Long?)
    }

    /**
     * Follows the same pattern for transport events, passing callback through unchecked. Example:
     * with only handler null, the message reads "Missing required properties: transportName".
     */
    fun buildEvent(): TransportEvent {
        var missing = if (handler as String? == null) " transportName" else ""
        if (target as PayloadData? == null) {
            missing = missing + " encodedPayload"
        }
        if (store as Long? == null) {
            missing = Strings.append(missing, " eventMillis")
        }
        if (registry as Long? == null) {
            missing = Strings.append(missing, " uptimeMillis")
        }
        if (cache as Map<*, *>? == null) {
            missing = Strings.append(missing, " autoMetadata")
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return TransportEvent(handler as String?, callback as Int?, target as PayloadData?, store as Long?, registry as Long?, cache as Map<*, *>?)
    }

    /**
     * Every failure code is logged, but only code 1006 removes the listener in registry for the
     * filter in target from the service in cache; any other code leaves the registration in place.
     */
    fun onCallbackFailed(code: Int) {
        Logger.warn("EndpointDiscoveryService", "Failed to connect to service updated callback: $code", null)
        if (code == 1006) {
            val service = cache as EndpointDiscoveryService
            val filter = target as DiscoveryFilter
            val listener = registry as DiscoveryCallback
            service.removeCallback(filter, listener)
        }
    }

    // Sends the call selected by handler (servicesUpdate or refreshComplete) to the remote callback and reads its reply.
    fun sendServicesUpdate(client: CallbackClient): Boolean {
        // Ordinal 0 selects servicesUpdate, handled after this block, and 1 selects
        // refreshComplete; any other value throws TException before anything is written.
        val ordinal = (handler as CallbackMethod).ordinal
        if (ordinal != 0) {
            if (ordinal != 1) {
                val message = "Method is not found: " + (handler as CallbackMethod)
                throw TException(message)
            }
            Logger.debug("EndpointDiscoveryService",
                String.format("refreshComplete cb:%s, filter:%s", WhisperUtil.describe(callback as DiscoveryCallback?), target as DiscoveryFilter?), null)
            val properties = (target as DiscoveryFilter).properties
            // The client's sequence id is advanced before the call goes out. The reply must carry
            // the same id, or a TApplicationException with Thrift's out-of-sequence code 4 is
            // thrown.
            val sequenceId = ++client.sequenceId
            val message = TMessage("refreshComplete", 1.toByte(), sequenceId)
            val output = client.outputProtocol
            output.writeMessageBegin(message)
            ProtocolWriter.beginStruct("refreshComplete_args", output)
            // The filter field is written only when the properties are non-null, as a map whose
            // keys and values are both Thrift strings (type 11); a non-String key or value fails
            // the cast.
            if (properties != null) {
                output.writeFieldBegin(RefreshCompleteArgs.FILTER_FIELD)
                val size = properties.size
                output.writeMapBegin(TMap(11.toByte(), 11.toByte(), size))
                for (entry in properties.entries) {
                    output.writeString(entry.key as String)
                    output.writeString(entry.value as String)
                }
                output.writeMapEnd()
                output.writeFieldEnd()
            }
            ProtocolWriter.finishMessage(output)
            val input = client.inputProtocol
            val reply = input.readMessageBegin()
            // A reply of message type 3 is a Thrift exception. It is read and the message is
            // ended, which keeps the stream aligned, and then it is thrown.
            if (reply.type.toInt() == 3) {
                val error = TApplicationException.read(input)
                input.readMessageEnd()
                throw error
            }
            if (reply.seqid != client.sequenceId) {
                throw TApplicationException(4, "refreshComplete failed: out of sequence response")
            }
            val result = RefreshCompleteResult()
            result.isSet = BooleanArray(1)
            input.readStructBegin()
            // Reads fields until the stop field (type 0). Only field id 0 with bool type 2 sets
            // success, and every other field is skipped. If no success field arrived, code 5
            // (missing result) is thrown rather than a default being returned.
            while (true) {
                val field = input.readFieldBegin()
                val type = field.type
                val isSet = result.isSet
                if (type.toInt() == 0) {
                    input.readStructEnd()
                    input.readMessageEnd()
                    if (!isSet[0]) {
                        throw TApplicationException(5, "refreshComplete failed: unknown result")
                    }
                    return result.success
                }
                if (field.id.toInt() != 0) {
                    TProtocolUtil.skip(input, type)
                } else if (type.toInt() == 2) {
                    result.success = input.readBool()
                    isSet[0] = true
                } else {
                    TProtocolUtil.skip(input, type)
                }
                input.readFieldEnd()
            }
        }
        // In the servicesUpdate path, store holds the services list and target the filter;
        // callback is used only in this log line.
        Logger.debug("EndpointDiscoveryService",
            String.format("servicesUpdate: cb=%s filter=%s count=%d", WhisperUtil.describe(callback as DiscoveryCallback?), target as DiscoveryFilter?,
                Integer.valueOf((store as List<*>).size)), null)
        val properties = (target as DiscoveryFilter).properties
        val services = store as MutableList<Any?>?
        val sequenceId = ++client.sequenceId
        val message = TMessage("servicesUpdate", 1.toByte(), sequenceId)
        val output = client.outputProtocol
        output.writeMessageBegin(message)
        // The args object only carries the list; the struct is written field by field below,
        // filter first and then services.
        val args = ServicesUpdateArgs()
        args.services = services
        ProtocolWriter.beginStruct("servicesUpdate_args", output)
        if (properties != null) {
            output.writeFieldBegin(ServicesUpdateArgs.FILTER_FIELD)
            val size = properties.size
            output.writeMapBegin(TMap(11.toByte(), 11.toByte(), size))
            for (entry in properties.entries) {
                output.writeString(entry.key as String)
                output.writeString(entry.value as String)
            }
            output.writeMapEnd()
            output.writeFieldEnd()
        }
        val argServices = args.services
        if (argServices != null) {
            output.writeFieldBegin(ServicesUpdateArgs.SERVICES_FIELD)
            val size = argServices.size
            // Services go out as a list of structs (type 12), and each record writes itself; an
            // element that is not a ServiceRecord fails the cast partway through the message.
            output.writeListBegin(TList(12.toByte(), size))
            for (service in argServices) {
                (service as ServiceRecord).write(output)
            }
            output.writeListEnd()
            output.writeFieldEnd()
        }
        ProtocolWriter.finishMessage(output)
        val input = client.inputProtocol
        val reply = input.readMessageBegin()
        if (reply.type.toInt() == 3) {
            val error = TApplicationException.read(input)
            input.readMessageEnd()
            throw error
        }
        if (reply.seqid != client.sequenceId) {
            throw TApplicationException(4, "servicesUpdate failed: out of sequence response")
        }
        // Reply parsing follows the same rules as in the refreshComplete branch.
        val result = ServicesUpdateResult()
        result.isSet = BooleanArray(1)
        input.readStructBegin()
        while (true) {
            val field = input.readFieldBegin()
            val type = field.type
            val isSet = result.isSet
            if (type.toInt() == 0) {
                input.readStructEnd()
                input.readMessageEnd()
                if (!isSet[0]) {
                    throw TApplicationException(5, "servicesUpdate failed: unknown result")
                }
                return result.success
            }
            if (field.id.toInt() != 0) {
                TProtocolUtil.skip(input, type)
            } else if (type.toInt() == 2) {
                result.success = input.readBool()
                isSet[0] = true
            } else {
                TProtocolUtil.skip(input, type)
            }
            input.readFieldEnd()
        }
    }

    /**
     * Chains the reply task with a continuation that receives this helper.
     */
    fun continueWithHandler(task: Task<Bundle>): Task<*> {
        return task.continueWith(androidx.arch.core.executor.a(24), RpcContinuation(this, 0))
    }

    /**
     * Creates the subdirectory under the root in target on every call and returns a path inside it
     * without creating the file; a failed mkdirs goes unreported. With a null root, File(null,
     * name) acts like File(name) and resolves against the working directory.
     */
    fun getFile(name: String, fileName: String): File {
        val root = target as File?
        val directory = File(root, name)
        directory.mkdirs()
        return File(directory, fileName)
    }

    // Builds a device and its DeviceManager description from a resolved mDNS service and stores them.
    fun handleService(event: MdnsEvent) {
        // The event name is the key for this record lookup and for the second lookup near the end.
        val resolved = event as MdnsEventImpl
        val serviceName = resolved.name
        val info = resolved.info
        val record = (registry as RecordStore).recordFor(serviceName)
        val serviceData = MdnsUtil()
        serviceData.serviceInfo = info
        serviceData.record = record
        // Copies the TXT attributes into a string map, snapshotting the keys first so that each
        // value is then read under the info object's lock.
        val txt = HashMap<String, String?>()
        val infoImpl = info as MdnsServiceInfoImpl
        val properties = infoImpl.properties()
        val keys: Set<*> = if (properties != null) properties.keys else Collections.emptySet<Any>()
        val enumeration = Vector<Any?>(keys).elements()
        while (enumeration.hasMoreElements()) {
            var value: String? = null
            val key = enumeration.nextElement() as String
            // A value that is the shared EMPTY_VALUE array, compared by identity, becomes "true";
            // a key whose bytes are gone by the time of this read is stored with a null value.
            synchronized(infoImpl) {
                val bytes = infoImpl.properties()[key] as ByteArray?
                if (bytes != null) {
                    value = if (bytes === MdnsServiceInfo.EMPTY_VALUE) {
                        "true"
                    } else {
                        MdnsServiceInfoImpl.readUtf(0, bytes.size, bytes)
                    }
                }
            }
            txt[key] = value
        }
        val serviceInfo = serviceData.serviceInfo
        val device: Device? = run deviceBlock@{
            if (serviceInfo.addresses() != null && serviceInfo.addresses().size != 0) {
                var hostAddress: String? = serviceInfo.addresses()[0].hostAddress
                val ipv6: String?
                if (hostAddress != null) {
                    if (InetAddressUtils.isIPv4Address(hostAddress)) {
                        ipv6 = null
                    } else if (InetAddressUtils.isIPv6Address(hostAddress)) {
                        ipv6 = hostAddress
                        hostAddress = null
                    } else {
                        hostAddress = null
                        ipv6 = null
                    }
                } else {
                    hostAddress = null
                    ipv6 = null
                }
                val route: Route?
                if (TextUtil.isEmpty(hostAddress) && TextUtil.isEmpty(ipv6) && TextUtil.isEmpty(null)) {
                    route = null
                } else {
                    route = Route()
                    route.hostName = null
                    route.ipv4 = hostAddress
                    route.ipv6 = ipv6
                }
                if (route == null) {
                    Logger.warn("AndroidMdnsUtil", "Unable to create route for Device from address: $hostAddress", null)
                    return@deviceBlock null
                }
                // The advertised service port becomes the unsecure port; the secure port comes
                // later from "sp".
                route.setUnsecurePort((serviceInfo as MdnsServiceInfoImpl).port)
                // The device is rejected when the TXT map is empty or "dpv" does not parse, since
                // the fallback value -1 marks it as missing.
                if (txt.isEmpty() || MdnsUtil.parseInt(txt["dpv"], -1) == -1) {
                    Logger.warn("AndroidMdnsUtil", "no discovery version found, return", null)
                } else {
                    val found = Device()
                    // The UUID comes from "u" when present, otherwise from the device id of the
                    // record stored for this name; if neither gives one, no device is built.
                    val uuid = txt["u"]
                    if (TextUtil.isEmpty(uuid)) {
                        val mdnsRecord = serviceData.record
                        if (mdnsRecord == null) {
                            Logger.warn("AndroidMdnsUtil", "Unable to create UUID for Device from TXT record.", null)
                            return@deviceBlock null
                        }
                        val deviceId = synchronized(mdnsRecord) { mdnsRecord.deviceId }
                        if (TextUtil.isEmpty(deviceId)) {
                            Logger.warn("AndroidMdnsUtil", "Unable to create UUID for Device from Avahi service name.", null)
                            return@deviceBlock null
                        }
                        found.uuid = deviceId
                    } else {
                        found.uuid = uuid
                    }
                    val foundUuid = found.uuid
                    // A device reporting the local device's UUID is not built, so this device
                    // never lists itself.
                    if (TextUtil.isEmpty(foundUuid) || !foundUuid.equals(WhisperUtil.localDeviceUuid())) {
                        val name = txt["n"]
                        // An empty "n" falls back to the uuid as the friendly name.
                        if (TextUtil.isEmpty(name)) {
                            found.friendlyName = found.uuid
                        } else {
                            found.friendlyName = name
                        }
                        found.setDeviceType(MdnsUtil.parseInt(txt["t"], 0))
                        found.accountHint = txt["at"]
                        found.category = txt["c"]
                        found.family = txt["fy"]
                        if (txt.containsKey("pv")) {
                            found.setProtocolVersion(MdnsUtil.parseInt(txt["pv"], 0))
                        }
                        if (!TextUtil.isEmpty("inet")) {
                            // The route is kept only when "sp" parses to a positive port that
                            // differs from the route's current secure port. Example: "sp"="4433"
                            // sets 4433, adds the route under "inet" and returns the device, while
                            // a missing "sp" parses to -1 and gives no device.
                            val securePort = MdnsUtil.parseInt(txt["sp"], -1)
                            if (securePort > 0 && securePort != route.securePort) {
                                route.setSecurePort(securePort)
                                found.putRoute(route, "inet")
                                DeviceExtras.applyAdditionalData(found, txt["ad"])
                                return@deviceBlock found
                            }
                            Logger.warn("AndroidMdnsUtil", "Unable to find secure port for Device: " + found.uuid, null)
                        } else {
                            Logger.warn("AndroidMdnsUtil", "Unable to create route for Device: " + found.uuid, null)
                        }
                    } else {
                        Logger.warn("AndroidMdnsUtil", "Unable to populate device with the same UUID as local device", null)
                    }
                }
            } else {
                Logger.info("AndroidMdnsUtil", "No ipv4 address", null)
            }
            null
        }
        val description: ServiceDescription? = run descriptionBlock@{
            // The description path applies the same "dpv" check on its own, so a missing version
            // logs a second warning here.
            if ((if (txt.isEmpty()) -1 else MdnsUtil.parseInt(txt["dpv"], -1)) == -1) {
                Logger.warn("AndroidMdnsUtil", "no discovery version found, return", null)
            } else {
                val found = ServiceDescription()
                // The sid comes from "i", or else from the stored record's service id.
                val sid = txt["i"]
                if (TextUtil.isEmpty(sid)) {
                    val mdnsRecord = serviceData.record
                    if (mdnsRecord == null) {
                        Logger.warn("AndroidMdnsUtil", "Unable to get sid for Description.", null)
                        return@descriptionBlock null
                    }
                    val serviceId = synchronized(mdnsRecord) { mdnsRecord.serviceId }
                    if (TextUtil.isEmpty(serviceId)) {
                        Logger.warn("AndroidMdnsUtil", "Unable to get sid for Description", null)
                        return@descriptionBlock null
                    }
                    found.sid = serviceId
                } else {
                    found.sid = sid
                }
                // Only one service id is accepted; any other sid leaves the description null.
                if (!"amzn.dmgr".equals(found.sid)) {
                    Logger.debug("AndroidMdnsUtil", "Rejecting Description, expected only DeviceManager service", null)
                } else {
                    // The isSet indices 0 to 4 mark accessLevel, security, flags, version and
                    // minSupportedVersion as each is assigned. Access "a" must have none of the
                    // LOCAL, PRIVATE or HIDDEN bits set.
                    found.accessLevel = MdnsUtil.parseInt(txt["a"], 0)
                    val accessLevel = found.accessLevel
                    found.isSet[0] = true
                    if ((accessLevel and AccessMasks.combine(arrayOf(AccessLevel.LOCAL, AccessLevel.PRIVATE, AccessLevel.HIDDEN))) != 0) {
                        Logger.warn("AndroidMdnsUtil",
                            "Rejecting DeviceManager description, needs to be publicly accessible.", null)
                    } else {
                        // Accepts only when the peer's "v" is at least 2 and its "mv" is at most
                        // 2. Example: v=3 with mv=2 passes, while v=1 or mv=3 gives null. Missing
                        // values parse as 0, so a missing "v" rejects and a missing "mv" passes.
                        found.version = MdnsUtil.parseInt(txt["v"], 0).toShort()
                        val version = found.version
                        found.isSet[3] = true
                        if (version < 2) {
                            Logger.warn("AndroidMdnsUtil",
                                "Other DeviceManager version is too low to use this version of DeviceManager", null)
                        } else {
                            found.security = MdnsUtil.parseInt(txt["s"], 0)
                            found.isSet[1] = true
                            found.flags = MdnsUtil.parseInt(txt["f"], 0)
                            found.isSet[2] = true
                            found.minSupportedVersion = MdnsUtil.parseInt(txt["mv"], 0).toShort()
                            val minSupportedVersion = found.minSupportedVersion
                            found.isSet[4] = true
                            if (minSupportedVersion <= 2) {
                                found.friendlyName = txt["sn"]
                                return@descriptionBlock found
                            }
                            Logger.warn("AndroidMdnsUtil", "Other DeviceManager requires higher version, ignoring service", null)
                        }
                    }
                }
            }
            null
        }
        // Both the device and the description must be built; otherwise only a warning is logged
        // and no record is touched.
        if (device != null && description != null) {
            val mdnsRecord = (registry as RecordStore).recordFor(serviceName)
            if (mdnsRecord == null) {
                Logger.error("JmdnsServiceManager", "Cannot find the record. Service Name: $serviceName", null)
            } else {
                // State 3 calls w directly; any other state first calls E with the record's hash
                // and falls back to w when that returns null.
                var services: DeviceServices?
                if (mdnsRecord.state == 3) {
                    Logger.debug("JmdnsServiceManager", "Device info only or hash unknown, exchange services", null)
                    services = kotlin.jvm.internal.o_2.w(device, target as MdnsExplorer?, "inet", handler as DiscoveryManager?, store as DiscoveryStore?)
                } else {
                    Logger.debug("JmdnsServiceManager", "Services found with known hash", null)
                    val hash = synchronized(mdnsRecord) { mdnsRecord.hash }
                    services = kotlin.jvm.internal.o_2.E(device, hash, store as DiscoveryStore?, target as MdnsExplorer?, handler as DiscoveryManager?, true)
                    if (services == null) {
                        services = kotlin.jvm.internal.o_2.w(device, target as MdnsExplorer?, "inet", handler as DiscoveryManager?, store as DiscoveryStore?)
                    }
                }
                // A non-null result marks the record complete, which processServiceAdded checks on
                // later announcements. Sorting with the store comparator puts the list in a fixed
                // order before it is compared with the previous entry.
                if (services != null) {
                    synchronized(mdnsRecord) {
                        mdnsRecord.complete = true
                    }
                    val serviceList = services.services
                    if (serviceList == null) {
                        Logger.warn("DiscoveryStore", "Invalid input null services, can't sort", null)
                    } else {
                        Collections.sort(serviceList, DiscoveryStore.SERVICE_COMPARATOR)
                    }
                    // The cache map is keyed by device uuid. The parent explorer is told only
                    // about a new uuid, a device that is not sameAs the old one, or a changed
                    // service list, so an identical re-resolution sends nothing.
                    val previous = (cache as MutableMap<Any?, Any?>).put(services.device.uuid, services) as DeviceServices?
                    if (previous == null || !previous.device.sameAs(services.device) || !previous.services.equals(services.services)) {
                        ((target as MdnsExplorer as ExplorerNode).parent as ExplorerNode).deviceServicesFound(handler as DiscoveryManager?, services)
                    }
                }
                // The record state becomes 1 and the manager is notified whether or not services
                // were found.
                mdnsRecord.state = 1
                (handler as DiscoveryManager).notifyChanged()
            }
            return
        }
        Logger.warn("JmdnsServiceManager", "Failed to populate device or description", null)
    }

    /**
     * A null payload is rejected when it is set, with the same field name that buildEvent reports.
     */
    fun setEventRecord(payload: PayloadData?) {
        if (payload == null) {
            throw NullPointerException("Null encodedPayload")
        }
        target = payload
    }

    /**
     * A false result from update leaves the stored map as it is and queues no write. Otherwise the
     * reference's mark is set to true under the keys' lock, with its map left in place.
     */
    fun setUserId(userId: String) {
        val keys = registry as MetadataKeys
        synchronized(keys) {
            if (!((keys.map as AtomicMarkableReference<*>).reference as KeyValueMap).update(userId)) {
                return
            }
            val reference = keys.map as AtomicMarkableReference<KeyValueMap?>
            reference.set(reference.reference as KeyValueMap, true)
        }
        val writer = androidx.webkit.internal.b_2(keys, 4)
        val pendingWrite = keys.pendingWrite as AtomicReference<Any?>
        // Only one write is queued at a time.
        do {
            // When the slot is empty, this writer is queued on the SerialWorker of the keys'
            // owner. When another writer is pending, the loop ends without queueing; it retries
            // only if the slot was cleared between the failed compareAndSet and the check.
            if (pendingWrite.compareAndSet(null, writer)) {
                ((keys.owner as ServiceDiscoveryHelper).callback as SerialWorker).submit(writer)
                break
            }
        } while (pendingWrite.get() == null)
    }

    /**
     * Interrupted or execution failures while filling the bundle come back as a failed Task
     * instead of being thrown. populateBundle blocks on Tasks.await, which throws
     * IllegalStateException on the main thread, and that exception is not caught here.
     */
    fun sendMessage(bundle: Bundle, sender: String, scope: String): Task<Bundle> {
        try {
            populateBundle(bundle, sender, scope)
        } catch (e: InterruptedException) {
            return Tasks.forException(e)
        } catch (e: ExecutionException) {
            return Tasks.forException(e)
        }
        // The filled bundle is sent through the Rpc held in target, and its task is returned as
        // is.
        return (target as Rpc).send(bundle)
    }

    // Checks a newly announced mDNS service against the known records; returns a stored device if nothing changed.
    fun processServiceAdded(serviceName: String): Device? {
        val logPrefix = Strings.concat("processServiceAdded ", serviceName)
        // A name that MdnsRecord.parse cannot handle throws IllegalArgumentException.
        val record = MdnsRecord.parse(serviceName)
        if (record == null) {
            throw IllegalArgumentException(String.format("Could not create a mdns record. Service Name: %s", serviceName))
        }
        val recordStore = registry as RecordStore
        // A record is identified by its service id plus its device id, looked up while holding the
        // store's lock.
        val known: MdnsRecord? = synchronized(recordStore) {
            val serviceId = synchronized(record) { record.serviceId }
            val deviceId = synchronized(record) { record.deviceId }
            recordStore.find(serviceId, deviceId)
        }
        var cursor: Cursor? = null
        if (known != null) {
            val complete = synchronized(known) { known.complete }
            val knownHash = synchronized(known) { known.hash }
            val newHash = synchronized(record) { record.hash }
            val sameHash = knownHash.equals(newHash)
            val sequence = synchronized(record) { record.sequence }
            val sameSequence = synchronized(known) { sequence == known.sequence }
            val hash = synchronized(record) { record.hash }
            var hashKnown = false
            // hashKnown becomes true only when the hashservices table has a non-empty row for the
            // new hash. A missing platform or provider, or a query error, leaves it false, and the
            // cursor is closed in finally on every path.
            val platformRegistry = PlatformCore.instance()
            if (platformRegistry != null) {
                val hashServices = (platformRegistry.get(HashServicesFeature::class.java) as HashServicesFeature).provider.hashServices
                if (hashServices != null) {
                    try {
                        cursor = hashServices.database.query("hashservices", arrayOf("hash"), "hash=?",
                            arrayOf(hash), null, null, null)
                        if (cursor != null && cursor.moveToFirst()) {
                            hashKnown = !TextUtil.isEmpty(cursor.getString(0))
                        }
                    } catch (e: Exception) {
                        Logger.warn("AndroidHashServicesProvider", "Fail to query database", e)
                    } finally {
                        cursor?.close()
                    }
                } else {
                    Logger.info("DiscoveryStore", "hash service provider doesn't exist", null)
                }
            }
            // When the record is complete with the same hash and sequence, the stored device is
            // returned if the DiscoveryStore has it. A new sequence, or a device missing from the
            // store, replaces the record with state 3. An incomplete record or a changed hash
            // replaces it with state 2 if the hash is known locally, else state 3.
            if (complete && sameHash) {
                if (!sameSequence) {
                    Logger.info("JmdnsServiceManager", "$logPrefix Known record, different sequence.", null)
                    (registry as RecordStore).replace(known, record)
                    record.state = 3
                } else {
                    val discoveryStore = store as DiscoveryStore
                    val deviceId = synchronized(record) { record.deviceId }
                    val device = discoveryStore.findDevice(deviceId, false)
                    if (device != null) {
                        Logger.info("JmdnsServiceManager", "$logPrefix Known record, in DiscoveryStore.", null)
                        return device
                    }
                    Logger.info("JmdnsServiceManager", "$logPrefix Known record, not in DiscoveryStore.", null)
                    (registry as RecordStore).replace(known, record)
                    record.state = 3
                }
            } else {
                Logger.info("JmdnsServiceManager", "$logPrefix Known record, complete=$complete sameHash=$sameHash", null)
                (registry as RecordStore).replace(known, record)
                record.state = if (hashKnown) 2 else 3
            }
        } else {
            // An unseen record gets state 3 and is stored under its full name.
            Logger.info("JmdnsServiceManager", "$logPrefix Unknown record.", null)
            record.state = 3
            val records = registry as RecordStore
            synchronized(records) {
                val recordMap = records.records
                val fullName = synchronized(record) { record.fullName }
                recordMap.put(fullName, record)
            }
        }
        // Every path except the stored-device hit returns null.
        return null
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun populateBundle(bundle: Bundle, sender: String, scope: String) {
        // subtype carries the sender value as well.
        bundle.putString("scope", scope)
        bundle.putString("sender", sender)
        bundle.putString("subtype", sender)
        val app = handler as AppHandle
        // ensureActive is called before each read from the app handle.
        app.ensureActive()
        bundle.putString("gmp_app_id", app.options.applicationId)
        val metadata = callback as com.facebook.g
        // The version code is fetched only while the stored value is 0 and kept after that. A null
        // package info leaves it at 0, so "0" is sent and the lookup is tried again on the next
        // call.
        val gmsVersion = synchronized(metadata) {
            if (metadata.c == 0) {
                val info: PackageInfo? = metadata.c("com.google.android.gms")
                if (info != null) {
                    metadata.c = info.versionCode
                }
            }
            metadata.c
        }
        bundle.putString("gmsv", Integer.toString(gmsVersion))
        bundle.putString("osv", Integer.toString(Build.VERSION.SDK_INT))
        bundle.putString("app_ver", (callback as com.facebook.g).a())
        val versionSource = callback as com.facebook.g
        // When the stored name is null, f() is called first and the field is read afterwards under
        // the same lock; the value sent can still be null.
        val versionName = synchronized(versionSource) {
            if (versionSource.b as String? == null) {
                versionSource.f()
            }
            versionSource.b as String?
        }
        bundle.putString("app_ver_name", versionName)
        val namedApp = handler as AppHandle
        namedApp.ensureActive()
        val appName = namedApp.name
        var nameHash = "[HASH-ERROR]"
        try {
            // The app name's SHA-1 is encoded with Base64 flags 11, which is URL_SAFE, NO_WRAP and
            // NO_PADDING (8+2+1). If SHA-1 is unavailable, the literal placeholder is sent
            // instead.
            nameHash = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(appName.toByteArray()), 11)
        } catch (e: NoSuchAlgorithmException) {
            // the placeholder hash is sent instead
        }
        bundle.putString("firebase-app-name-hash", nameHash)
        // A failed or empty auth token is only logged, and the bundle goes out without that
        // header. The installation id below is awaited with no catch, so its failure reaches
        // sendMessage, which turns it into a failed Task.
        try {
            val token = (Tasks.await((cache as InstallationsApi as InstallationsClient).getToken()) as TokenResult).token
            if (!TextUtils.isEmpty(token)) {
                bundle.putString("Goog-Firebase-Installations-Auth", token)
            } else {
                Log.w("FirebaseMessaging", "FIS auth token is empty")
            }
        } catch (e: ExecutionException) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", e)
        } catch (e: InterruptedException) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", e)
        }
        bundle.putString("appid", Tasks.await((cache as InstallationsApi as InstallationsClient).getId()) as String?)
        bundle.putString("cliv", "fcm-23.1.2")
        // The heartbeat headers are added only when both providers return a value and the
        // heartbeat code is not 1; the code passes through HeartbeatCodes.code before it is
        // written.
        val heartbeat = (registry as LazyProvider).get() as HeartbeatSource?
        val userAgent = (store as LazyProvider).get() as UserAgentSource?
        if (heartbeat != null && userAgent != null) {
            val heartbeatCode = (heartbeat as HeartbeatController).getHeartbeatCode()
            if (heartbeatCode != 1) {
                bundle.putString("Firebase-Client-Log-Type", Integer.toString(HeartbeatCodes.code(heartbeatCode)))
                bundle.putString("Firebase-Client", userAgent.getUserAgent())
            }
        }
    }
}
