package co.garrebex.mlsearchkit.mlsearch.models

/** The User-Agent header a search page is fetched with. */
enum class MLCustomUserAgent(val userAgent: String) {
    NORMAL(
        "Mozilla/5.0 (Linux; Android 14; Pixel 7) AppleWebKit/537.36 (KHTML, like Gecko) " +
            "Chrome/120.0.0.0 Mobile Safari/537.36"
    )
}
