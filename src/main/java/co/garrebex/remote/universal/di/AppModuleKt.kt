/*
 * Holds the cast service ID that providerConnectSDK passes to ConnectSDKProvider.
 */
package co.garrebex.remote.universal.di

internal const val CAST_SERVICE_ID = "DEA3B29F"
