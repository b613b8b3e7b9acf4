package co.garrebex.mlsearchkit.mlsearch.models

/** What fetching the next page of a search needs: its address, parameters and token. */
data class MLGoogleSearchContinuationRequest(
    val type: MLGoogleSearchType,
    val requestURL: String,
    var joinParams: String,
    val jsonParams: HashMap<String, Any?>?,
    val token: String?
)
