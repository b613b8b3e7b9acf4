/*
 * Reads the device's current Wi-Fi IPv4 address from WifiManager and formats it as dotted-quad
 * text.
 */
package co.garrebex.remote.universal.util

import android.content.Context
import android.net.wifi.WifiManager
import android.text.format.Formatter

object Network {
    fun getIpAddress(context: Context): String {
        val wifiManager =
            context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return Formatter.formatIpAddress(wifiManager.connectionInfo.ipAddress)

    }
}
