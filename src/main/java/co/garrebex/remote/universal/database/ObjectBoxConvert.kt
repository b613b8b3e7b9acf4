/*
 * Stores a DeviceType property as Gson JSON text and reads it back the same way, with a null
 * column value read as DeviceType.NONE.
 */
package co.garrebex.remote.universal.database

import co.garrebex.fluttv.service.DeviceType

import com.google.gson.Gson

import io.objectbox.converter.PropertyConverter

object ObjectBoxConvert {

    val gson = Gson()

    class DeviceTypeConverter : PropertyConverter<DeviceType, String> {
        override fun convertToDatabaseValue(entityProperty: DeviceType?): String {
            return gson.toJson(entityProperty)
        }

        override fun convertToEntityProperty(databaseValue: String?): DeviceType {
            if (databaseValue == null) {
                return DeviceType.NONE
            }
            return gson.fromJson(databaseValue, DeviceType::class.java)
        }

    }
}
