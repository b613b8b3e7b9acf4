/*
 * Describes the DeviceHistory entity to ObjectBox: its name, entity id, six Property descriptors,
 * which one is the id, how to read an id from an object, and which cursor factory writes it. The
 * single __INSTANCE is passed to every Property as its owner. DeviceHistoryCursor reads the
 * property ids and the id getter from the static fields here.
 */
package co.garrebex.remote.universal.data.device;

import co.garrebex.fluttv.service.DeviceType;
import co.garrebex.remote.universal.database.ObjectBoxConvert;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DeviceHistory_ implements EntityInfo<DeviceHistory> {

    public static final Class<DeviceHistory> __ENTITY_CLASS = DeviceHistory.class;

    public static final String __DB_NAME = "DeviceHistory";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "DeviceHistory";

    public static final DeviceHistory_ __INSTANCE = new DeviceHistory_();

    /**
     * The arguments are owner, ordinal, model id, Java type and name; true marks idBoxStore as the
     * id property, stored as a long.
     */
    public static final Property<DeviceHistory> idBoxStore =
            new Property<>(__INSTANCE, 0, 1, long.class, "idBoxStore", true, "idBoxStore");

    public static final Property<DeviceHistory> deviceName =
            new Property<>(__INSTANCE, 1, 2, String.class, "deviceName");

    /**
     * Ordinal 2 but model id 5: ordinals follow the order of __ALL_PROPERTIES, while ids must
     * match the ones given in MyObjectBox.
     */
    public static final Property<DeviceHistory> ipAddress =
            new Property<>(__INSTANCE, 2, 5, String.class, "ipAddress");

    public static final Property<DeviceHistory> deviceConnect =
            new Property<>(__INSTANCE, 3, 3, String.class, "deviceConnect");

    /**
     * The column is stored as a String; the converter class and DeviceType let ObjectBox map
     * between DeviceType values and that string.
     */
    public static final Property<DeviceHistory> deviceType =
            new Property<>(__INSTANCE, 4, 6, String.class, "deviceType", false, "deviceType", ObjectBoxConvert.DeviceTypeConverter.class, DeviceType.class);
    public static final Property<DeviceHistory> manufacturer =
            new Property<>(__INSTANCE, 5, 7, String.class, "manufacturer");

    /**
     * Array order must match each property's ordinal, 0 to 5.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DeviceHistory>[] __ALL_PROPERTIES = new Property[]{
            idBoxStore,
            deviceName,
            ipAddress,
            deviceConnect,
            deviceType,
            manufacturer,
    };

    public static final Property<DeviceHistory> __ID_PROPERTY = idBoxStore;

    /**
     * A shared, stateless id reader, also held by DeviceHistoryCursor as ID_GETTER.
     */
    static final DeviceHistoryIdGetter __ID_GETTER = new DeviceHistoryIdGetter();

    public static final class DeviceHistoryIdGetter implements IdGetter<DeviceHistory> {
        @Override
        public long getId(DeviceHistory object) {
            return object.getIdBoxStore();
        }
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<DeviceHistory> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Returns __DB_NAME, which holds the same text as __ENTITY_NAME.
     */
    public String getEntityName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        // Same value as __ENTITY_ID and as the entity id 1 set in MyObjectBox.
        return 1;
    }

    public Property<DeviceHistory> getIdProperty() {
        return __ID_PROPERTY;
    }


    @Override
    public CursorFactory<DeviceHistory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<DeviceHistory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<DeviceHistory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * One factory shared by all callers; each createCursor call returns a new DeviceHistoryCursor.
     */
    public static final CursorFactory<DeviceHistory> __CURSOR_FACTORY = new DeviceHistoryCursor.Factory();

}
