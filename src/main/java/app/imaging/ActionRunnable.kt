package app.imaging

import ui.components.AdapterObserver

/**
 * Click actions grouped by [kind]. Kind 3: a row of a sheet list was tapped; [second] (the sheet's
 * close) runs first, then the row's own action ([first], an [AdapterObserver]).
 */
class ActionRunnable(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            3 -> {
                (second as () -> Unit).invoke()
                (first as AdapterObserver).onClick()
            }
        }
    }
}
