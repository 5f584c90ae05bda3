package app.chat

/** Action that does nothing. */
class EmptyAction2 : () -> Unit {

    /**
     * Calling this has no effect and returns Unit.
     */
    override fun invoke() {
    }
}
