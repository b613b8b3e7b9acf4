package co.garrebex.remote.universal.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import co.garrebex.remote.universal.R

val SFCompactFont = FontFamily(Font(R.font.sf_compact))
val SFProTextRegular = FontFamily(Font(R.font.sf_pro_text_regular))
