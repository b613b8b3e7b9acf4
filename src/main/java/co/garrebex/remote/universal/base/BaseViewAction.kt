/*
 * Commands a view handles: toggle loading, or show a dialog.
 */
package co.garrebex.remote.universal.base

sealed class BaseViewAction {
    object ShowLoading : BaseViewAction()
    class ShowDialog(val msg: String) : BaseViewAction()
    object HideLoading : BaseViewAction()
}
