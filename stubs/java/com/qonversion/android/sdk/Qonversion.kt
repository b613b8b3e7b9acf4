// Stands in for the Qonversion SDK (com.qonversion.android.sdk), which is not served. Only the
// members the app calls. There is no Qonversion server here: user properties are kept in memory.
package com.qonversion.android.sdk

import android.content.Context
import com.qonversion.android.sdk.dto.QLaunchMode
import com.qonversion.android.sdk.dto.properties.QUserPropertyKey

interface Qonversion {
    fun setUserProperty(key: QUserPropertyKey, value: String)

    companion object {
        private var instance: Qonversion? = null

        /**
         * Like the SDK, reading it before initialize is an error.
         */
        @JvmStatic
        val shared: Qonversion
            get() = instance ?: throw IllegalStateException("Qonversion has not been initialized")

        @JvmStatic
        fun initialize(config: QonversionConfig): Qonversion =
            LocalQonversion(config).also { instance = it }
    }
}

internal class LocalQonversion(val config: QonversionConfig) : Qonversion {
    val userProperties = mutableMapOf<QUserPropertyKey, String>()

    override fun setUserProperty(key: QUserPropertyKey, value: String) {
        userProperties[key] = value
    }
}

class QonversionConfig private constructor(
    val context: Context,
    val projectKey: String,
    val launchMode: QLaunchMode,
) {
    class Builder(
        private val context: Context,
        private val projectKey: String,
        private val launchMode: QLaunchMode,
    ) {
        fun build() = QonversionConfig(context, projectKey, launchMode)
    }
}
