/*
 * Picks one composable by kind: 0 shows FeedSkeleton counting first, and any other kind passes
 * first and second to storyStat.
 */
package ui.components

import androidx.compose.runtime.Composable
import app.post.ui.storyStat

private class ComposableIntRouter(
  private val kind: Int,
  private val first: Int,
  private val second: Int,
) {
  @Composable
  operator fun invoke() {
    when (kind) {
      0 -> FeedSkeleton(count = first)
      else -> storyStat(iconRes = first, count = second)
    }
  }
}
