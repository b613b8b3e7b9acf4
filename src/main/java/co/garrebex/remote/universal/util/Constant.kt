/*
 * Groups four compile-time string constants under one object.
 */
package co.garrebex.remote.universal.util

object Constant {
    const val SAM_TV_APPS = "samsung_tv_apps"
    const val FIRE_TV_APPS = "fire_tv_apps"
    const val LINK_CAST = "LINK_CAST"
    const val MEDIA_TYPE = "MEDIA_TYPE"

}
