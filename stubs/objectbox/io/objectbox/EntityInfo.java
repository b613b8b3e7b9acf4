// Arm-only stand-in (used by the build on aarch64 only; on x86-64 the real io.objectbox:objectbox-java
// 3.8.0 with its Linux native library is used instead, whose native part is not served for Arm):
// ObjectBox's EntityInfo, implemented by the generated DeviceHistory_.
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public interface EntityInfo<T> {
    String getDbName();

    Class<T> getEntityClass();

    int getEntityId();

    Property<T>[] getAllProperties();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}
