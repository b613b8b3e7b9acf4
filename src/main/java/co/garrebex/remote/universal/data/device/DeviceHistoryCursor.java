/*
 * Writes DeviceHistory objects into the ObjectBox store through native cursor calls. put reads
 * each field and skips nulls. It turns the DeviceType into its stored string with the converter,
 * then sends the six fields in two collect calls; the second call returns the record id. Property
 * ids come from DeviceHistory_, and Factory lets the store build a cursor bound to a transaction.
 */
package co.garrebex.remote.universal.data.device;

import co.garrebex.fluttv.service.DeviceType;
import co.garrebex.remote.universal.database.ObjectBoxConvert;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DeviceHistoryCursor extends Cursor<DeviceHistory> {
    private static final DeviceHistory_.DeviceHistoryIdGetter ID_GETTER = DeviceHistory_.__ID_GETTER;

    private final ObjectBoxConvert.DeviceTypeConverter deviceTypeConverter = new ObjectBoxConvert.DeviceTypeConverter();

    /**
     * These are model property ids, not ordinals: ipAddress is sent under id 5 although it is the
     * third property.
     */
    private static final int __ID_deviceName = DeviceHistory_.deviceName.id;
    private static final int __ID_ipAddress = DeviceHistory_.ipAddress.id;
    private static final int __ID_deviceConnect = DeviceHistory_.deviceConnect.id;
    private static final int __ID_deviceType = DeviceHistory_.deviceType.id;
    private static final int __ID_manufacturer = DeviceHistory_.manufacturer.id;

    public DeviceHistoryCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
        super(tx, cursorHandle, DeviceHistory_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DeviceHistory entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DeviceHistory entity) {
        String deviceName = entity.getDeviceName();
        // A property id of 0 marks the slot unused, so a null deviceName is left out of the record
        // instead of being written.
        int __id1 = deviceName != null ? __ID_deviceName : 0;
        String ipAddress = entity.getIpAddress();
        int __id5 = ipAddress != null ? __ID_ipAddress : 0;
        String deviceConnect = entity.getDeviceConnect();
        int __id3 = deviceConnect != null ? __ID_deviceConnect : 0;
        DeviceType deviceType = entity.getDeviceType();
        int __id6 = deviceType != null ? __ID_deviceType : 0;
        // The converter only runs for a non-null type; otherwise the slot carries id 0 and null.
        String deviceTypeValue = __id6 != 0 ? deviceTypeConverter.convertToDatabaseValue(deviceType) : null;

        // The first of two calls passes key 0 and flag 1 to open the put, and fills all four
        // string slots this variant offers.
        collect400000(this.cursor, 0, 1,
                __id1, deviceName, __id5, ipAddress,
                __id3, deviceConnect, __id6, deviceTypeValue);

        String manufacturer = entity.getManufacturer();
        int __id7 = manufacturer != null ? __ID_manufacturer : 0;

        // The closing call passes flag 2 and the current id, which is 0 for an unsaved entity, and
        // gets back the stored id. Only its first string slot is used; the rest carry id 0.
        long idBoxStore = collect313311(this.cursor, entity.getIdBoxStore(), 2,
                __id7, manufacturer,
                0, null,
                0, null,
                0, null,
                0, 0L,
                0, 0L,
                0, 0L,
                0, 0,
                0, 0,
                0, 0,
                0, 0.0f,
                0, 0.0d);
        // Writing the id back makes a later put of the same object update this record.
        entity.setIdBoxStore(idBoxStore);

        return idBoxStore;
    }

    public static final class Factory implements CursorFactory<DeviceHistory> {
        @Override
        public Cursor<DeviceHistory> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DeviceHistoryCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
