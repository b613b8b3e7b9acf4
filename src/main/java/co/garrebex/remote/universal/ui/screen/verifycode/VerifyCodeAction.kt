/*
 * Declares a sealed base type, so a when over its subclasses can be exhaustive.
 */
package co.garrebex.remote.universal.ui.screen.verifycode

sealed class VerifyCodeAction
