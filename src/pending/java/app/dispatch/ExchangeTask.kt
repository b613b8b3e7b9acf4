/*
 * Runnable that does one of three jobs, chosen by mode and fixed by the constructor that built it.
 * Mode 0 looks up services for a device and hands them to the manager's parent. Mode 1 copies
 * bytes from one Thrift transport to another until the stream ends. Any other mode cancels a
 * pending exchange and reports a timeout. The five untyped fields serve every mode, and run()
 * casts them back to the types the matching constructor stored, so what a field means depends on
 * mode.
 */
package app.dispatch

import app.discovery.Device2
import callback.ResultCallback
import exchange.ExchangeKey
import exchange.ExchangeOptions
import exchange.ExchangeState
import exchange.Exchanger
import kotlin.jvm.internal.o_2
import manager.DiscoveryManager
import org.apache.thrift.transport.TTransport
import org.apache.thrift.transport.TTransportException
import unnamed.ComposeLayoutHelper
import util.Log2
import java.util.concurrent.TimeoutException

class ExchangeTask : Runnable {

  /**
   * Selects the branch in run(): 0 for the service exchange, 1 for the transport bridge, anything
   * else for the timeout path.
   */
  var mode : Int

  override fun run() {
    when (mode) {
      0 -> {
        val manager = target as DiscoveryManager
        val exchanging = manager.exchanging as MutableSet<Any?>
        val device = peer as Device2
        // The address set lets only one exchange per device address run at a time. A duplicate add
        // returns false, and the task only logs and exits. The finally below removes the address
        // even if a lookup throws.
        if (!exchanging.add(device.address)) {
          Log2.debug("DiscoveryManager", "Services already being exchanged for :" + device.address, null)
        }
        else {
          try {
            var services = o_2.E(device, tag as String?, manager.request as ServiceLookup?, manager, transport as Route?, false)
            // When the first lookup yields null, a second lookup using the label is tried. If both
            // yield null, nothing is attached.
            if (services == null) {
              services = o_2.w(device, manager, label as String?, transport as Route?, manager.request as ServiceLookup?)
            }
            if (services != null) {
              val parent = manager.parent as DiscoveryManager
              val serviceName = label as String?
              // first registered ServiceRoute whose name matches the label
              var route: ServiceRoute? = null
              val iterator = DiscoveryManager.routes().iterator()
              while (iterator.hasNext()) {
                val candidate = iterator.next() as Route
                if (candidate is ServiceRoute && candidate.name == serviceName) {
                  route = candidate
                  break
                }
              }
              // route is still null here when no registered ServiceRoute has a name equal to the
              // label, and it is passed on unchanged.
              parent.attachServices(route, services)
            }
          }
          finally {
            (manager.exchanging as MutableSet<Any?>).remove(device.address)
          }
        }
      }
      1 -> {
        val bridgeName = tag as String?
        val in_ = transport as TTransport?
        val out_ = peer as TTransport?
        Log2.info(TAG, "Starting bridge " + bridgeName + ", in=" + in_ + ", out_=" + out_, null)
        // The start is logged before this check. Returning here happens outside the try, so the
        // finally does not run and neither transport is closed.
        if (in_ == null || out_ == null) {
          return
        }
        try {
          val MAXLENGTH = 4096
          val buffer = ByteArray(MAXLENGTH)
          while (true) {
            // Each pass reads up to 4096 bytes, and a read of 0 or less ends the bridge normally.
            // Each chunk is written and flushed at once, so nothing is held back between reads.
            val read = in_.read(buffer, 0, MAXLENGTH)
            if (read > 0) {
              ComposeLayoutHelper.markActivity(target)
              Log2.recordStat(label as String?, 2, 0.0)
              out_.write(buffer, 0, read)
              out_.flush()
              ComposeLayoutHelper.markActivity(target)
              Log2.recordStat(label as String?, 3, 0.0)
              continue
            }
            else
            {
              return
            }
          }
        }
        catch (te: TTransportException) {
          ComposeLayoutHelper.markActivity(target)
          Log2.recordStat(label as String?, 4, 0.0)
          // End-of-file and not-open errors are treated as the other side closing and are logged
          // at info level. Any other transport error is logged as an error. Both catch blocks
          // record stat 4 first.
          if (te.type == TTransportException.END_OF_FILE) {
            Log2.info(TAG, bridgeName + " closed connection. EOF Reached. Message : " + te.message, null)
            return
          }
          if (te.type == TTransportException.NOT_OPEN) {
            Log2.info(TAG, bridgeName + " closed connection. Socket Not Open. Message : " + te.message, null)
            return
          }
          Log2.error(TAG, "Transport error on " + bridgeName, te)
          return
        }
        catch (ex: Exception) {
          ComposeLayoutHelper.markActivity(target)
          Log2.recordStat(label as String?, 4, 0.0)
          Log2.error(TAG, "Error occurred during processing of message in " + bridgeName + " message:" + ex.message, ex)
        }
        finally {
          // Runs after a normal end, a caught error or a return inside the try, so both transports
          // are closed whenever the copy loop was entered. The output is closed before the input.
          out_.close()
          in_.close()
          ComposeLayoutHelper.markActivity(target)
        }
      }
      else -> {
        // The channel is closed only when a cancellable exists. failExchange is called with a
        // TimeoutException in every case.
        val state = transport as ExchangeState
        val cancellable = state.cancellable
        if (cancellable != null) {
          cancellable.cancel()
          val channel = state.channel
          if (channel != null) {
            channel.close()
          }
        }
        (target as Exchanger).failExchange(tag as ExchangeKey?, TimeoutException(), null, label as ExchangeOptions?, peer as ResultCallback?)
      }
    }
  }

  /**
   * Untyped slots shared by all modes. For example, transport holds a Route in mode 0, the input
   * TTransport in mode 1 and the ExchangeState otherwise.
   */
  val target : Any?
  val transport : Any?
  val peer : Any?
  val tag : Any?
  val label : Any?

  /**
   * Discovers services on a device and attaches them to a route.
   */
  constructor(manager: DiscoveryManager?, device: Device2?, route: Route?, tag: String?, label: String?, ignored: Int) : this(manager, device, route, tag, label) {

    // Delegates to the five-argument constructor and ignores its last argument.
    this.mode = 0
  }

  /**
   * Discovers services on a device and attaches them to a route.
   */
  constructor(manager: DiscoveryManager?, device: Device2?, route: Route?, tag: String?, label: String?) {
    this.mode = 0
    this.target = manager
    this.transport = route
    this.peer = device
    this.tag = tag
    this.label = label
  }

  /**
   * Creates a task that fails an Exchange if it does not complete on time.
   */
  constructor(exchanger: Exchanger?, state: ExchangeState?, key: ExchangeKey?, options: ExchangeOptions?, callback: ResultCallback?) {
    this.mode = 2
    this.target = exchanger
    this.transport = state
    this.tag = key
    this.label = options
    this.peer = callback
  }

  /**
   * Creates a thrift transport bridge that moves data from one transport to another.
   */
  constructor(input: TTransport?, output: TTransport?, name: String?) {
    this.mode = 1
    this.transport = input
    this.peer = output
    this.tag = name
    // The label names the stat recorded while bridging and is built from a fixed prefix and the
    // input transport.
    this.label = ThriftServerRouter.buildLogName("SERVER_METHOD_CALL_PROCESSING_TIME_", input)
    Log2.setup()
    // No target is stored for a bridge, so markActivity receives null in mode 1.
    this.target = null
  }

  companion object {
    private const val TAG = "TThreadPoolServiceRouter.TransportBridge"
  }

}
