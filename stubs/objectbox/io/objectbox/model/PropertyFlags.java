// Arm-only stand-in (used by the build on aarch64 only; on x86-64 the real io.objectbox:objectbox-java
// 3.8.0 with its Linux native library is used instead, whose native part is not served for Arm):
// ObjectBox's PropertyFlags the generated MyObjectBox uses.
package io.objectbox.model;

public final class PropertyFlags {
    public static final int ID = 1;
    public static final int NON_PRIMITIVE_TYPE = 2;

    private PropertyFlags() {
    }
}
