/*
 * Records a device the app has connected to as an ObjectBox entity, with Gson mapping its fields
 * to snake_case JSON keys.
 */
package co.garrebex.remote.universal.data.device

import co.garrebex.fluttv.service.DeviceType

import com.google.gson.annotations.SerializedName

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * An idBoxStore of 0 marks a new object, so ObjectBox assigns the id when it is first stored.
 */
@Entity
data class DeviceHistory(
    @Id
    var idBoxStore: Long = 0,
    @field:SerializedName("device_name")
    val deviceName: String?,
    @field:SerializedName("ip_address")
    val ipAddress: String?,
    @field:SerializedName("device_connect")
    val deviceConnect: String?,
    @field:SerializedName("device_type")
    val deviceType: DeviceType? = null,
    @field:SerializedName("manufacturer")
    val manufacturer: String?
)
