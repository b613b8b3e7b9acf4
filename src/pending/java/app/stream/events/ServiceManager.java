/*
 * Keeps a list of pending items. When runPending is called, it passes each item through
 * ComposeLayoutHelper.accept and starts a follow-up task for it. That task goes to the background
 * executor when the caller is on the main thread.
 */
package app.stream.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import android.support.v4.media.h_2;
import unnamed.ComposeLayoutHelper;
import vb.MainThread;

public final class ServiceManager {
    public static ServiceManager instance;
    public final ArrayList pending;
    public final Context context;

    public ServiceManager(Context context) {
        pending = new ArrayList<>();
        new CopyOnWriteArrayList<>();
        this.context = context;
    }

    public final void runPending() {
        Iterator iterator = pending.iterator();

        while (iterator.hasNext()) {
            ComposeLayoutHelper.accept(iterator.next());
            // A new task is built for every item, so n pending items start n tasks.
            Runnable runnable = new h_2(21, this, null);
            Handler handler = MainThread.handler;
            // Off the main thread the task runs directly
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MainThread.backgroundExecutor.execute(runnable);
                continue;
            }
            runnable.run();
        }
    }
}
