package auth

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope

/**
 * Every call site runs the same form action; mode only tells the call sites apart and has no
 * effect.
 */
class FormActionCallback(
    private val settings: AppSettings,
    private val scope: CoroutineScope,
    private val subjectState: MutableState<String>,
    private val bodyState: MutableState<String>,
    private val context: Context,
    private val loadingState: MutableState<Boolean>,
    private val tabIndex: MutableIntState,
    private val stepIndex: MutableIntState,
    // Call-site index; every call site runs the same action.
    @Suppress("UNUSED_PARAMETER") mode: Int,
) : () -> Unit {
    override fun invoke() {
        performFormAction(
            settings,
            scope,
            subjectState,
            bodyState,
            context,
            loadingState,
            tabIndex,
            stepIndex,
        )
    }
}
