/*
 * Wraps a JSON object and two callbacks in a composable function object that renders TopPostCard
 * with them when invoked.
 */
package insights

import androidx.compose.runtime.Composable
import org.json.JSONObject

class ChartLambda(
    private val json: JSONObject,
    private val onAction: (Any?) -> Unit,
    private val onSecondaryAction: (Any?) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TopPostCard(json, onAction, onSecondaryAction)
    }
}
