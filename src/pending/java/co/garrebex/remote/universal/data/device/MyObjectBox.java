package co.garrebex.remote.universal.data.device;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.d_2;
import io.objectbox.e;

import java.nio.Buffer;
import java.util.ArrayList;

import ne.i0_2;

import rc.a;

/**
 * A generated class that can be used to initialize ObjectBox and obtain {@link BoxStoreBuilder}s.
 */
public class MyObjectBox {
    /**
     * Adds DeviceHistory to the model. Its ids and uids must agree with DeviceHistory_ and with
     * the last-entity values in getModel.
     */
    private static void buildEntityDeviceHistory(ModelBuilder modelBuilder) {
        d_2 entityBuilder = new d_2(modelBuilder);
        // entity id/uid, then last property id/uid
        entityBuilder.b();
        entityBuilder.d = 1;
        entityBuilder.e = 458567279439468894L;
        entityBuilder.b();
        // The last-property pair repeats manufacturer's id 7 and its uid, since 7 is the highest
        // property id in use.
        entityBuilder.f = 7;
        entityBuilder.g = 1082394941753694679L;
        // Only idBoxStore and deviceType get an extra setting after their ids are assigned.
        e idProperty = entityBuilder.c(6, "idBoxStore");
        idProperty.a(1, 5141937334056377175L);
        if (idProperty.e) {
            throw new IllegalStateException("Already finished");
        }
        idProperty.f = 1;
        entityBuilder.c(9, "deviceName").a(2, 4463740052684303559L);
        entityBuilder.c(9, "ipAddress").a(5, 1548429154611109666L);
        entityBuilder.c(9, "deviceConnect").a(3, 1928762825127619524L);
        // deviceType uses the same type number as the string properties, matching the String the
        // converter produces in DeviceHistoryCursor.
        e typeProperty = entityBuilder.c(9, "deviceType");
        typeProperty.a(6, 9028536026048306456L);
        if (typeProperty.e) {
            throw new IllegalStateException("Already finished");
        }
        typeProperty.f = 2;
        entityBuilder.c(9, "manufacturer").a(7, 1082394941753694679L);
        entityBuilder.b();
        entityBuilder.a();
        entityBuilder.i = true;

        // write the entity table into the model's flat buffer
        a flatBuilder = modelBuilder.a;
        int nameOffset = flatBuilder.f(entityBuilder.a);
        int propertiesOffset = modelBuilder.a(entityBuilder.b);
        ArrayList relationOffsets = entityBuilder.c;
        // An empty relation list yields offset 0, and the relations field is then left out of the
        // table.
        int relationsOffset;
        if (relationOffsets.isEmpty()) {
            relationsOffset = 0;
        } else {
            relationsOffset = modelBuilder.a(relationOffsets);
        }
        flatBuilder.m(7);
        flatBuilder.c(1, nameOffset);
        flatBuilder.c(2, propertiesOffset);
        if (relationsOffset != 0) {
            flatBuilder.c(4, relationsOffset);
        }
        Integer entityId = entityBuilder.d;
        // The id pair is written only when both id and uid are set. Otherwise the field is absent.
        if (entityId != null && entityBuilder.e != null) {
            flatBuilder.e(0, i0_2.n(flatBuilder, entityId.intValue(), entityBuilder.e));
        }
        Integer lastPropertyId = entityBuilder.f;
        if (lastPropertyId != null) {
            flatBuilder.e(3, i0_2.n(flatBuilder, lastPropertyId.intValue(), entityBuilder.g));
        }
        modelBuilder.b.add(Integer.valueOf(flatBuilder.g()));
    }

    /**
     * Builds the serialized model that builder() hands to BoxStoreBuilder. It runs again on every
     * builder() call.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // last entity, index and relation ids/uids
        modelBuilder.c = 1;
        // The last-entity pair equals DeviceHistory's own id 1 and uid. Index and relation ids
        // stay 0 because the entity has neither.
        modelBuilder.d = 458567279439468894L;
        modelBuilder.e = 0;
        modelBuilder.f = 0L;
        modelBuilder.g = 0;
        modelBuilder.h = 0L;
        buildEntityDeviceHistory(modelBuilder);

        // write the model table and finish the flat buffer
        a flatBuilder = modelBuilder.a;
        int nameOffset = flatBuilder.f("default");
        int entitiesOffset = modelBuilder.a(modelBuilder.b);
        flatBuilder.m(9);
        flatBuilder.c(1, nameOffset);
        flatBuilder.a(0, (int) 2L);
        flatBuilder.b(2, 1L);
        flatBuilder.c(3, entitiesOffset);
        Integer lastEntityId = modelBuilder.c;
        if (lastEntityId != null) {
            flatBuilder.e(4, i0_2.n(flatBuilder, lastEntityId.intValue(), modelBuilder.d));
        }
        Integer lastIndexId = modelBuilder.e;
        if (lastIndexId != null) {
            flatBuilder.e(5, i0_2.n(flatBuilder, lastIndexId.intValue(), modelBuilder.f));
        }
        Integer lastRelationId = modelBuilder.g;
        if (lastRelationId != null) {
            flatBuilder.e(7, i0_2.n(flatBuilder, lastRelationId.intValue(), modelBuilder.h));
        }
        int modelOffset = flatBuilder.g();
        flatBuilder.i(flatBuilder.c, 4);
        flatBuilder.i(4, 0);
        flatBuilder.j(flatBuilder.h() - modelOffset + 4);
        ((Buffer) flatBuilder.a).position(flatBuilder.b);
        flatBuilder.g = true;
        return flatBuilder.k();
    }

    /**
     * Creates a BoxStoreBuilder with the generated ObjectBox model setup.
     */
    public static BoxStoreBuilder builder() {
        // The model bytes and the entity info added below describe the same single entity, so they
        // must change together.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        DeviceHistory_ deviceHistoryInfo = DeviceHistory_.__INSTANCE;
        builder.h.add(deviceHistoryInfo);
        return builder;
    }
}
