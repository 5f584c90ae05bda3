/*
 * Acts as the callback for a picked File and works in one of two modes, fixed by which public
 * constructor built the object. In mode 0 a pick is turned into a file URI and passed to
 * sendLocalMessage, subject to the visibility and count checks. In mode 1 the controls are hidden
 * and a RoundVideoLoader is launched in the given coroutine scope. All the Compose state holders
 * and list state are passed on unchanged, so every change made downstream appears in the caller's
 * UI.
 */
package app.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * The primary constructor is private, so mode can only be 0 or 1, as set by the two secondary
 * constructors.
 */
class FilePickedHandler private constructor(
    val mode: Int,
    val coroutineScope: CoroutineScope,
    val visibleControls: MutableState<Boolean?>,
    val strings: AppSettings,
    val conversationId: Long,
    val userId: Long,
    val pickerVisible: MutableState<Boolean>,
    val sendProgress: MutableIntState,
    val stagedImageUri: MutableState<ChatMessage?>,
    val stagedVideoUri: MutableState<String>,
    val stagingAttachment: MutableState<List<ChatMessage>>,
    val stagingVideo: MutableState<Set<String>>,
    val listState: LazyListState,
    val scrollTrigger: MutableLongState,
    val textRevision: MutableLongState
) : (File) -> Unit {

    /**
     * Implementing (File) -> Unit lets an instance be passed straight wherever a file callback is
     * expected.
     */
    override fun invoke(value: File) {
        onFilePicked(value)
    }

    // Mode 0 sends the picked file right away, mode 1 hides the controls and hands the file to a coroutine.
    fun onFilePicked(value: File) {
        when (mode) {
            0 -> {
                // A pick is silently dropped unless the controls are visible and hasPositiveCount
                // allows it; neither pickerVisible nor visibleControls is touched in that case.
                if (visibleControls.value != false && hasPositiveCount(conversationId, sendProgress)) {
                    pickerVisible.value = false
                    sendLocalMessage(
                        strings,
                        userId,
                        coroutineScope,
                        conversationId,
                        visibleControls,
                        sendProgress,
                        stagedImageUri,
                        stagedVideoUri,
                        stagingAttachment,
                        stagingVideo,
                        listState,
                        scrollTrigger,
                        textRevision,
                        "file://" + value.absolutePath,
                        "",
                        "",
                        "image/gif",
                        5_242_880L,
                        FileSupplier(value, null)
                    )
                }
            }
            else -> {
                // Unlike mode 0, this path runs no visibility or count check, and it hides the
                // controls before the coroutine starts. It leaves pickerVisible as it is and hands
                // it to the loader.
                visibleControls.value = false
                // RoundVideoLoader sends the file as a round video message.
                @Suppress("UNCHECKED_CAST")
                coroutineScope.launch(
                    block = RoundVideoLoader(
                        value,
                        strings,
                        conversationId,
                        coroutineScope,
                        userId,
                        pickerVisible,
                        sendProgress,
                        stagedImageUri,
                        stagedVideoUri,
                        stagingAttachment,
                        stagingVideo,
                        listState,
                        scrollTrigger,
                        textRevision,
                        null
                    ) as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }

    /**
     * Builds a mode 0 handler. The two public constructors take the same types and differ only in
     * parameter order, which is what picks the mode: here visibleControls comes first.
     */
    constructor(
        visibleControls: MutableState<Boolean?>,
        conversationId: Long,
        sendProgress: MutableIntState,
        pickerVisible: MutableState<Boolean>,
        strings: AppSettings,
        userId: Long,
        coroutineScope: CoroutineScope,
        stagedImageUri: MutableState<ChatMessage?>,
        stagedVideoUri: MutableState<String>,
        stagingAttachment: MutableState<List<ChatMessage>>,
        stagingVideo: MutableState<Set<String>>,
        listState: LazyListState,
        scrollTrigger: MutableLongState,
        textRevision: MutableLongState
    ) : this(
        mode = 0,
        coroutineScope = coroutineScope,
        visibleControls = visibleControls,
        strings = strings,
        conversationId = conversationId,
        userId = userId,
        pickerVisible = pickerVisible,
        sendProgress = sendProgress,
        stagedImageUri = stagedImageUri,
        stagedVideoUri = stagedVideoUri,
        stagingAttachment = stagingAttachment,
        stagingVideo = stagingVideo,
        listState = listState,
        scrollTrigger = scrollTrigger,
        textRevision = textRevision
    )

    /**
     * Builds a mode 1 handler. Here coroutineScope comes first, which tells this overload apart
     * from the mode 0 one.
     */
    constructor(
        coroutineScope: CoroutineScope,
        visibleControls: MutableState<Boolean?>,
        strings: AppSettings,
        conversationId: Long,
        userId: Long,
        pickerVisible: MutableState<Boolean>,
        sendProgress: MutableIntState,
        stagedImageUri: MutableState<ChatMessage?>,
        stagedVideoUri: MutableState<String>,
        stagingAttachment: MutableState<List<ChatMessage>>,
        stagingVideo: MutableState<Set<String>>,
        listState: LazyListState,
        scrollTrigger: MutableLongState,
        textRevision: MutableLongState
    ) : this(
        mode = 1,
        coroutineScope = coroutineScope,
        visibleControls = visibleControls,
        strings = strings,
        conversationId = conversationId,
        userId = userId,
        pickerVisible = pickerVisible,
        sendProgress = sendProgress,
        stagedImageUri = stagedImageUri,
        stagedVideoUri = stagedVideoUri,
        stagingAttachment = stagingAttachment,
        stagingVideo = stagingVideo,
        listState = listState,
        scrollTrigger = scrollTrigger,
        textRevision = textRevision
    )
}
