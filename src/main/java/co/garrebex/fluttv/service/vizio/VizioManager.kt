package co.garrebex.fluttv.service.vizio

import android.content.Context

/**
 * open throws if fileName is not an asset.
 */
fun loadJSONFromAsset(fileName: String, context: Context): String {
    val assetManager = context.assets
    val stream = assetManager.open(fileName)
    val buffer = ByteArray(stream.available())
    stream.read(buffer)
    stream.close()
    return String(buffer, Charsets.UTF_8)
}

/**
 * A length of 0 or less gives an empty string; each character comes from 62 letters and digits.
 */
fun generateRandomString(length: Int): String { return (1..length)
        .map { ( "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789").random() }.joinToString("") }
