// Arm-only stand-in (used by the build on aarch64 only; on x86-64 the real io.objectbox:objectbox-java
// 3.8.0 with its Linux native library is used instead, whose native part is not served for Arm):
// ObjectBox's BoxStore, kept in memory: one Box per registered entity class, and the change
// notifications that io.objectbox.kotlin.flow delivers.
package io.objectbox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class BoxStore {
    private final Map<Class<?>, EntityInfo<?>> entityInfos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final Map<Class<?>, List<Consumer<Class<?>>>> observers = new HashMap<>();

    BoxStore(List<EntityInfo<?>> entityInfoList) {
        for (EntityInfo<?> info : entityInfoList) {
            entityInfos.put(info.getEntityClass(), info);
        }
    }

    /** Nothing is kept on disk, so there are no files to delete. */
    public static boolean deleteAllFiles(Object androidContext, String customDbNameOrNull) {
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        synchronized (boxes) {
            Box<T> box = (Box<T>) boxes.get(entityClass);
            if (box == null) {
                EntityInfo<T> info = (EntityInfo<T>) entityInfos.get(entityClass);
                if (info == null) {
                    throw new IllegalArgumentException(entityClass + " is not a known entity");
                }
                box = new Box<>(this, info);
                boxes.put(entityClass, box);
            }
            return box;
        }
    }

    /**
     * Calls the observer with the class once now and again after every change to its objects,
     * until the returned handle is run. Used by io.objectbox.kotlin.flow.
     */
    public Runnable observe(Class<?> entityClass, Consumer<Class<?>> observer) {
        List<Consumer<Class<?>>> list;
        synchronized (observers) {
            list = observers.computeIfAbsent(entityClass, key -> new CopyOnWriteArrayList<>());
        }
        list.add(observer);
        observer.accept(entityClass);
        return () -> list.remove(observer);
    }

    void changed(Class<?> entityClass) {
        List<Consumer<Class<?>>> list;
        synchronized (observers) {
            list = observers.get(entityClass);
        }
        if (list != null) {
            for (Consumer<Class<?>> observer : new ArrayList<>(list)) {
                observer.accept(entityClass);
            }
        }
    }
}
