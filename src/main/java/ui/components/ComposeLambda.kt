/*
 * Bundles fifteen small two-argument functions in one class, and the integer kind picks which one
 * runs. Kinds 0, 2, 3 and 5 are composable bodies, and kinds 1 and 4 build list keys. Kinds 6 to
 * 14 work on strings, booleans, counts and coroutine context elements. The untyped invoke casts
 * both arguments by kind. For composable kinds it forwards to the (Composer, Int) overload, and
 * kinds 7 and 8 go through accumulate. The companion holds one shared instance for each kind from
 * 0 to 14, so callers pass these objects instead of creating new functions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.components

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.chat.ChatMessage
import app.model.Post as FeedItem
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.internal.ThreadState
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Drag handle of the modal sheet; composable lambdas run as (Composer, Int) functions. */
@OptIn(ExperimentalMaterial3Api::class)
private val dragHandle: @Composable () -> Unit = { BottomSheetDefaults.DragHandle() }

/**
 * The kind drives every when in this class. A kind above 14 falls to the else branches: it acts
 * like kind 14 in the untyped invoke, like kind 5 in the composable overload and like kind 8 in
 * accumulate.
 */
class ComposeLambda(@JvmField val kind: Int) : Function2<Any?, Any?, Any?> {

    companion object {
        /**
         * Draws the bottom sheet drag handle through the composable overload.
         */
        @JvmField
        val modalSheetDragHandle = ComposeLambda(0)

        /**
         * Key selector that returns the id of the ChatMessage given as the second argument. The
         * first argument is ignored.
         */
        @JvmField
        val messageKey = ComposeLambda(1)

        @JvmField
        val messagesScreenContent = ComposeLambda(2)

        @JvmField
        val notificationsScreenContent = ComposeLambda(3)

        /**
         * Keys a feed item by its id and its index joined by an underscore. For example, id 42 at
         * index 3 gives "42_3".
         */
        @JvmField
        val itemKey = ComposeLambda(4)

        @JvmField
        val appLockScreenContent = ComposeLambda(5)

        @JvmField
        val joinElements = ComposeLambda(6)

        @JvmField
        val combineContext = ComposeLambda(7)

        @JvmField
        val plusElement = ComposeLambda(8)

        @JvmField
        val keepFlag = ComposeLambda(9)

        @JvmField
        val isEqual = ComposeLambda(10)

        @JvmField
        val countElements = ComposeLambda(11)

        @JvmField
        val countThreadContexts = ComposeLambda(12)

        @JvmField
        val findThreadContext = ComposeLambda(13)

        @JvmField
        val updateThreadState = ComposeLambda(14)
    }

