package analytics

class NoOpAction : Function0<Unit> {
    /**
     * The action holds no state, so one shared instance serves every caller.
     */
    companion object {
        @JvmField
        val NO_OP = NoOpAction()
    }

    override fun invoke() {
        // Do nothing. No-op action.
    }
}
