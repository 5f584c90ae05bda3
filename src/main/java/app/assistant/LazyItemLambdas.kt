package app.assistant

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints

/**
 * Shared instances are picked by kind. Only itemContent draws the typing indicator, and the other
 * instances leave the item empty.
 */
internal class LazyItemLambdas private constructor(private val kind: Int) : @Composable (LazyItemScope) -> Unit {
  companion object {
    val itemContent = LazyItemLambdas(0)
    val layoutContent = LazyItemLambdas(1)
    val emptyContent = LazyItemLambdas(2)
  }

  @Composable
  override fun invoke(scope: LazyItemScope) {
    scope.itemBody()
  }

  @Composable
  fun LazyItemScope.itemBody() {
    if (kind == 0) {
      TypingIndicator()
    }
  }

  // Measures the child without bounds and reports a zero-sized layout
  fun MeasureScope.layoutBody(measurable: Measurable, constraints: Constraints): MeasureResult {
    // Empty Constraints let the child take its own size whatever the parent allows.
    val p = measurable.measure(Constraints())
    // The zero size takes no space in the parent. The child is placed at the layout's origin.
    return layout(0, 0, emptyMap()) { p.place(0, 0) }
  }
}
