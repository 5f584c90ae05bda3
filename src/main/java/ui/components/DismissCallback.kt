package ui.components

/**
 * Dismiss callback bound to a [PageHolder]: clears its current request.
 */
class DismissCallback(
    private val me: PageHolder,
    val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        // For every kind, writing null empties the holder's request state.
        me.request.value = null
    }
}
