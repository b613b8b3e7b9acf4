/*
 * Turns each submitted search text into a SearchImage action, passing the string unchanged, even
 * when it is empty.
 */
package co.garrebex.remote.universal.ui.screen.cast.mediaonline.castimage

import kotlin.jvm.internal.Lambda

internal class CastImageOnlineSearchCallback(
    private val viewModel: CastImageOnlineViewModel
) : Lambda<Unit>(1),
    (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.postAction(CastImageOnlineAction.SearchImage(it))
    }
}
