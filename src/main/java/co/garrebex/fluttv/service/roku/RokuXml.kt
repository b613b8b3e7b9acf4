package co.garrebex.fluttv.service.roku

import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * The attributes of each element of an ECP reply, by element name; a later element of the same
 * name replaces an earlier one. For query/active-app this gives "app" -> {"id": "12", ...}.
 * Text that is not XML gives an empty map.
 */
internal fun getValueMap(xml: String): Map<String, Map<String, String>> {
    val result = mutableMapOf<String, Map<String, String>>()
    readElements(xml) { name, attributes, _ -> result[name] = attributes }
    return result
}

/**
 * For each element that has the attribute, its text -> the attribute's value. For query/apps
 * with "id" this gives app name -> app id.
 */
internal fun getValueMap(xml: String, attribute: String): Map<String, String> {
    val result = mutableMapOf<String, String>()
    readElements(xml) { _, attributes, text ->
        attributes[attribute]?.let { result[text] = it }
    }
    return result
}

private fun readElements(xml: String, onElement: (String, Map<String, String>, String) -> Unit) {
    try {
        val parser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(StringReader(xml))
        var name: String? = null
        var attributes: Map<String, String> = emptyMap()
        val text = StringBuilder()
        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    name = parser.name
                    attributes = (0 until parser.attributeCount).associate {
                        parser.getAttributeName(it) to parser.getAttributeValue(it)
                    }
                    text.setLength(0)
                }
                XmlPullParser.TEXT -> text.append(parser.text)
                XmlPullParser.END_TAG -> {
                    if (name == parser.name) {
                        onElement(parser.name, attributes, text.toString().trim())
                    }
                    name = null
                }
            }
            eventType = parser.next()
        }
    } catch (e: Exception) {
        // Not XML: what was read so far is kept.
    }
}
