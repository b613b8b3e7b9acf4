package co.garrebex.remote.universal.data.cast

import android.Manifest
import android.os.Build
import co.garrebex.remote.universal.data.model.media.MediaType

/**
 * One feature entry; subTitle and isVip are optional, defaulting to null and false.
 */
data class FunctionData(
    val type: CastType,
    val title: Int,
    val subTitle: Int? = null,
    val res: Int,
    val isVip: Boolean = false,
) {
    /** The form the Cast tab builds its tiles with: the icon and an optional description. */
    constructor(type: CastType, title: Int, icon: Int, description: Int? = null) :
        this(type, title, subTitle = description, res = icon)

    /** The media a tile casts; null for the tiles that cast none (mirroring, signature, the ad cell). */
    fun toMediaType(): MediaType? = when (type) {
        CastType.IMAGE -> MediaType.IMAGE
        CastType.VIDEO -> MediaType.VIDEO
        CastType.MUSIC -> MediaType.AUDIO
        CastType.BROWSER -> MediaType.VIDEO_ONLINE
        CastType.IPTV -> MediaType.IPTV
        CastType.ONLINE_IMAGE -> MediaType.IMAGE_ONLINE
        CastType.SCREEN_MIRRORING, CastType.SIGNATURE, CastType.NATIVE_ADS -> null
    }

    /**
     * The runtime permission a local tile needs to read the device's media: per media kind from
     * Android 13 (TIRAMISU) on, the single storage permission before.
     */
    fun permission(): String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        when (type) {
            CastType.VIDEO -> Manifest.permission.READ_MEDIA_VIDEO
            CastType.MUSIC -> Manifest.permission.READ_MEDIA_AUDIO
            else -> Manifest.permission.READ_MEDIA_IMAGES
        }
    } else {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }
}
