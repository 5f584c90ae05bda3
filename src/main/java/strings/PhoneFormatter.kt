package strings

/** Text helpers of the input dialogs. */
object PhoneFormatter {
    /** [text] cut to its first [maxLen] characters. */
    fun limitText(maxLen: Int, text: String): String = text.take(maxLen)
}
