package insights

/**
 * One shared no-op, usable wherever a (Long) -> Unit is needed.
 */
object IgnoreLong : Function1<Long, Unit> {
    // Intentionally ignores the value.
    override fun invoke(value: Long): Unit {
    }

}
