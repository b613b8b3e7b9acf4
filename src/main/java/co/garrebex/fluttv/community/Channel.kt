package co.garrebex.fluttv.community

/**
 * An app installed on the TV, as a brand repository lists it.
 */
data class Channel(
    val id: String,
    val name: String,
    val icon: String
) {
    fun toTVApp(): Community.TVApp = Community.TVApp(id, name, icon)
}
