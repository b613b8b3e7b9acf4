/*
 * Serializable certificate tied to a device IP; conversion to MLFireTVCertificate keeps the key
 * and token, dropping ip.
 */
package co.garrebex.remote.universal.data.model

import co.garrebex.fluttv.service.firetvNewAPI.MLFireTVCertificate
import kotlinx.serialization.Serializable

@Serializable
data class MLCertificate(val ip: String, val apiKey: String, val clientToken: String) {
    fun toMLFireTVCertificate(): MLFireTVCertificate {
        return MLFireTVCertificate(apiKey, clientToken)
    }
}
