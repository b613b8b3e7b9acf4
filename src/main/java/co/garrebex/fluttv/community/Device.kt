package co.garrebex.fluttv.community

import co.garrebex.fluttv.service.DeviceType
import org.json.JSONObject

/**
 * A TV as the app sees it: what discovery reported for it, with the brand it was sorted into.
 * marshalled holds the Connect SDK device's own JSON, so a stored device can be rebuilt later.
 * Stored in the device history with Gson, so it is a plain class with fields.
 */
data class Device(
    val id: String,
    val name: String,
    val deviceType: DeviceType,
    val address: String,
    val port: String,
    val manufacturer: String,
    val serviceClass: String,
    val modelNumber: String,
    val modelName: String,
    val marshalled: JSONObject
) {
    /**
     * The short form used for brands whose discovery gives no manufacturer or service class.
     */
    constructor(
        id: String,
        name: String,
        deviceType: DeviceType,
        address: String,
        port: String,
        modelNumber: String,
        modelName: String,
        marshalled: JSONObject
    ) : this(id, name, deviceType, address, port, "", "", modelNumber, modelName, marshalled)
}