    /** Adds [element] to [acc]; kind 7 keeps the continuation interceptor last. */
    fun accumulate(element: CoroutineContext.Element, acc: CoroutineContext): CoroutineContext {
        // Starts from the element alone, which is also the kind 7 result when acc holds nothing
        // but the element's own key.
        var result: CoroutineContext = element
        when (kind) {
            7 -> {
                // Removing the element's key first makes a repeated key replace the old entry
                // instead of appearing twice.
                val removed = acc.minusKey(element.key)
                val empty = EmptyCoroutineContext
                if (removed !== empty) {
                    val interceptor = removed[ContinuationInterceptor]
                    if (interceptor == null) {
                        result = CombinedContext(removed, element)
                    } else {
                        // The interceptor is rebuilt as the outermost, last entry. For example,
                        // acc [A, Interceptor] plus B gives left A and the result ((A, B),
                        // Interceptor).
                        val left = removed.minusKey(ContinuationInterceptor)
                        result = if (left === empty) {
                            CombinedContext(element, interceptor)
                        } else {
                            CombinedContext(CombinedContext(left, element), interceptor)
                        }
                    }
                }
                return result
            }
            else -> return acc.plus(element)
        }
    }

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        when (kind) {
            0 -> {
                // The changed flags may arrive as any Number, so they are narrowed with toInt.
                invoke(obj as Composer, (obj2 as Number).toInt())
                return Unit
            }
            1 -> {
                val message = obj2 as ChatMessage
                return message.id
            }
            2 -> {
                invoke(obj as Composer, (obj2 as Number).toInt())
                return Unit
            }
            3 -> {
                invoke(obj as Composer, (obj2 as Number).toInt())
                return Unit
            }
            4 -> {
                val index = (obj as Number).toInt()
                val item = obj2 as FeedItem
                return "${item.id}_$index"
            }
            5 -> {
                invoke(obj as Composer, (obj2 as Number).toInt())
                return Unit
            }
            6 -> {
                val acc = obj as String
                val element = obj2 as CoroutineContext.Element
                // Joins the string forms with a comma. An empty accumulator plus E gives "E", and
                // then adding F gives "E, F".
                return if (acc.isEmpty()) element.toString() else "$acc, $element"
            }
            7 -> return accumulate(obj2 as CoroutineContext.Element, obj as CoroutineContext)
            // Kind 8 reaches the else branch of accumulate, which is a plain
            // CoroutineContext.plus.
            8 -> return accumulate(obj2 as CoroutineContext.Element, obj as CoroutineContext)
            9 -> return obj as Boolean
            10 -> return obj == obj2
            // Returns the accumulator plus one, whatever the second argument is.
            11 -> return (obj as Number).toInt() + 1
            12 -> {
                val element = obj2 as CoroutineContext.Element
                if (element is ThreadContextElement<*>) {
                    // A non-Int accumulator counts as 1. Starting from 0, the first thread context
                    // element returns the element itself. The second element then sees a non-Int,
                    // so it returns 2, and a third returns 3. Elements of other types pass the
                    // accumulator through unchanged.
                    val count = obj as? Int ?: 1
                    return if (count == 0) element else count + 1
                }
                return obj
            }
            13 -> {
                val found = obj as ThreadContextElement<*>?
                val element = obj2 as CoroutineContext.Element
                // The first thread context element found is kept, and later elements are ignored.
                if (found != null) {
                    return found
                }
                return if (element is ThreadContextElement<*>) element else null
            }
            else -> {
                val threadState = obj as ThreadState
                val element = obj2 as CoroutineContext.Element
                if (element is ThreadContextElement<*>) {
                    // append stores the value returned by updateThreadContext and the element at
                    // the same index, so both stay paired by position.
                    threadState.append(element, element.updateThreadContext(threadState.context))
                }
                return threadState
            }
        }
    }

    fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // When the changed flags masked with 0xb equal 2 and the composer reports skipping,
            // the whole group is skipped and nothing is drawn.
            0 -> if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    // Trace start and end events are sent only while a trace is running, and they
                    // are paired around the body.
                    traceEventStart(
                        -1539841513, changed, -1,
                        "ir.tallarel.network.compose.components.ComposableSingletons\$TallarelModalSheetKt.lambda-1.<anonymous> (TallarelModalSheet.kt:34)"
                    )
                }
                @Suppress("UNCHECKED_CAST")
                val drawHandle = dragHandle as (Composer, Int) -> Unit
                // The handle is called with changed flags 0, whatever this call received.
                drawHandle(composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            2 -> if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -518253994, changed, -1,
                        "ir.tallarel.network.compose.screens.messages.ComposableSingletons\$MessagesScreenKt.lambda-1.<anonymous> (MessagesScreen.kt:200)"
                    )
                }
                // Tracing is checked again before ending, so an end event is sent only if a trace
                // is still in progress.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            3 -> if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1237738501, changed, -1,
                        "ir.tallarel.network.compose.screens.notifications.ComposableSingletons\$NotificationsScreenKt.lambda-1.<anonymous> (NotificationsScreen.kt:244)"
                    )
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            else -> if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -997257699, changed, -1,
                        "ir.tallarel.network.compose.screens.settings.ComposableSingletons\$AppLockScreensKt.lambda-1.<anonymous> (AppLockScreens.kt:80)"
                    )
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        }
    }
}
