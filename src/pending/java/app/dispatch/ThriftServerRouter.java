package app.dispatch;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import callbacks.BaseCallback;
import core.RouterListener;
import text.TextUtils2;
import transports.ChannelTransport;
import transports.SessionTransport;
import wpt.WPTException;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Accepts connections on one server transport and hands each to a background task until stopped.
 */
public final class ThriftServerRouter {
  /**
   * Thirty seconds in milliseconds: 30000.
   */
  public static final long DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis(30L);
  public String logTag;
  public final AtomicBoolean stopped;
  public final boolean secure;
  public final RouterListener listener;
  public final ServiceRegistrar channelOwner;
  public TServerTransport serverTransport;
  public final String channelName;

  public ThriftServerRouter(
      ChannelTransport transport,
      ServiceRegistrar owner,
      boolean secure,
      RouterListener listener,
      String name) {
    logTag = "TThreadPoolServiceRouter";
    stopped = new AtomicBoolean();
    Object[] formatArgs = new Object[2];
    formatArgs[0] = "TThreadPoolServiceRouter";
    formatArgs[1] = (name == null ? "null" : name.toUpperCase());
    // For name "ssl" this gives "TThreadPoolServiceRouter: SSL: ". A null name gives "null", not
    // upper-cased.
    logTag = String.format("%s: %s: ", formatArgs);
    this.secure = secure;
    this.listener = listener;
    channelOwner = owner;
    serverTransport = transport;
    channelName = name;
  }

  /**
   * Null transport gives null. A non-session transport gives its simple class name. A session
   * gives prefix + serviceName + "_" + channelId.
   */
  public static String buildLogName(String prefix, TTransport transport) {
    String serviceName = null;
    if (transport == null) {
      return null;
    }
    if (!(transport instanceof SessionTransport)) {
      return transport.getClass().getSimpleName();
    }
    SessionTransport session = (SessionTransport) transport;
    String channelId = session.channelId;
    String serviceId = session.description.serviceId;
    // If serviceId is not qualified, it is used whole. Otherwise only a non-"cb_" id is trimmed to
    // the text after its last underscore.
    if (!BaseCallback.isQualified(serviceId)) {
      serviceName = serviceId;
    } else if (TextUtils2.isBlank(serviceId) || !serviceId.startsWith("cb_")) {
      // With no underscore, or one only at index 0, serviceName stays null and is formatted as
      // "null".
      int separator = serviceId.lastIndexOf("_");
      if (separator > 0) {
        serviceName = serviceId.substring(separator + 1);
      }
    }
    // Example: prefix "ROUTER_ACCEPT_", name "b" and channel "c1" give "ROUTER_ACCEPT_b_c1".
    return String.format("%s%s_%s", new Object[] {prefix, serviceName, channelId});
  }

  /**
   * Non-session transports carry no connection id, so they get "_ConnId=?".
   */
  public static String connectionIdSuffix(TTransport transport) {
    StringBuilder sb = new StringBuilder();
    if ((transport instanceof SessionTransport)) {
      sb.append("_ConnId=");
      sb.append(((SessionTransport) transport).connectionId);
    } else {
      sb.append("_ConnId=?");
    }
    return sb.toString();
  }

  /**
   * Swapping is allowed only when no transport is set or the router is stopped.
   */
  public final void setServerTransport(ChannelTransport serverTransport) {
    if ((this.serverTransport != null) && (!stopped.get())) {
      throw new IllegalStateException(
          "Cannot reset an active server transport for channel :"
              + channelName
              + ". is secure? :"
              + secure);
    }
    this.serverTransport = serverTransport;
  }

  public final void stop2() {
    String localString = logTag;
    // compareAndSet makes stop idempotent; only the first caller interrupts the transport.
    if (stopped.compareAndSet(false, true)) {
      core.Log2.debug(localString, "stop(), secure=" + secure, null);
      interruptServer();
      return;
    }
    core.Log2.debug(localString, "stop(), server socket already closed, secure=" + secure, null);
  }

  /**
   * Interrupting the server transport breaks a blocked accept() or listen(), so the serve loop can
   * see stopped.
   */
  public final void interruptServer() {
    if (serverTransport != null) {
      core.Log2.debug(
          logTag,
          "Server socket stopping :" + channelName + ": is secure? :" + secure,
          null);
      serverTransport.interrupt();
    } else {
      core.Log2.debug(
          logTag,
          "Server socket null when stopping :" + channelName + ": is secure? :" + secure,
          null);
    }
  }

