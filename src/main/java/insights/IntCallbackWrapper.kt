/*
 * Zero-argument function that calls callback with the stored value.
 */
package insights

class IntCallbackWrapper(
    val value: Int,
    val kind: Int,
    val callback: (Int) -> Unit
) : Function0<Unit> {
    override fun invoke(): Unit {
        callback(value)
    }

}
