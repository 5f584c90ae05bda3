package app.chat

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.i18n.AppConfig
import app.theme.LocalAppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.sin

internal fun updateMessageList(
    cleared: MutableState<Set<Long>>,
    messages: MutableState<List<ChatMessage>>,
    appliedBatchKeys: MutableState<Set<String>>,
    recentSentIdProtection: ConcurrentHashMap<Long, Long>,
    isInitialLoad: MutableState<Boolean>,
    isAtBottom: MutableState<Boolean>,
    listState: LazyListState,
    newBelowCount: MutableIntState,
    scope: CoroutineScope,
    newList: List<ChatMessage>,
    jumpToBottom: Boolean,
    fullReplace: Boolean = false,
    appendOlderPage: Boolean = false,
) {
    val now = System.currentTimeMillis()

    // Only confirmed ids are checked; local messages are never hidden by the cleared set.
    val filteredNew = newList.filter { msg ->
        !(msg.id > 0 && msg.id in cleared.value)
    }

    if (filteredNew.isEmpty()) {
        // On a full replace with nothing new, drop the confirmed messages and keep only pending ones.
        if (fullReplace && messages.value.any { !it.pending && it.id > 0L }) {
            messages.value = messages.value.filter { it.pending || it.id <= 0L }
            appliedBatchKeys.value = messages.value.map { it.localKey }.toSet()
        }
        return
    }

    val map = messages.value.associateBy { it.localKey }.toMutableMap()
    var changed = false
    for (incoming in filteredNew) {
        // Confirmed messages are keyed by id, so a server copy never collides with the "local:"
        // key of its pending twin.
        val key = if (incoming.id > 0L) "id:${incoming.id}" else incoming.localKey
        val existing = map[key]
        if (existing != null && key in appliedBatchKeys.value && !existing.pending) {
            if (incoming.id <= 0L) continue
            // A confirmed message whose row-visible fields are unchanged is skipped.
            if (existing.text == incoming.text && existing.edited == incoming.edited &&
                existing.replyText == incoming.replyText &&
                existing.replyDeleted == incoming.replyDeleted &&
                existing.viewCount == incoming.viewCount && existing.seen == incoming.seen &&
                existing.createAt == incoming.createAt && existing.replyToId == incoming.replyToId &&
                existing.replyFromName == incoming.replyFromName && existing.imgUrl == incoming.imgUrl
            ) {
                continue
            }
        } else if (existing != null && (!existing.pending || incoming.id <= 0L)) {
            continue
        }
        map[key] = incoming.copy(localKey = key)
        changed = true
    }

    val incomingReal = filteredNew.map { it.id }.filter { it > 0L }
    val sortedInReal = incomingReal.sorted()

    // Confirmed messages inside the id range of this batch that the batch no longer holds are
    // dropped, unless they were sent within the last minute.
    val shouldReconcile = sortedInReal.size >= 2 ||
        (fullReplace && sortedInReal.isNotEmpty())
    if (shouldReconcile) {
        val minId = sortedInReal.first()
        // On a full replace the range has no upper end, so every confirmed message from the lowest
        // incoming id upward that the batch lacks is dropped.
        val maxId = if (fullReplace) Long.MAX_VALUE else sortedInReal.last()
        val suspiciousDelete = sortedInReal.toHashSet()
        val stale = map.filterValues { item ->
            !item.pending &&
                item.id in minId..maxId &&
                item.id !in suspiciousDelete &&
                now - (recentSentIdProtection[item.id] ?: 0L) > 60_000L
        }.keys
        if (stale.isNotEmpty()) {
            stale.forEach { map.remove(it) }
            changed = true
        }
    }

    // These are ids held before this batch, so only newly arrived messages can replace a pending
    // one.
    val incomingIds = messages.value.mapNotNull { if (it.id > 0L) it.id else null }.toHashSet()
    // Pending local messages that a new confirmed message of mine in this batch matches are dropped.
    val staleTemps = map.values.filter { m ->
        if (!m.pending || m.failed) return@filter true
        val candidates = filteredNew.filter { s ->
            s.id > 0 && s.id !in incomingIds && s.isMine &&
                s.text.trim() == m.text.trim() &&
                u8.m_2.a2(s.imgUrl, '#') == u8.m_2.a2(m.imgUrl, '#') &&
                (m.createAt <= 0L || s.createAt <= 0L || s.createAt >= m.createAt - 30)
        }
        candidates.isEmpty()
    }

    val sorted = staleTemps.sortedWith(MessageOrderComparator)
    // With nothing changed and the same count, state is not written, which avoids a needless
    // recomposition.
    if (!changed && sorted.size == messages.value.size) return

    val oldSize = messages.value.size
    messages.value = sorted
    appliedBatchKeys.value = sorted.map { it.localKey }.toSet()
    // Example: 10 held and 12 after merge gives 2; a shrink gives 0, not a negative count.
    val incomingAdded = (sorted.size - oldSize).coerceAtLeast(0)

    // The highest id held before the batch; others' messages above it count as unseen.
    val selfId = incomingIds.filter { it > 0L }.maxOrNull() ?: 0L
    val incomingAboveCount = sorted.count { m ->
        !m.isMine && m.id > selfId && m.id !in incomingIds
    }

    if (sorted.isNotEmpty() && readInitialLoad(isInitialLoad) && !appendOlderPage) {
        val snappedAtBottom = jumpToBottom || readAtBottom(isAtBottom) || isNearListEnd(listState)
        if (snappedAtBottom) {
            newBelowCount.intValue = 0
            // Small arrivals (1 to 3) scroll with animation; larger jumps or a first fill snap at
            // once.
            val smallIncrement = incomingAdded in 1..3
            scope.launch {
                if (smallIncrement) listState.animateScrollToItem(0) else listState.scrollToItem(0)
            }
        } else if (incomingAboveCount > 0) {
            newBelowCount.intValue += incomingAboveCount
        }
    }
}

