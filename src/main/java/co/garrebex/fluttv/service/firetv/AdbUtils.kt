package co.garrebex.fluttv.service.firetv

import java.io.File
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

/**
 * The RSA key pair this phone signs network-ADB connections with (Fire TV and Google TV), kept in
 * the app's files directory.
 */
object AdbUtils {
    private const val PUBLIC_KEY_NAME = "public.key"
    private const val PRIVATE_KEY_NAME = "private.key"

    /**
     * The stored key pair, or null when none is stored or the files can't be read.
     */
    fun readCryptoConfig(dataDir: File): KeyPair? {
        val publicFile = File(dataDir, PUBLIC_KEY_NAME)
        val privateFile = File(dataDir, PRIVATE_KEY_NAME)
        if (!publicFile.exists() || !privateFile.exists()) return null
        return try {
            val factory = KeyFactory.getInstance("RSA")
            KeyPair(
                factory.generatePublic(X509EncodedKeySpec(publicFile.readBytes())),
                factory.generatePrivate(PKCS8EncodedKeySpec(privateFile.readBytes()))
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Makes a new 2048-bit key pair and stores it, replacing any stored one.
     */
    fun writeNewCryptoConfig(dataDir: File): KeyPair? {
        return try {
            val generator = KeyPairGenerator.getInstance("RSA")
            generator.initialize(2048)
            val pair = generator.generateKeyPair()
            File(dataDir, PUBLIC_KEY_NAME).writeBytes(pair.public.encoded)
            File(dataDir, PRIVATE_KEY_NAME).writeBytes(pair.private.encoded)
            pair
        } catch (e: Exception) {
            null
        }
    }
}
