package app.dispatch;

import java.util.ArrayList;
import java.util.List;

import app.discovery.CallbackClient;
import app.discovery.CallbackInfo;
import callbacks.BaseCallback;
import clients.TransportFactory;
import core.ConnectionHandler;
import core.ServiceSession;
import device.discovery.ServiceDiscoveryHelper;
import failures.ClientException;
import app.bridge.MultiTypeHolder;
import search.SearchOptions;
import wpt.WPTException;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

/**
 * The mode picks the job. Mode 0 pushes service updates, mode 1 reports a new connection, and any
 * other mode updates endpoint searches. Field types differ by mode.
 */
public final class CallbackTask implements Runnable {
  public final int mode;
  public final Object target;
  public final CallbackInfo config;
  public final Object handler;
  public final Object owner;

  /**
   * For modes 0 and 1, target is a MultiTypeHolder and owner a CallbackConnectionCache. Mode 0
   * needs a ServiceDiscoveryHelper handler; other modes need a ConnectionHandler.
   */
  public CallbackTask(
      MultiTypeHolder target,
      CallbackInfo config,
      Object handler,
      CallbackConnectionCache owner,
      int mode) {
    this.mode = mode;
    this.target = target;
    this.config = config;
    this.handler = handler;
    this.owner = owner;
  }

  /**
   * Always mode 2. Target is the discovery service, owner the search options, and handler the
   * explorer list.
   */
  public CallbackTask(
      EndpointDiscoveryService target, CallbackInfo config, SearchOptions owner, ArrayList handler) {
    this.mode = 2;
    this.target = target;
    this.handler = handler;
    this.owner = owner;
    this.config = config;
  }

  public final CallbackClient connectWithRetry(ServiceSession session) {
    int attempt = 0;
    CallbackClient client = null;
    // The session lock is held across all retries, so other users of this session wait.
    synchronized (session) {
      ServiceSession currentSession = session;
      ClientException lastError = null;

      // At most three attempts; attempt counts failures only.
      while (attempt < 3 && client == null) {
        try {
          core.Log2.debug("CallbackConnectionCache",
                  "Create client for service discovery callback: Retry= " + attempt, null);
          // Each attempt passes 2000 to connect.
          client = (CallbackClient) currentSession.connect(2000);
        } catch (ClientException connectError) {
          lastError = connectError;
          logConnectFailure(connectError, config);
          attempt++;
          // A failed session is closed and replaced with a fresh one before the next attempt.
          currentSession.close();
          ServiceSession newSession = new ServiceSession(
                  config, new TransportFactory(13));
          currentSession = newSession;
        }
      }

      // After three failures the last error goes to the handler, and the caller gets null.
      if (client == null) {
        notifyConnectFailure(lastError);
      }

      return client;
    }
  }

  /**
   * Locks the owner, then the session inside connectWithRetry. Mode 1 in run takes the same order.
   * An inactive owner yields null without connecting.
   */
  public final CallbackClient acquireClient() {
    synchronized ((CallbackConnectionCache) this.owner) {
      return ((CallbackConnectionCache) this.owner).active
              ? connectWithRetry(((CallbackConnectionCache) this.owner).connectionCache) : null;
    }
  }

  /**
   * Mode 0 reports to a ServiceDiscoveryHelper, and other modes to a ConnectionHandler. A null or
   * non-transport exception produces no callback. Handler errors are logged, not rethrown.
   */
  public final void notifyConnectFailure(Exception exception) {
    switch (mode) {
      case 0:
        // WPTException is tested first because it also matches TTransportException.
        if (exception instanceof WPTException) {
          TTransportException exception2 = (WPTException) exception;
          // WPTException type 1006, like TTransportException type 1 below, also removes the config
          // from target before the handler is told.
          if (exception2.getType() == 1006) {
            ((MultiTypeHolder) target).removeIfLocal(config);
          }

          try {
            ((ServiceDiscoveryHelper) handler).onServiceUpdatedFailed(exception2.getType());
          } catch (ClientException handlerError) {
            core.Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", handlerError);
          }
        } else if (exception instanceof TTransportException) {
          TTransportException exception3 = (TTransportException) exception;
          if (exception3.getType() == 1) {
            ((MultiTypeHolder) target).removeIfLocal(config);
          }

          try {
            ((ServiceDiscoveryHelper) handler).onServiceUpdatedFailed(exception3.getType());
          } catch (ClientException handlerError) {
            core.Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", handlerError);
          }
        }
        break;
      default:
        if (exception instanceof WPTException) {
          TTransportException exception2 = (WPTException) exception;
          if (exception2.getType() == 1006) {
            ((MultiTypeHolder) target).removeIfLocal(config);
          }

          try {
            ((ConnectionHandler) handler).onConnectFailed(exception2.getType());
          } catch (ClientException handlerError) {
            core.Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", handlerError);
          }
        } else if (exception instanceof TTransportException) {
          TTransportException exception3 = (TTransportException) exception;
          if (exception3.getType() == 1) {
            ((MultiTypeHolder) target).removeIfLocal(config);
          }

          try {
            ((ConnectionHandler) handler).onConnectFailed(exception3.getType());
          } catch (ClientException handlerError) {
            core.Log2.error("CallbackConnectionCache", "handler.connectFail() throw exception", handlerError);
          }
        }
    }
  }

