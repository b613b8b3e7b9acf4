package co.garrebex.remote.universal.navigation

import android.os.Bundle
import kotlinx.serialization.Serializable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Serializable
data class Arg(val ip: String, val name: String)

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DataNavTypeTest {
    private val type = DataNavType(Arg.serializer())

    @Test
    fun argumentTravelsThroughBundleAsJson() {
        val bundle = Bundle()
        type.put(bundle, "arg", Arg("127.0.0.1", "Living room"))
        assertEquals("{\"ip\":\"127.0.0.1\",\"name\":\"Living room\"}", bundle.getString("arg"))
        assertEquals(Arg("127.0.0.1", "Living room"), type.get(bundle, "arg"))
        assertNull(type.get(bundle, "missing"))
    }

    @Test
    fun dataRouteKeepsSlashesOutOfThePath() {
        assertEquals("home_screen/{\"ip\":\"a-Sep-b\",\"name\":\"n\"}",
            ScreenName.HomeScreen.extensionDataRouter(Arg("a/b", "n")))
        assertEquals("home_screen?parametersArg={parametersArg}", ScreenName.HomeScreen.extensionRouter())
    }
}
