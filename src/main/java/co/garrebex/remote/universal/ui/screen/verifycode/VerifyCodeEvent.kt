/*
 * Declares a sealed root type; a when over its subclasses needs no else branch.
 */
package co.garrebex.remote.universal.ui.screen.verifycode

sealed class VerifyCodeEvent