  /**
   * Both modes write the same text. Transport errors log their type and message; anything else
   * logs the full exception.
   */
  public final void logConnectFailure(Exception exception, CallbackInfo callbackInfo) {
    switch (mode) {
      case 0:
        if (exception instanceof WPTException) {
          core.Log2.error("CallbackConnectionCache",
                  "Exception (WPTException), when attempting to connect to callback:" + BaseCallback.describe(callbackInfo) + ", reason=" + ((WPTException) exception).getType() + ", message=" + exception.getMessage(), null);
        } else if (exception instanceof TTransportException) {
          core.Log2.error("CallbackConnectionCache",
                  "Exception (TTransportException), when attempting to connect to callback:" + BaseCallback.describe(callbackInfo) + ", reason=" + ((TTransportException) exception).getType() + ", message=" + exception.getMessage(), null);
        } else {
          core.Log2.error("CallbackConnectionCache", "Failed to connect to callback: " + BaseCallback.describe(callbackInfo), exception);
        }
        break;
      default:
        if (exception instanceof WPTException) {
          core.Log2.error("CallbackConnectionCache",
                  "Exception (WPTException), when attempting to connect to callback:" + BaseCallback.describe(callbackInfo) + ", reason=" + ((WPTException) exception).getType() + ", message=" + exception.getMessage(), null);
        } else if (exception instanceof TTransportException) {
          core.Log2.error("CallbackConnectionCache",
                  "Exception (TTransportException), when attempting to connect to callback:" + BaseCallback.describe(callbackInfo) + ", reason=" + ((TTransportException) exception).getType() + ", message=" + exception.getMessage(), null);
        } else {
          core.Log2.error("CallbackConnectionCache", "Failed to connect to callback: " + BaseCallback.describe(callbackInfo), exception);
        }
    }
  }

  @Override
  public final void run() {
    int mode2 = mode;
    int retry = 0;
    switch (mode2) {
      case 0:
        // Mode 0 needs an active owner and a client; otherwise nothing is sent or reported.
        CallbackClient client = acquireClient();
        if (client != null) {
          boolean success = false;
          Exception exception = null;

          // Up to three sends; the loop also ends if reacquiring returns no client.
          while (retry < 3 && client != null && !success) {
            try {
              // Locking the client keeps concurrent sends on it from interleaving.
              synchronized (client) {
                success = ((ServiceDiscoveryHelper) handler).sendServicesUpdate(client);
                core.Log2.debug("CallbackConnectionCache", "Service discovery callback invokes successfully", null);
              }
            } catch (Exception callbackError) {
              // After each failure, the owner's session is closed and replaced, then a client is
              // acquired again.
              exception = callbackError;
              logConnectFailure(callbackError, config);
              retry++;
              ((CallbackConnectionCache) owner).connectionCache.close();

              ((CallbackConnectionCache) owner).connectionCache = new ServiceSession(
                      config, new TransportFactory(13));

              client = acquireClient();
            }
          }

          // Also runs after success. A null exception matches neither type, so no failure callback
          // fires then.
          notifyConnectFailure(exception);
        }
        break;
      case 1:
        Object connection = null;

        // Owner lock, then session lock: the same order as acquireClient.
        synchronized ((CallbackConnectionCache) owner) {
          if (((CallbackConnectionCache) owner).active) {
            ServiceSession session = ((CallbackConnectionCache) owner).connectionCache;

            synchronized (session) {
              try {
                connection = session.connect(2000);
              } catch (ClientException connectError) {
                logConnectFailure(connectError, config);
                notifyConnectFailure(connectError);
                // The failed session is closed but stays in the cache.
                session.close();
              }
            }
          }
        }

        // The handler runs outside the owner lock, under the connection's own lock.
        if (connection != null) {
          try {
            synchronized (connection) {
              ((ConnectionHandler) handler).onConnected(connection);
            }
          } catch (Exception handlerError) {
            logConnectFailure(handlerError, config);
            notifyConnectFailure(handlerError);
          }
        }
        break;
      default:
        try {
          // Searches start only for a non-empty explorer list. updateSearches and notifyChanged
          // run regardless.
          if (!((List) handler).isEmpty()) {
            core.Log2.debug("EndpointDiscoveryService",
                    String.format("turn on timed active transport searches, same account: %b, explorers: %s",
                            Boolean.valueOf(((SearchOptions) owner).sameAccount.booleanValue()), (List) handler), null);

            ((EndpointDiscoveryService) target).searchController.startSearches(
                    null, (List) handler, ((SearchOptions) owner).sameAccount);
          }

          EndpointDiscoveryService.updateSearches(
                  (EndpointDiscoveryService) target, config, (SearchOptions) owner, (List) handler);

          EndpointDiscoveryService.notifyChanged((EndpointDiscoveryService) target);
        } catch (TException searchError) {
          core.Log2.error("EndpointDiscoveryService", "Exception in making specific searches", searchError);
        }
    }
  }
}
