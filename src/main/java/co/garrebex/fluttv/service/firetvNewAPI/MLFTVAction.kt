package co.garrebex.fluttv.service.firetvNewAPI

import org.json.JSONObject

/**
 * One call of the Fire TV remote REST API: its HTTP method, its address with "%s" where the TV's IP
 * goes, and its JSON body. ON wakes the remote service over DIAL (plain HTTP); the rest go to the
 * HTTPS API. The ports can be pointed elsewhere with the system properties fluttv.firetv.port and
 * fluttv.firetv.dialPort.
 */
sealed class MLFTVAction(
    val method: String,
    private val path: String,
    val params: JSONObject? = null,
    private val https: Boolean = true
) {
    fun getPathNotIP(): String =
        if (https) "https://%s:${System.getProperty(PORT_PROPERTY, "8080")}$path"
        else "http://%s:${System.getProperty(DIAL_PORT_PROPERTY, "8009")}$path"

    override fun toString(): String = "${javaClass.simpleName} $method $path ${params ?: ""}"

    class ON : MLFTVAction("POST", "/apps/FireTVRemote", https = false)
    class APPS : MLFTVAction("GET", "/v1/FireTV/apps")
    class SHOW_CODE : MLFTVAction("POST", "/v1/FireTV/pin/display", JSONObject().put("friendlyName", FRIENDLY_NAME))
    class VERIFY(pin: String) : MLFTVAction("POST", "/v1/FireTV/pin/verify", JSONObject().put("pin", pin))
    class OPEN_APP(packageName: String) : MLFTVAction("POST", "/v1/FireTV/app/$packageName")
    class SLEEP : MLFTVAction("POST", "/v1/FireTV?action=sleep")
    class DPAD_UP(key: MLFireTVActionKey = MLFireTVActionKey.DOWN_UP) : MLFTVAction("POST", "/v1/FireTV?action=dpad_up", keyBody(key))
    class DPAD_DOWN(key: MLFireTVActionKey = MLFireTVActionKey.DOWN_UP) : MLFTVAction("POST", "/v1/FireTV?action=dpad_down", keyBody(key))
    class DPAD_LEFT(key: MLFireTVActionKey = MLFireTVActionKey.DOWN_UP) : MLFTVAction("POST", "/v1/FireTV?action=dpad_left", keyBody(key))
    class DPAD_RIGHT(key: MLFireTVActionKey = MLFireTVActionKey.DOWN_UP) : MLFTVAction("POST", "/v1/FireTV?action=dpad_right", keyBody(key))
    class SELECT : MLFTVAction("POST", "/v1/FireTV?action=select")
    class BACK : MLFTVAction("POST", "/v1/FireTV?action=back")
    class MENU : MLFTVAction("POST", "/v1/FireTV?action=menu")
    class SETTINGS : MLFTVAction("POST", "/v1/FireTV/settings")
    class HOME(key: MLFireTVActionKey = MLFireTVActionKey.DOWN_UP) : MLFTVAction("POST", "/v1/FireTV?action=home", keyBody(key))
    class VOLUME_UP(key: MLFireTVActionKey = MLFireTVActionKey.DOWN_UP) : MLFTVAction("POST", "/v1/FireTV?action=volume_up", keyBody(key))
    class VOLUME_DOWN(key: MLFireTVActionKey = MLFireTVActionKey.DOWN_UP) : MLFTVAction("POST", "/v1/FireTV?action=volume_down", keyBody(key))
    class MUTE : MLFTVAction("POST", "/v1/FireTV?action=mute")
    class PLAY : MLFTVAction("POST", "/v1/media?action=play")
    class FORWARD_SCAN(seconds: Int) : MLFTVAction("POST", "/v1/media?action=scan", scanBody("forward", seconds))
    class BACK_SCAN(seconds: Int) : MLFTVAction("POST", "/v1/media?action=scan", scanBody("back", seconds))
    /** Types the text into the focused field on the TV; "" only brings up the keyboard. */
    class KEYBOARD(text: String) : MLFTVAction("POST", "/v1/FireTV/text", JSONObject().put("text", text))

    companion object {
        const val PORT_PROPERTY = "fluttv.firetv.port"
        const val DIAL_PORT_PROPERTY = "fluttv.firetv.dialPort"
        private const val FRIENDLY_NAME = "Remote"

        /** DOWN_UP sends no body: the TV makes a whole press of it. */
        private fun keyBody(key: MLFireTVActionKey): JSONObject? = when (key) {
            MLFireTVActionKey.DOWN -> JSONObject().put("keyAction", JSONObject().put("keyActionType", "keyDown"))
            MLFireTVActionKey.UP -> JSONObject().put("keyAction", JSONObject().put("keyActionType", "keyUp"))
            MLFireTVActionKey.DOWN_UP -> null
        }

        private fun scanBody(direction: String, seconds: Int): JSONObject =
            JSONObject().put("direction", direction).put("durationInSeconds", seconds)
    }
}
