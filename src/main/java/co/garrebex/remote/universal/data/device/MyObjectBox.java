package co.garrebex.remote.universal.data.device;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.ModelBuilder.PropertyBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * A generated class that can be used to initialize ObjectBox and obtain {@link BoxStoreBuilder}s.
 */
public class MyObjectBox {
    /**
     * Adds DeviceHistory to the model. Its ids and uids must agree with DeviceHistory_ and with
     * the last-entity values in getModel.
     */
    private static void buildEntityDeviceHistory(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("DeviceHistory");
        // entity id/uid, then last property id/uid
        entityBuilder.id(1, 458567279439468894L);
        // The last-property pair repeats manufacturer's id 7 and its uid, since 7 is the highest
        // property id in use.
        entityBuilder.lastPropertyId(7, 1082394941753694679L);
        // Only idBoxStore and deviceType get an extra setting after their ids are assigned.
        PropertyBuilder idProperty = entityBuilder.property("idBoxStore", PropertyType.Long);
        idProperty.id(1, 5141937334056377175L);
        idProperty.flags(PropertyFlags.ID);
        entityBuilder.property("deviceName", PropertyType.String).id(2, 4463740052684303559L);
        entityBuilder.property("ipAddress", PropertyType.String).id(5, 1548429154611109666L);
        entityBuilder.property("deviceConnect", PropertyType.String).id(3, 1928762825127619524L);
        // deviceType uses the same type number as the string properties, matching the String the
        // converter produces in DeviceHistoryCursor.
        PropertyBuilder typeProperty = entityBuilder.property("deviceType", PropertyType.String);
        typeProperty.id(6, 9028536026048306456L);
        typeProperty.flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("manufacturer", PropertyType.String).id(7, 1082394941753694679L);
        // writes the entity table into the model's flat buffer
        entityBuilder.entityDone();
    }

    /**
     * Builds the serialized model that builder() hands to BoxStoreBuilder. It runs again on every
     * builder() call.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // last entity, index and relation ids/uids
        // The last-entity pair equals DeviceHistory's own id 1 and uid. Index and relation ids
        // stay 0 because the entity has neither.
        modelBuilder.lastEntityId(1, 458567279439468894L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityDeviceHistory(modelBuilder);

        // write the model table and finish the flat buffer
        return modelBuilder.build();
    }

    /**
     * Creates a BoxStoreBuilder with the generated ObjectBox model setup.
     */
    public static BoxStoreBuilder builder() {
        // The model bytes and the entity info added below describe the same single entity, so they
        // must change together.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DeviceHistory_.__INSTANCE);
        return builder;
    }
}
