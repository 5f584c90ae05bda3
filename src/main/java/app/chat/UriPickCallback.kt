/*
 * Acts as a one-argument callback for three flows, chosen by the secondary constructor used. Kinds
 * 0 and 1 take a list of picked Uris and launch a LoadPackJob or a ChatShortcutUpdater in scope.
 * Kind 2 takes typed text and, once it holds a full code, passes it to AccountScreenKt.submitCode.
 * The untyped context field holds a Context for kinds 0 and 1 and the onVerified callback for kind
 * 2.
 */
package app.chat

import android.content.Context
import androidx.compose.runtime.MutableState
import app.account.AccountScreenKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** kind 0/1：处理选中的 Uri 列表；kind 2：处理输入的六位数字验证码。 */
class UriPickCallback private constructor(
    val kind: Int,
    val scope: CoroutineScope,
    val multiple: Boolean,
    val context: Any?,
    val pendingText: MutableState<Any?>,
    val selectedState: MutableState<Any?>,
    val loadingState: MutableState<Any?>,
    val resultState: MutableState<Any?>,
) : (Any?) -> Unit {

    /**
     * Kind 2: onVerified is stored in the context field and cast back to a function when a code is
     * submitted.
     */
    constructor(
        pendingText: MutableState<Any?>,
        selectedState: MutableState<Any?>,
        loadingState: MutableState<Any?>,
        resultState: MutableState<Any?>,
        onVerified: () -> Unit,
        scope: CoroutineScope,
        multiple: Boolean,
    ) : this(2, scope, multiple, onVerified, pendingText, selectedState, loadingState, resultState)

    constructor(
        scope: CoroutineScope,
        pendingText: MutableState<Any?>,
        selectedState: MutableState<Any?>,
        multiple: Boolean,
        context: Context,
        loadingState: MutableState<Any?>,
        resultState: MutableState<Any?>,
    ) : this(0, scope, multiple, context, pendingText, selectedState, loadingState, resultState)

    constructor(
        scope: CoroutineScope,
        pendingText: MutableState<Any?>,
        multiple: Boolean,
        context: Context,
        selectedState: MutableState<Any?>,
        loadingState: MutableState<Any?>,
        resultState: MutableState<Any?>,
    ) : this(1, scope, multiple, context, pendingText, selectedState, loadingState, resultState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            // Kinds 0 and 1 expect a List, and any other value throws a ClassCastException here.
            0, 1 -> invoke(value as List<Any?>)
            else -> {
                // 只保留数字，最多六位；满六位且不在处理中时提交
                val digits = (value as String).filter { it.isDigit() }.take(6)
                pendingText.value = digits
                selectedState.value = null
                // For input "12a34-567" the digits are 1234567, which are cut to "123456". The
                // length is then 6, so the code is submitted unless loadingState reports busy.
                // Shorter input only updates the stored text.
                if ((pendingText.value as String).length == 6 && !AccountScreenKt.isBusy(loadingState)) {
                    AccountScreenKt.submitCode(
                        scope, loadingState, selectedState, multiple, context as () -> Unit, resultState,
                        pendingText.value as String,
                    )
                }
            }
        }
    }

    fun invoke(uris: List<Any?>) {
        when (kind) {
            0 -> {
                // Kind 0 needs a pending name. The name is taken and cleared even when uris is
                // empty, and when no name is set the call returns without doing anything.
                val pendingName = (pendingText.value as String?)?.also { pendingText.value = null } ?: return
                if (uris.isNotEmpty()) {
                    selectedState.value = true
                    scope.launch(block = LoadPackJob(pendingName, scope, multiple, context as Context, uris, selectedState, loadingState, resultState, null))
                }
            }
            else -> {
                if (uris.isNotEmpty()) {
                    // Kind 1 sets pendingText to true before launching, so the field holds a flag
                    // here rather than text.
                    pendingText.value = true
                    scope.launch(block = ChatShortcutUpdater(multiple, scope, context as Context, uris, selectedState, pendingText, loadingState, resultState, null))
                }
            }
        }
    }
}
