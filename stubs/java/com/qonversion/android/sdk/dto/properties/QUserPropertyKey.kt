// Stands in for com.qonversion.android.sdk.dto.properties.QUserPropertyKey (Qonversion SDK, not
// served).
package com.qonversion.android.sdk.dto.properties

enum class QUserPropertyKey {
    AdvertisingId,
    FirebaseAppInstanceId
}
