// Arm-only stand-in (used by the build on aarch64 only; on x86-64 the real io.objectbox:objectbox-java
// 3.8.0 with its Linux native library is used instead, whose native part is not served for Arm):
// ObjectBox's IdGetter, implemented by the generated DeviceHistory_.DeviceHistoryIdGetter.
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
