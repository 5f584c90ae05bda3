/*
 * Runs block and returns its file, or null if it throws anything.
 */
package app.chat

import java.io.File
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.FileReadCoroutine(block: suspend () -> File?): File? = try {
    block()
} catch (throwable: Throwable) {
    null
}
