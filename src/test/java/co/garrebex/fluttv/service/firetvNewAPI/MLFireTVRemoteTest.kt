package co.garrebex.fluttv.service.firetvNewAPI

import android.app.Application
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.FireTvServer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MLFireTVRemoteTest {
    private lateinit var tv: FireTvServer

    @Before
    fun startTv() {
        tv = FireTvServer()
        System.setProperty(MLFTVAction.PORT_PROPERTY, tv.port.toString())
        System.setProperty(MLFTVAction.DIAL_PORT_PROPERTY, tv.dialPort.toString())
    }

    @After
    fun stopTv() {
        tv.close()
    }

    /** Sends the action and waits for the TV's answer: (body, success). */
    private fun MLFireTVRemote.call(action: MLFTVAction): Pair<String?, Boolean> {
        val answer = CompletableFuture<Pair<String?, Boolean>>()
        sendAction(action, object : IMLFireTVResult {
            override fun finished(json: String?, isSuccess: Boolean) {
                answer.complete(json to isSuccess)
            }
        })
        return answer.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun pairsByPinReusesTheTokenAndSendsKeysTextAndAppLaunchInOrder() {
        val remote = MLFireTVRemote("127.0.0.1")
        remote.setCertificate(null)
        assertTrue(remote.call(MLFTVAction.ON()).second)
        // Not paired yet: the app list is refused, so the TV is asked to show a PIN.
        assertFalse(remote.call(MLFTVAction.APPS()).second)
        assertTrue(remote.call(MLFTVAction.SHOW_CODE()).second)
        val pin = tv.pin!!

        val (verified, ok) = remote.call(MLFTVAction.VERIFY(pin))
        assertTrue(ok)
        val token = JSONObject(verified!!).getString("description")
        assertEquals(tv.clientTokens.single(), token)
        assertEquals(token, remote.getCertificate()?.clientToken)

        // Reconnecting with the kept certificate needs no new PIN.
        val again = MLFireTVRemote("127.0.0.1")
        again.setCertificate(MLFireTVCertificate("0987654321", token))
        assertTrue(again.call(MLFTVAction.ON()).second)
        val (apps, listed) = again.call(MLFTVAction.APPS())
        assertTrue(listed)
        assertTrue(apps!!.contains("com.netflix.ninja"))
        assertEquals(1, tv.pinShown)

        for (action in listOf(
            MLFTVAction.DPAD_UP(), MLFTVAction.DPAD_RIGHT(), MLFTVAction.SELECT(),
            MLFTVAction.KEYBOARD("hello tv"), MLFTVAction.OPEN_APP("com.netflix.ninja")
        )) {
            assertTrue(action.toString(), again.call(action).second)
        }
        assertEquals(
            listOf(
                "on", "on", "action:dpad_up", "action:dpad_right", "action:select",
                "text:hello tv", "app:com.netflix.ninja"
            ),
            tv.received
        )
    }

    @Test
    fun aWrongPinIsRefusedAndLeavesTheRemoteUnpaired() {
        val remote = MLFireTVRemote("127.0.0.1")
        assertTrue(remote.call(MLFTVAction.SHOW_CODE()).second)
        val wrong = if (tv.pin == "0000") "1111" else "0000"

        assertFalse(remote.call(MLFTVAction.VERIFY(wrong)).second)
        assertNull(remote.getCertificate())
        assertTrue(tv.clientTokens.isEmpty())
        assertFalse(remote.call(MLFTVAction.SELECT()).second)
        assertTrue(tv.received.isEmpty())
    }

    @Test
    fun pressAndReleaseAreSentAsSeparateKeyActions() {
        val remote = MLFireTVRemote("127.0.0.1")
        remote.call(MLFTVAction.SHOW_CODE())
        remote.call(MLFTVAction.VERIFY(tv.pin!!))

        assertTrue(remote.call(MLFTVAction.HOME(MLFireTVActionKey.DOWN)).second)
        assertTrue(remote.call(MLFTVAction.HOME(MLFireTVActionKey.UP)).second)
        assertEquals(listOf("action:home:keyDown", "action:home:keyUp"), tv.received)
    }
}
