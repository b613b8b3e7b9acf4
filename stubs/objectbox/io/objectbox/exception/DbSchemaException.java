// Arm-only stand-in (used by the build on aarch64 only; on x86-64 the real io.objectbox:objectbox-java
// 3.8.0 with its Linux native library is used instead, whose native part is not served for Arm):
// ObjectBox's DbSchemaException, which DataModule catches (the in-memory store never throws it).
package io.objectbox.exception;

public class DbSchemaException extends RuntimeException {
    public DbSchemaException(String message) {
        super(message);
    }
}
