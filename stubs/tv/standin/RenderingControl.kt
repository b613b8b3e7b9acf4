// A UPnP media renderer's RenderingControl service, as the Sony and Samsung stand-ins answer it
// (SOAP, no key, as UPnP has none): GetVolume, SetVolume, GetMute and SetMute, from its volume and
// mute. soapResponse and SOAP_FAULT are the SOAP envelopes the stand-ins' UPnP services answer with.
package standin

class RenderingControl {
    /** The TV's volume (0-100) and mute, as RenderingControl reads and sets them. */
    @Volatile
    var volume = 25

    @Volatile
    var mute = false

    /** The service entry naming it at the TV's address ([base], http://host:port), for a serviceList. */
    fun service(base: String) = "<service><serviceType>$RENDERING_CONTROL</serviceType>" +
            "<serviceId>urn:upnp-org:serviceId:RenderingControl</serviceId><controlURL>$base$CONTROL</controlURL></service>"

    /** One action, named by its SOAPAction header, with its body: the volume or mute set, or told, as (status, reply). */
    fun answer(soapAction: String, body: String): Pair<Int, String> {
        val action = soapAction.substringAfter('#').trim('"')
        fun argument(name: String) = Regex("<$name>([^<]*)</$name>").find(body)?.groupValues?.get(1)
        val out = when (action) {
            "GetVolume" -> "<CurrentVolume>$volume</CurrentVolume>"
            "SetVolume" -> "".also { volume = argument("DesiredVolume")!!.toInt() }
            "GetMute" -> "<CurrentMute>${if (mute) 1 else 0}</CurrentMute>"
            "SetMute" -> "".also { mute = argument("DesiredMute") == "1" }
            else -> return 500 to SOAP_FAULT
        }
        return 200 to soapResponse(RENDERING_CONTROL, action, out)
    }

    companion object {
        const val CONTROL = "/upnp/control/RenderingControl"
        const val RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1"
    }
}

/** The answer to a UPnP service's (of [type]) [action], with its out arguments. */
fun soapResponse(type: String, action: String, out: String) = "<?xml version=\"1.0\"?><s:Envelope " +
        "xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:${action}Response xmlns:u=\"$type\">$out" +
        "</u:${action}Response></s:Body></s:Envelope>"

/** A UPnP service's answer to an action it lacks. */
const val SOAP_FAULT = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>" +
        "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring></s:Fault></s:Body></s:Envelope>"
