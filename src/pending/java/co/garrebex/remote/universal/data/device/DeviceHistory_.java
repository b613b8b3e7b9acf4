package co.garrebex.remote.universal.data.device;

import co.garrebex.fluttv.service.DeviceType;
import co.garrebex.remote.universal.database.ObjectBoxConvert;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import sc.a;
import sc.b_2;

/**
 * Static metadata for the DeviceHistory entity. DeviceHistoryCursor and MyObjectBox depend on the
 * numbers here matching.
 */
public final class DeviceHistory_ implements EntityInfo {

    public static final Class<DeviceHistory> __ENTITY_CLASS = DeviceHistory.class;

    public static final String __DB_NAME = "DeviceHistory";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "DeviceHistory";

    public static final DeviceHistory_ __INSTANCE = new DeviceHistory_();

    /**
     * The 1 here matches the id given to idBoxStore in MyObjectBox.
     */
    public static final Property idBoxStore =
            new Property(1, "idBoxStore", "idBoxStore", null, null);

    /**
     * The second number matches the id given to the same property in MyObjectBox (deviceName 2,
     * ipAddress 5, deviceConnect 3, manufacturer 7). Change both together.
     */
    public static final Property deviceName =
            new Property(1, 2, "deviceName");

    public static final Property ipAddress =
            new Property(2, 5, "ipAddress");

    public static final Property deviceConnect =
            new Property(3, 3, "deviceConnect");

    /**
     * Declared with the converter and enum class so that stored values map back to DeviceType. The
     * 6 matches MyObjectBox.
     */
    public static final Property deviceType =
            new Property(6, "deviceType", "deviceType", ObjectBoxConvert.DeviceTypeConverter.class, DeviceType.class);
    public static final Property manufacturer =
            new Property(5, 7, "manufacturer");

    public static final Property[] __ALL_PROPERTIES = {
            idBoxStore,
            deviceName,
            ipAddress,
            deviceConnect,
            deviceType,
            manufacturer,
    };

    public static final Property __ID_PROPERTY = idBoxStore;

    static final DeviceHistoryIdGetter __ID_GETTER = new DeviceHistoryIdGetter();

    public static final class DeviceHistoryIdGetter implements b_2 {
        public long getId(Object object) {
            return getId((DeviceHistory) object);
        }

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
        // This literal 1 must stay equal to __ENTITY_ID and to the entity id set in MyObjectBox.
        return 1;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }


    @Override
    public a getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public b_2 getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Declared last, but it is only read through getCursorFactory, after class initialization has
     * finished.
     */
    public static final a __CURSOR_FACTORY = new DeviceHistoryCursor.Factory();

}
