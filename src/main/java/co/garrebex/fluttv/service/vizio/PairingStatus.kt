/*
 * A fixed set of pairing result strings; replies are compared with each object's value.
 */
package co.garrebex.fluttv.service.vizio

sealed class PairingStatus(val value: String) {

    object Success : PairingStatus("SUCCESS")
    object Blocked : PairingStatus("BLOCKED")
    object Denied : PairingStatus("PAIRING_DENIED")
    object TooMany : PairingStatus("TOO_MANY_PAIRED_DEVICES")
}
