// Arm-only stand-in (used by the build on aarch64 only; on x86-64 the real io.objectbox:objectbox-java
// 3.8.0 with its Linux native library is used instead, whose native part is not served for Arm):
// ObjectBox's BoxStoreBuilder: collects the generated entity infos and builds the in-memory store.
// The Android context and the debug logging switches change nothing here.
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    private final List<EntityInfo<?>> entityInfoList = new ArrayList<>();

    public BoxStoreBuilder(byte[] model) {
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public BoxStoreBuilder debugTransactions() {
        return this;
    }

    public BoxStoreBuilder debugRelations() {
        return this;
    }

    public BoxStore build() {
        return new BoxStore(entityInfoList);
    }
}
