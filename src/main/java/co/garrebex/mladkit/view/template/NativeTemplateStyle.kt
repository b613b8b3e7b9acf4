package co.garrebex.mladkit.view.template

import android.graphics.drawable.ColorDrawable

/**
 * Styles a TemplateView; a null field keeps the template's own look.
 */
data class NativeTemplateStyle(
    val mainBackgroundColor: ColorDrawable? = null,
)
