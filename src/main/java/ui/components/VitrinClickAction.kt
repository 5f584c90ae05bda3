package ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState

/**
 * Click handler whose behaviour is selected by [kind]; 2 opens the item's link,
 * the others run the shared item action.
 */
class VitrinClickAction(
    private val item: AppUpdateInfo,
    private val context: Context,
    private val visibleState: MutableState<Boolean>,
    private val kind: Int
) : Function0<Unit> {

    /**
     * Defaults to kind 3, which runs the shared action unconditionally.
     */
    constructor(context: Context, visibleState: MutableState<Boolean>, item: AppUpdateInfo) :
        this(item, context, visibleState, 3)

    override fun invoke() {
        when (kind) {
            // For mandatory items these kinds do nothing.
            0, 1 -> {
                if (!item.isMandatory) {
                    handleAction(context, visibleState, item)
                }
            }

            2 -> {
                val url = item.url
                // Fall back to the second link when the primary one is blank
                val target = if (url.isBlank()) item.fallbackUrl else url
                // Failures are swallowed, for example when no app handles the link; the sheet is
                // still hidden below. FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity
                // context.
                runCatching {
                    context.startActivity(
                        Intent("android.intent.action.VIEW", Uri.parse(target))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
                // Mandatory items keep the sheet visible even after the link opens.
                if (!item.isMandatory) {
                    visibleState.value = false
                }
            }

            else -> handleAction(context, visibleState, item)
        }
    }
}
