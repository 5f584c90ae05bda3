/*
 * Maps a fixed index to the value passed to callback: indices 0 to 9 send small integers, 10 to 13
 * send Bold, Italic, Underline and Strike, and any other index, including negatives, sends Mono.
 */
package app.compose.post

import app.chat.RichFormat

class StyleSelectAction(
    private val callback: (Any) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> callback(0)
            1 -> callback(0)
            2 -> callback(1)
            3 -> callback(0)
            4 -> callback(1)
            5 -> callback(2)
            6 -> callback(0)
            7 -> callback(1)
            8 -> callback(2)
            9 -> callback(3)
            10 -> callback(RichFormat.Bold)
            11 -> callback(RichFormat.Italic)
            12 -> callback(RichFormat.Underline)
            13 -> callback(RichFormat.Strike)
            else -> callback(RichFormat.Mono)
        }
    }
}
