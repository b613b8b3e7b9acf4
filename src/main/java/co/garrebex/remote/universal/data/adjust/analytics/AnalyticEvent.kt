/*
 * Event type names that AnalyticHelper passes to AnalyticsEvent. Most are sent unchanged, but two
 * are templates whose placeholder is replaced before logging.
 */
package co.garrebex.remote.universal.data.adjust.analytics

object AnalyticEvent {
    const val VIBRATE = "vibrate"
    const val CHOOSE_LANGUAGE = "choose_language"
    const val BRAND_CHOOSE = "brand_choose"
    const val RUN_APP = "run_app"
    const val SUBS_INTRO_SHOW = "intro_sub_show"
    const val SUBS_INTRO_PURCHASE_SUCCESS = "intro_purchase_success"

    const val CHOOSE_CHANNEL = "choose_channel"
    const val CHANNEL_LAUNCH_APP = "channel_launch_app"
    const val CHANNEL_MARK_FAVORITE = "channel_mark_favorite"
    const val TABBAR_CLICKED = "tabbar_clicked"

    const val USER_REMOTE_CLICK = "user_remote_click"

    const val TOUCH_PAD_USE = "touch_pad_use"
    const val INTRO_SKIP = "intro_skip"
    /**
     * Template: AnalyticHelper replaces #INDEX with the step number before sending.
     */
    const val INTRO_STEP = "intro_step_#INDEX"
    const val CAST_CHOOSE_TYPE = "cast_choose_type"
    const val CHOOSE_SCREEN_MIRRORING = "choose_screen_mirroring"
    const val CONNECT_DEVICE_LIST_DISMISS = "connect_device_list_dismiss"
    /**
     * Template: #COUNT is replaced with the session count, e.g. 5 gives "session_count_5".
     */
    const val SESSION_COUNT = "session_count_#COUNT"
    const val REMOTE_KEYBOARD = "remote_keyboard"
}
