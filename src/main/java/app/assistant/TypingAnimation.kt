/*
 * Reveals fullText in growing chunks every 18 ms by raising revealed until it covers the whole
 * text, unless message.anim is false.
 */
package app.assistant

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay
import kotlin.math.max

internal class TypingAnimation(
    private val message: AiMessage,
    private val fullText: String,
    private val revealed: MutableIntState
) {
    suspend operator fun invoke() {
        if (!message.anim) return
        // For example, 100 characters give a step of 3, and 10 characters give 2.
        val step = max(2, fullText.length / 45 + 1)
        while (revealed.intValue < fullText.length) {
            delay(18L)
            revealed.intValue = minOf(fullText.length, revealed.intValue + step)
        }
    }
}
