package co.garrebex.mlstorekit

/**
 * Connection status of the store kit: valid once billing setup has finished, with the last error
 * message otherwise.
 */
class MLStoreKitStatus {
    private var readyToUse = false

    var errorMsg: String = ""

    fun setReadyToUse() {
        readyToUse = true
        errorMsg = ""
    }

    fun isValid(): Boolean = readyToUse
}
