/*
 * Sealed home actions, so a when over HomeAction can cover every case exhaustively.
 */
package co.garrebex.remote.universal.ui.screen.home

sealed class HomeAction {
    data class PageCurrentAction(val pageCurrent: Int) : HomeAction()
    object CloseFirstOpenAction : HomeAction()
    data class Search(val searchText: String): HomeAction()
}
