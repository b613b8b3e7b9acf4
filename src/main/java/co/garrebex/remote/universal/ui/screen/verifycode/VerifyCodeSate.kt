/*
 * Holds one immutable state value; change it with copy(), since isLoading is a read-only val.
 */
package co.garrebex.remote.universal.ui.screen.verifycode

data class VerifyCodeSate(
    val isLoading: Boolean = true,
)
