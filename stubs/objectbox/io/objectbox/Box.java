// Arm-only stand-in (used by the build on aarch64 only; on x86-64 the real io.objectbox:objectbox-java
// 3.8.0 with its Linux native library is used instead, whose native part is not served for Arm):
// ObjectBox's Box: the objects of one entity class, by id, in memory. put goes through the
// entity's generated Cursor, which asks for the id (a new one when the object's id is 0).
package io.objectbox;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> entityInfo;
    private final TreeMap<Long, T> objects = new TreeMap<>();
    private final long handle;
    private long lastId;

    Box(BoxStore store, EntityInfo<T> entityInfo) {
        this.store = store;
        this.entityInfo = entityInfo;
        this.handle = Cursor.register(this);
    }

    /** All objects, in id order. */
    public List<T> getAll() {
        synchronized (objects) {
            return new ArrayList<>(objects.values());
        }
    }

    /** Inserts the object (id 0) or overwrites the one with its id; returns the id. */
    public long put(T entity) {
        long id;
        synchronized (objects) {
            Cursor<T> cursor = entityInfo.getCursorFactory().createCursor(new Transaction(store), handle, store);
            id = cursor.put(entity);
            objects.put(id, entity);
        }
        store.changed(entityInfo.getEntityClass());
        return id;
    }

    /** Removes the object with the given object's id; false if there was none. */
    public boolean remove(T entity) {
        boolean removed;
        synchronized (objects) {
            removed = objects.remove(entityInfo.getIdGetter().getId(entity)) != null;
        }
        if (removed) {
            store.changed(entityInfo.getEntityClass());
        }
        return removed;
    }

    long idFor(long keyId) {
        synchronized (objects) {
            if (keyId == 0) {
                return ++lastId;
            }
            lastId = Math.max(lastId, keyId);
            return keyId;
        }
    }
}