  /**
   * Blocks in an accept loop. It returns normally only when stop is seen after an accept; any
   * error is rethrown.
   */
  public final void serve() {
    try {
      boolean secure = this.secure;
      String localString = logTag;
      AtomicBoolean stopped2 = stopped;
      // A stopped router, or one with no transport, fails at once and interrupts the transport
      // first.
      if ((stopped2.get()) || (serverTransport == null)) {
        interruptServer();
        throw new IllegalStateException(
            "Fail to serve the thread pool, stopped="
                + stopped2.get()
                + ", serverTransport="
                + serverTransport);
      }
      try {
        core.Log2.info(
            localString,
            "Starting to listen on :" + channelName + ": isSecure :" + secure,
            null);
        serverTransport.listen();
      } catch (TTransportException listenError) {
        // On a listen failure the transport is interrupted before the wrapped error is thrown.
        interruptServer();
        throw new TTransportException("Error occurred during listening", listenError);
      }
      core.Log2.flush();
      try {
        while (!stopped2.get()) {
          TTransport localTSocket;
          try {
            // Blocks until a client connects or the transport is interrupted.
            localTSocket = serverTransport.accept();
            core.Log2.info(
                localString,
                "Accepted connection on :"
                    + channelName
                    + ": isSecure :"
                    + secure
                    + ": client :"
                    + localTSocket,
                null);
          } catch (WPTException wptError) {
            // WPTException is a TTransportException, so this handler must stay above the general
            // one. Example metric: "ROUTER_WPTE_ERROR_CODE_699_" + channel.
            core.Log2.metric(
                String.format(
                    "%s%s_%s",
                    new Object[] {
                      "ROUTER_WPTE_ERROR_CODE_",
                      Integer.valueOf(wptError.getType()),
                      channelName
                    }),
                1,
                1.0);
            core.Log2.info(
                localString,
                "Incoming connection exception. Code: "
                    + wptError.getType()
                    + " in "
                    + channelName
                    + ": is secure? "
                    + secure,
                null);
            // Type 699 gets a debug line instead of a warning; either way the loop keeps
            // accepting.
            if (wptError.getType() == 699) {
              core.Log2.debug(localString, "Remote side closed prematurely. Ignoring exception.", null);
              continue;
            }
            core.Log2.warning(localString, "Incoming connection failed: ", wptError);
            continue;
          } catch (TTransportException acceptError) {
            core.Log2.metric(
                String.format(
                    "%s%s_%s",
                    new Object[] {
                      "ROUTER_TTE_ERROR_CODE_",
                      Integer.valueOf(acceptError.getType()),
                      channelName
                    }),
                1,
                1.0);
            core.Log2.info(
                localString,
                "Incoming connection failed during accept :" + acceptError.getType(),
                acceptError);
            // Only type 6 leaves the loop, by rethrowing. Every other accept error is counted and
            // skipped.
            if (acceptError.getType() == 6) {
              core.Log2.info(localString, "Server Socket exception. Exiting accept()", null);
              throw acceptError;
            }
            continue;
          }
          // A socket accepted after stop is closed rather than served, and serve returns.
          if (stopped2.get()) {
            if (localTSocket != null) {
              if (localTSocket.isOpen()) {
                localTSocket.close();
              }
            }
            return;
          }
          String setupMetric = null;
          try {
            // Both metrics are named per service and channel by buildLogName.
            setupMetric = buildLogName("SERVER_CONNECTION_SETUP_TIME_", localTSocket);
            core.Log2.metric(setupMetric, 2, 0.0);
            core.Log2.metric(buildLogName("ROUTER_ACCEPT_", localTSocket), 1, 1.0);
            // The task gets this router and the socket. It runs under the log tag plus the
            // connection id suffix.
            android.support.v4.media.g connectionTask =
                new android.support.v4.media.g(this, localTSocket);
            connectionTask.d = null;
            core.TaskRunner.execute(connectionTask, localString + connectionIdSuffix(localTSocket));
          } catch (RejectedExecutionException rejected) {
            // On rejection, a type 4 entry goes to the setup metric, a session is marked 504, and
            // the socket is closed. Accepting then continues.
            core.Log2.metric(setupMetric, 4, 0.00);
            core.Log2.error(
                localString,
                "Execution Rejected, this should not be possible if shutdowns are called correctly",
                rejected);
            if ((localTSocket instanceof SessionTransport)) {
              ((SessionTransport) localTSocket).statusCode = 504;
            }
            if (localTSocket != null) {
              if (localTSocket.isOpen()) {
                localTSocket.close();
              }
            }
          }
        }
      } catch (Exception serveError) {
        // Logged here, then rethrown unchanged to the caller.
        core.Log2.warning(localString, "Exception while Serving...", serveError);
        throw serveError;
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them on serve().
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
