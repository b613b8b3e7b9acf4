package co.garrebex.remote.universal.data.cast

/**
 * One feature entry; subTitle and isVip are optional, defaulting to null and false.
 */
data class FunctionData(
    val type: CastType,
    val title: Int,
    val subTitle: Int? = null,
    val res: Int,
    val isVip: Boolean = false,
)
