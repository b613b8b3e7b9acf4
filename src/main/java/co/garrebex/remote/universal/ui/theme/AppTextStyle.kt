/*
 * Builds one shared Material Typography that mixes SFCompactFont, SFProTextRegular and the
 * platform default font, with sizes of 12, 16 and 20 sp.
 */
package co.garrebex.remote.universal.ui.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object AppTextStyle {
    /**
     * Only seven styles are set here, and every other Typography slot keeps the library default.
     * h2, h3 and body1 are all 16 sp and differ only by weight or font family, so resizing one of
     * them leaves the others unchanged.
     */
    val typography = Typography(
        h1 = TextStyle(
            fontWeight = FontWeight.Medium,
            fontSize = 20.sp,
            fontFamily = SFCompactFont
        ),
        h2 = TextStyle(
            fontWeight = FontWeight.Normal,
            fontSize = 16.sp,
            fontFamily = SFCompactFont
        ),
        h3 = TextStyle(
            fontWeight = FontWeight.Light,
            fontSize = 16.sp,
            fontFamily = SFCompactFont
        ),
        h4 = TextStyle(
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp,
            fontFamily = SFProTextRegular
        ),
        subtitle1 = TextStyle(
            fontWeight = FontWeight.Normal,
            fontSize = 12.sp,
            fontFamily = SFCompactFont
        ),
        body1 = TextStyle(
            fontWeight = FontWeight.Light,
            fontSize = 16.sp,
            fontFamily = FontFamily.Default
        ),
        caption = TextStyle(
            fontWeight = FontWeight.Light,
            fontSize = 12.sp,
            fontFamily = SFCompactFont
        )
    )
}
