// Stands in for com.google.android.gms.ads.initialization (Google Mobile Ads SDK, not served).
package com.google.android.gms.ads.initialization

interface AdapterStatus

interface InitializationStatus {
    val adapterStatusMap: Map<String, AdapterStatus>
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
