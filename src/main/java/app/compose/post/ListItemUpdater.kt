package app.compose.post

import androidx.compose.runtime.snapshots.SnapshotStateList
import api.Premium

class ListItemUpdater(
    private val items: SnapshotStateList<String>,
    private val index: Int,
    private val kind: Int
) : (String) -> Unit {
    /**
     * Kind 0 allows 80 characters and other kinds allow Premium.getTextLimit(). Longer input leaves the
     * item unchanged.
     */
    override fun invoke(value: String) {
        when (kind) {
            0 -> {
                if (value.length <= 80) {
                    items[index] = value
                }
            }
            else -> {
                if (value.length <= Premium.getTextLimit()) {
                    items[index] = value
                }
            }
        }
    }
}
