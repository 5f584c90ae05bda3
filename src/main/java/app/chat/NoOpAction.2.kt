package app.chat

/**
 * One shared empty callback for slots that need a lambda.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {}
}
