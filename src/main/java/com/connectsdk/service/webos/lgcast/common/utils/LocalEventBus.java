package com.connectsdk.service.webos.lgcast.common.utils;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.AppLog;

/**
 * Process-wide bus keyed by action string. Every delivery runs on one worker thread, so listeners
 * are called one at a time, in the order their tasks were queued.
 */
public class LocalEventBus {

    private static final LocalEventBus INSTANCE = new LocalEventBus();

    // action -> listeners
    private final Map<String, Set<EventListener>> listeners = new HashMap<>();

    /**
     * With a single thread, a slow or blocking listener holds up every later event. After
     * shutdown(), submit throws RejectedExecutionException, so post() fails for any action that
     * still has listeners.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Clients are receiving events. The callback is invoked
     * on a background serial-executor.
     */
    public interface EventListener {
        void onEvent(Intent intent);
    }

    public static LocalEventBus getInstance() { return INSTANCE; }

    /**
     * Shuts down the worker executor that delivers the events.
     */
    public void shutdown() {
        executor.shutdown();
        AppLog.logVerbose();
    }

    /**
     * Add a listener on this event bus. Events from all threads are
     * reported on a worker thread within this EventBus.
     *
     * @param action the name that describes the event
     * @param listener the callback to be registered
     */
    public void register(String action, EventListener listener) {
        if (action == null) {
            AppLog.logWarn();
            return;
        }
        synchronized (listeners) {
            // A new set is only stored in the map after a listener is added to it. Adding the same
            // listener twice is ignored and logged.
            Set<EventListener> set = listeners.getOrDefault(action, new HashSet<>());
            if (!set.contains(listener)) {
                set.add(listener);
                listeners.put(action, set);
                AppLog.logVerbose(action);
            } else {
                AppLog.logWarn(action);
            }
        }
    }

    /**
     * register listener and unregister listener automatically
     * after once callback is invoked. So that you never need to call
     * #unregister to unregister it.
     *
     * @param action the name that describes the event
     * @param listener the callback to be invoked once
     */
    public void registerOnce(String action, EventListener listener) {
        if (action == null) {
            AppLog.logWarn();
            return;
        }
        // The wrapper is a new object on every call. Registering the same listener once twice
        // therefore adds two entries. Calling unregister with the original listener cannot remove
        // it, because the set holds the wrapper.
        EventListener current = new EventListener() {
            @Override
            public void onEvent(Intent intent) {
                try {
                    AppLog.logVerbose(action);
                    listener.onEvent(intent);
                } catch (Throwable t) {
                    AppLog.logDebug(action, t.getMessage());
                } finally {
                    // This runs even if the listener throws. Removal happens only when the wrapper
                    // runs, so posts already queued before then still reach it.
                    unregister(action, this);
                    AppLog.logVerbose(action);
                }
            }
        };

        synchronized (listeners) {
            Set<EventListener> set = listeners.getOrDefault(action, new HashSet<>());
            set.add(current);
            listeners.put(action, set);
            AppLog.logVerbose(action);
        }
    }

    public boolean registered(String action) {
        boolean currentRegistered;
        synchronized (listeners) {
            // A missing action and an empty set both count as not registered.
            currentRegistered = listeners.containsKey(action)
                    && !listeners.get(action).isEmpty();
            AppLog.logVerbose(action, currentRegistered);
        }
        return currentRegistered;
    }

    /**
     * Remove all events from the event bus
     */
    public void unregisterAll() {
        synchronized (listeners) {
            listeners.clear();
            AppLog.logVerbose();
        }
    }

    /**
     * Remove the listener from the event bus
     *
     * @param action the action name
     * @param listener the callback to be unregistered
     */
    public void unregister(String action, EventListener listener) {
        if (action == null) {
            AppLog.logWarn();
            return;
        }
        synchronized (listeners) {
            Set<EventListener> set = listeners.get(action);
            if (set != null) {
                if (set.remove(listener)) {
                    // Empty sets are dropped so registered() stays accurate and the map does not
                    // keep stale keys.
                    if (set.isEmpty()) {
                        listeners.remove(action);
                    }
                    AppLog.logVerbose(action);
                    return;
                }
            }
            // Reached when the action is unknown or the listener was not in its set.
            AppLog.logWarn(action);
        }
    }

    /**
     * Schedule sending an event.
     *
     * @param action the name that describes the event
     * @param intent the event data handed to the listeners
     */
    public void post(String action, Intent intent) {
        if (action == null) {
            AppLog.logWarn();
            return;
        }
        synchronized (listeners) {
            Set<EventListener> set = listeners.get(action);
            if (set == null || set.isEmpty()) {
                // no listener registered for this action
                AppLog.logVerbose(action);
                return;
            }

            // Takes a snapshot so that registrations and removals after post() do not change this
            // dispatch. HashSet order, so the order across listeners is unspecified.
            set = new HashSet<>(set);
            // move to the worker thread
            for (EventListener l : set) {
                // One task per listener, and all of them get the same Intent instance.
                executor.submit(new DispatchRunnable(action, l, intent));
            }
        }
    }

    /**
     * Throwable is caught here so failures are logged. Otherwise they would stay inside the Future
     * that post() discards.
     */
    private static void deliverEvent(String action, EventListener listener, Intent intent) {
        try {
            AppLog.logVerbose(action);
            listener.onEvent(intent);
        } catch (Throwable t) {
            AppLog.logDebug(action, t.getMessage());
        }
    }

    private static class DispatchRunnable implements Runnable {

        private final String action;
        private final EventListener listener;
        private final Intent intent;

        public DispatchRunnable(String action, EventListener listener, Intent intent) {
            this.action = action;
            this.listener = listener;
            this.intent = intent;
        }

        @Override
        public void run() {
            deliverEvent(action, listener, intent);
        }
    }
}
