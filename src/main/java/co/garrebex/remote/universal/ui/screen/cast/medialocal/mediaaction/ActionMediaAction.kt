/*
 * Sealed base type that declares no subclasses in this file.
 */
package co.garrebex.remote.universal.ui.screen.cast.medialocal.mediaaction

sealed class ActionMediaAction {

}
