package co.garrebex.mlsearchkit.mlsearch.models

import java.net.URLEncoder

/**
 * A kind of search: the page address a query is fetched from ([buildQuery]) and the JavaScript
 * function ([funcName] in [funcCode]) that reads the results out of that page. The function gets
 * the page and the type's ordinal and returns {"data": [{id, thumbnail, url, ...}], "continuation": ...}
 * as a JSON string. The search address comes from the system property [ADDRESS_PROPERTY]
 * (default https://www.google.com), so a run can point it at a stand-in search server.
 */
enum class MLGoogleSearchType(private val path: String, val funcName: String, val funcCode: String) {
    IMAGE("/search?tbm=isch&q=", "parseImages", IMAGE_SCRIPT),
    LINKS_YOUTUBE("/search?q=site%3Ayoutube.com+", "parseNothing", NO_RESULTS_SCRIPT),
    YOUTUBE("https://www.youtube.com/results?search_query=", "parseNothing", NO_RESULTS_SCRIPT),
    YOUTUBE_TRENDING("https://www.youtube.com/feed/trending?q=", "parseNothing", NO_RESULTS_SCRIPT),
    SOUND_CLOUD("https://soundcloud.com/search?q=", "parseNothing", NO_RESULTS_SCRIPT);

    fun buildQuery(query: String): String {
        val encoded = URLEncoder.encode(query, "UTF-8")
        val base = if (path.startsWith("http")) "" else System.getProperty(ADDRESS_PROPERTY, "https://www.google.com")
        return base + path + encoded
    }

    companion object {
        const val ADDRESS_PROPERTY = "mlsearch.google.address"
    }
}

/**
 * An image results page carries each result as a thumbnail entry ["https://encrypted-tbn...",h,w]
 * followed by the full image ["https://...",h,w], then the result's {"2003":[null,id,site,title..]}.
 */
private const val IMAGE_SCRIPT = """
function parseImages(html, type) {
  var entry = /\["(https?:\/\/[^"]+?)",(\d+),(\d+)\]/g;
  var info = /"2003":\[null,"([^"]*)","([^"]*)","([^"]*)"/;
  var data = [];
  var thumb = null;
  var m;
  while ((m = entry.exec(html)) !== null) {
    var url = m[1].replace(/\\u003d/g, "=").replace(/\\u0026/g, "&");
    var resolution = m[3] + "x" + m[2];
    if (url.indexOf("encrypted-tbn") >= 0) {
      thumb = { url: url, resolution: resolution };
      continue;
    }
    if (thumb === null) continue;
    var item = { id: String(data.length), thumbnail: thumb.url, url: url, resolution: resolution,
      resolutionThumb: thumb.resolution, site: "", title: "" };
    var about = info.exec(html.substring(entry.lastIndex, entry.lastIndex + 4000));
    if (about !== null) {
      item.id = about[1];
      item.site = about[2];
      item.title = about[3];
    }
    data.push(item);
    thumb = null;
  }
  return JSON.stringify({ data: data });
}
"""

/** The app searches images only; the other kinds read nothing out of their pages. */
private const val NO_RESULTS_SCRIPT = """
function parseNothing(html, type) {
  return JSON.stringify({ data: [] });
}
"""