internal fun sendLocalMessage(
    c: AppConfig,
    fromUserId: Long,
    scope: CoroutineScope,
    myUserId: Long,
    isSending: MutableState<Boolean?>,
    sendNonce: MutableIntState,
    pendingReplyOnSend: MutableState<ChatMessage?>,
    selfDisplayName: MutableState<String>,
    messages: MutableState<List<ChatMessage>>,
    appliedBatchKeys: MutableState<Set<String>>,
    listState: LazyListState,
    lastSendTapAtMs: MutableLongState,
    lastStopAtMs: MutableLongState,
    localPuffPath: String,
    composerText: String,
    sendingLabel: String,
    activeClientKey: String?,
    targetId: Long,
    clearComposer: (String?) -> Unit,
) {
    // A null sending state does not block; only an explicit false does.
    if (isSending.value == false || !hasPositiveCount(myUserId, sendNonce)) return

    val key = "local:${System.currentTimeMillis()}:${p8.d.a.b()}"
    val reply = pendingReplyOnSend.value
    // Cleared at once so a second tap does not reuse the same reply.
    pendingReplyOnSend.value = null

    val now = System.currentTimeMillis()

    val imgUrl = localPuffPath + composerText
    val replyId = reply?.id ?: 0L
    val replyText = reply?.let { messagePreview(it, c.isPersian) }.orEmpty()
    val replyName = reply?.let {
        if (it.isMine) {
            if (c.isPersian) "شما" else "You"
        } else {
            it.senderName.ifBlank { selfDisplayName.value }
        }
    }.orEmpty()

    val optimistic = ChatMessage(
        id = -1,
        localKey = key,
        text = sendingLabel,
        fromUserId = fromUserId,
        timeLabel = "Now",
        createAt = now / 1000L,
        imgUrl = imgUrl,
        isMine = true,
        pending = true,
        replyToId = replyId,
        replyText = replyText,
        replyFromName = replyName
    )

    messages.value = listOf(optimistic) + messages.value
    appliedBatchKeys.value = appliedBatchKeys.value + key

    scope.launch {
        listState.scrollToItem(0)
    }

    // Read now so the upload coroutine works with the values from the time of this tap.
    val nonce = sendNonce.intValue
    val tapAt = lastSendTapAtMs.longValue
    val stopAt = lastStopAtMs.longValue
    // A reply to a message not yet confirmed is sent as 0.
    val confirmedReplyId = reply?.id?.takeIf { it > 0L } ?: 0L

    // Register the upload under the message key, then start it.
    val uploadReady = AttachmentStore.isReady()
    val uploadKey = optimistic.localKey
    val uploads = AttachmentStore.uploads
    val current = uploads.value
    val upload = PendingUpload(uploadKey, nonce, myUserId, optimistic, 0f, false, null)
    // The upload entry is stored before its coroutine is launched.
    uploads.value = current + (uploadKey to upload)
    AttachmentStore.uploadScope.launch {
        AttachmentStore.runUpload(
            uploadKey,
            uploadReady,
            targetId,
            activeClientKey,
            optimistic,
            nonce,
            clearComposer,
            myUserId,
            sendingLabel,
            composerText,
            tapAt,
            stopAt,
            confirmedReplyId
        )
    }
}

@Composable
fun TypingSubtitle(
    name: String
) {
    val colors = LocalAppColors.current
    val transition = rememberInfiniteTransition(label = "typing")
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = 3f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1100, easing = LinearEasing)
        ),
        label = "typingPhase"
    )

    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = name,
            color = colors.accent,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium
        )
        Spacer(modifier = Modifier.width(3.dp))
        repeat(3) { index ->
            val wave = ((phase - index + 3f) % 3f).let { distance ->
                if (distance < 1f) sin(distance * Math.PI).toFloat() else 0f
            }
            Box(
                modifier = Modifier
                    .padding(horizontal = 1.dp)
                    .offset(y = (-3f * wave).dp)
                    .size(4.dp)
                    .clip(CircleShape)
                    .background(
                        colors.accent.copy(alpha = 0.5f + wave * 0.5f)
                    )
            )
        }
    }
}
