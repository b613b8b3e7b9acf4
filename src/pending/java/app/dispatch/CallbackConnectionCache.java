package app.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.discovery.CallbackInfo;
import core.NamedThreadFactory;
import core.ServiceSession;
import core.TaskRunner;

import org.apache.thrift.TServiceClientFactory;

/**
 * One cached session plus a single-thread executor, so work queued there runs in submission order.
 */
public final class CallbackConnectionCache {
  public ServiceSession connectionCache;
  public final ExecutorService executor;
  public boolean active;

  public CallbackConnectionCache(CallbackInfo callbackInfo, TServiceClientFactory factory) {
    this.connectionCache = new ServiceSession(callbackInfo, factory);
    ScheduledExecutorService scheduler = TaskRunner.scheduler;
    executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("CallbackConnectionCache_Data"));
    // New caches start active; CallbackTask connects only while this flag is set.
    active = true;
  }
}
