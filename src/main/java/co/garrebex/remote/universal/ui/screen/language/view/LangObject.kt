/*
 * Ordered list of the offered languages, plus a lookup from a code back to its entry.
 */
package co.garrebex.remote.universal.ui.screen.language.view

val listCountry = listOf(
    LangCountry.ENG,
    LangCountry.SPA,
    LangCountry.ITA,
    LangCountry.POT,
    LangCountry.TUR,
    LangCountry.JAP,
    LangCountry.KOR,
    LangCountry.ARA,
    LangCountry.CHI,
    LangCountry.FRE,
    LangCountry.GER,
    LangCountry.IND,
    LangCountry.POL,
    LangCountry.RUS,
)
/**
 * Exact, case-sensitive match; unknown input or region-qualified input such as "en-US" falls back
 * to ENG.
 */
fun findCountry(locale : String) : LangCountry{
    return listCountry.find { it.code == locale } ?: LangCountry.ENG
}
