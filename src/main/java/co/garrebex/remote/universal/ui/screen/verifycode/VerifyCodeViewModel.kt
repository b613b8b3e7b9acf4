/*
 * A view model for the verify-code screen built on BaseViewModel, with empty event and action
 * handlers and a default VerifyCodeSate as its initial state.
 */
package co.garrebex.remote.universal.ui.screen.verifycode

import co.garrebex.remote.universal.base.BaseViewModel

class VerifyCodeViewModel: BaseViewModel<VerifyCodeSate, VerifyCodeEvent, VerifyCodeAction>() {

    override fun onEventTriggered(event: VerifyCodeEvent) {
    }

    override fun processAction(action: VerifyCodeAction) {

    }

    override fun initState() = VerifyCodeSate()
}
