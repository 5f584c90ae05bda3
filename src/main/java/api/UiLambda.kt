/*
 * One class serves two roles, chosen by how it is used. As a forEachCacheFile callback it adds
 * per-category byte and file counts into the maps held in first and second. As a composable it
 * either shows first as text coloured from second (kind 1) or wraps second's content in a
 * MaterialTheme built from first.
 */
package api

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import java.io.File
import app.theme.AppShapes
import app.theme.ExtendedColors
import app.theme.typography

class UiLambda(
    val kind: Int,
    val first: Any,
    val second: Any

) : (File, CacheCategory) -> Unit {
    // Adds the file's size and one to the per-category totals.
    override operator fun invoke(f: File, c: CacheCategory) {
        // getValue throws if a category key is missing, so both maps must hold every CacheCategory
        // before the walk.
        @Suppress("UNCHECKED_CAST")
        (first as MutableMap<CacheCategory, Long>)[c] = first.getValue(c) + f.length()
        @Suppress("UNCHECKED_CAST")
        (second as MutableMap<CacheCategory, Int>)[c] = second.getValue(c) + 1
    }

    @Composable
    fun Content() {
        if (kind == 1) {
            val tc = this.second as ExtendedColors
            Text(first as String, color = tc.textSecondary, style = MaterialTheme.typography.bodyLarge)
        } else {
            MaterialTheme(colorScheme = first as ColorScheme, shapes = AppShapes.shapes, typography = typography, content = second as @Composable () -> Unit)
        }
    }
}
