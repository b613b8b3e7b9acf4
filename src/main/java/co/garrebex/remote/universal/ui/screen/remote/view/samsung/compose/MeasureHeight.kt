/*
 * Splits a screen width into one button width and one button height for each remote layout. Each
 * function removes the margins and paddings from the width, shares the rest among the columns, and
 * returns the pair as Dp. Some heights are a fixed share of that remainder. Others are two stacked
 * buttons of width/ratio plus the gap between them. The ratios are mutable top-level values read
 * on every call.
 */
package co.garrebex.remote.universal.ui.screen.remote.view.samsung.compose

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import co.garrebex.remote.universal.ui.screen.remote.view.marginRemote
import co.garrebex.remote.universal.ui.screen.remote.view.paddingRemote

/**
 * Width-to-height ratios. Because they are vars, a change applies to every later call, and
 * SamsungTab1 reads ratioSamSung directly for its aspect ratios.
 */
var ratioSamSung = 1.3f
var ratioRoku3 = 1.34f
var ratioRoku4 = 1.4f
var ratioVizio = 1.2f
var ratioVizio3 = 1.7f
var ratioFireTV2 = 1.2f

fun getWidthHeight2FireTV(screenWidth: Dp): Pair<Dp, Dp> {
    val space = 2 * marginRemote
    val rest = (screenWidth.value - (paddingRemote * 4 + space*2*1.5f))
    // The rest is split 1 : 1.5 over 3.5 shares, so a rest of 350 gives a width of 100 and a
    // height of 150.
    val space1 = (rest / 3.5) * 1
    val space2 = (rest * 1.5 / 3.5).toFloat()
    return Pair(space1.dp, space2.dp)
}

fun getWidthHeight3FireTV(screenWidth: Dp): Pair<Dp, Dp> {
    val space = 2 * marginRemote
    val rest = screenWidth.value - (paddingRemote * 4 + space*2*1.5f)
    val space1 = rest * 1 / 3
    val space2 = 2 * space1 / ratioFireTV2+ 2*paddingRemote
    return Pair(space1.dp, space2.dp)
}
fun getWidthHeight3Roku(screenWidth: Dp) : Pair<Dp,Dp> {
    val rest = (screenWidth.value - (marginRemote * 2 + paddingRemote * 6))
    val space1 = rest * 0.9 / 3.9
    val space2 = rest * 1 / 3.9
    return Pair(space1.dp, space2.dp)
}
fun getWidthHeight4Roku(screenWidth: Dp) : Pair<Dp,Dp> {
    val rest = (screenWidth.value - (marginRemote * 2 + paddingRemote * 6))
    val space1 = rest / 4.5
    val space2 = rest * 1.5 / 4.5
    return Pair(space1.dp, space2.dp)
}

fun getWidthHeight3SamSung(screenWidth: Dp) : Pair<Dp,Dp> {
    val rest = (screenWidth.value - (marginRemote * 2 + paddingRemote * 4))
    val space1 = rest / 4.3
    val space2 = rest * 2.3 / 4.3
    return Pair(space1.dp, space2.dp)
}

fun getWidthHeight4SamSung(screenWidth: Dp) : Pair<Dp,Dp> {
    val space = 2 * marginRemote
    // Six paddings plus two margins match the four-column Row in SamsungTab1, so both must change
    // together.
    val rest = (screenWidth.value - (paddingRemote * 6 + space))
    val space1 = (rest * 1 / 4).toFloat()
    // Two stacked buttons plus their gap: a width of 130 gives 2*130/1.3 = 200, plus
    // 2*paddingRemote.
    val space2 = (2 * space1 / ratioSamSung + 2*paddingRemote).toFloat()
    return Pair(space1.dp, space2.dp)
}

fun getWidthHeight3Vizio(screenWidth: Dp) : Pair<Dp, Dp> {
    val space = 2 * marginRemote
    val clearScreen = (screenWidth.value - (paddingRemote * 4 + space*1.5f))
    val remoteWidth =(clearScreen * 1 / 3).toFloat()
    val height = (2 * remoteWidth / ratioVizio3 + 2*paddingRemote).toFloat()
    return Pair(remoteWidth.dp, height.dp)
}

fun getWidthHeight4Vizio(screenWidth: Dp) : Pair<Dp, Dp> {
    val space = 2 * marginRemote
    val rest = (screenWidth.value - (paddingRemote * 6 + space))
    val space1 =(rest * 1 / 4).toFloat()
    val space2 = (2 * space1 / ratioVizio + 2*paddingRemote).toFloat()
    return Pair(space1.dp, space2.dp)
}

fun getWidthHeight5Vizio(screenWidth: Dp) : Pair<Dp, Dp> {
    val space = 2 * marginRemote
    val rest = (screenWidth.value - (paddingRemote * 6 + space))
    val space1 = (rest * 1 / 5).toFloat()
    val space2 = (2 * space1 / ratioVizio + 2*paddingRemote).toFloat()
    return Pair(space1.dp, space2.dp)
}
