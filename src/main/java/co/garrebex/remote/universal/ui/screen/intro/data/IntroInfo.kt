/*
 * Bundles four Int values, named for an intro page's image, two titles and description.
 */
package co.garrebex.remote.universal.ui.screen.intro.data

class IntroInfo(val image: Int, val firstTitle: Int, val secondTitle: Int, val description: Int)
