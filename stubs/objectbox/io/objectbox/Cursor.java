// Arm-only stand-in (used by the build on aarch64 only; on x86-64 the real io.objectbox:objectbox-java
// 3.8.0 with its Linux native library is used instead, whose native part is not served for Arm):
// ObjectBox's Cursor, the base of the generated DeviceHistoryCursor. Its collect calls stand for
// the native ones: the last call of a put (PUT_FLAG_COMPLETE) returns the object's id, a new one
// when the given id is 0. The values themselves stay with the object the Box keeps.
package io.objectbox;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Cursor<T> {
    private static final int PUT_FLAG_COMPLETE = 2;
    private static final AtomicLong LAST_HANDLE = new AtomicLong();
    private static final Map<Long, Box<?>> BOXES = new ConcurrentHashMap<>();

    protected final long cursor;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.cursor = cursor;
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    static long register(Box<?> box) {
        long handle = LAST_HANDLE.incrementAndGet();
        BOXES.put(handle, box);
        return handle;
    }

    private static long collect(long cursor, long keyId, int flags) {
        return (flags & PUT_FLAG_COMPLETE) != 0 ? BOXES.get(cursor).idFor(keyId) : keyId;
    }

    protected static long collect313311(long cursor, long keyId, int flags,
            int idStr1, String valueStr1, int idStr2, String valueStr2, int idStr3, String valueStr3,
            int idBA1, byte[] valueBA1,
            int idLong1, long valueLong1, int idLong2, long valueLong2, int idLong3, long valueLong3,
            int idInt1, int valueInt1, int idInt2, int valueInt2, int idInt3, int valueInt3,
            int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return collect(cursor, keyId, flags);
    }

    protected static long collect400000(long cursor, long keyId, int flags,
            int idStr1, String valueStr1, int idStr2, String valueStr2,
            int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return collect(cursor, keyId, flags);
    }
}
