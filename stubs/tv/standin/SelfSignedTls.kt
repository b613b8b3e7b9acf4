// Stand-in TLS for the stand-in TVs that serve HTTPS (Vizio, Fire TV): a self-signed certificate for
// 127.0.0.1, made once per run with the JDK's keytool into a temporary PKCS12 store.
package standin

import java.io.File
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object SelfSignedTls {
    private const val PASSWORD = "standin"

    val sslContext: SSLContext by lazy {
        val store = File.createTempFile("standin-tv", ".p12").apply { delete(); deleteOnExit() }
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val process = ProcessBuilder(
            keytool, "-genkeypair", "-alias", "tv", "-keyalg", "RSA", "-keysize", "2048",
            "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
            "-storetype", "PKCS12", "-keystore", store.path,
            "-storepass", PASSWORD, "-keypass", PASSWORD
        ).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor(60, TimeUnit.SECONDS) && process.exitValue() == 0) { "keytool failed: $output" }
        val keyStore = KeyStore.getInstance("PKCS12").apply {
            store.inputStream().use { load(it, PASSWORD.toCharArray()) }
        }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply {
            init(keyStore, PASSWORD.toCharArray())
        }
        SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    }
}
