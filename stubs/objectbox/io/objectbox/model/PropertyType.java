// Arm-only stand-in (used by the build on aarch64 only; on x86-64 the real io.objectbox:objectbox-java
// 3.8.0 with its Linux native library is used instead, whose native part is not served for Arm):
// ObjectBox's PropertyType numbers the generated MyObjectBox uses.
package io.objectbox.model;

public final class PropertyType {
    public static final short Long = 6;
    public static final short String = 9;

    private PropertyType() {
    }
}
