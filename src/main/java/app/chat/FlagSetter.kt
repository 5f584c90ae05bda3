package app.chat

/**
 * Example: flags 0b0101 with mask 0b0010 give 0b0111 when checked and 0b0101 when unchecked.
 */
internal class FlagSetter(
    private val currentFlags: Int, private val flagMask: Int, private val target: Function1<Int, Unit>
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        // Sets or clears the mask bits in the current flags
        val newFlags =
            if (isChecked) (currentFlags or flagMask) else (currentFlags and flagMask.inv())
        target.invoke(newFlags)
    }
}
