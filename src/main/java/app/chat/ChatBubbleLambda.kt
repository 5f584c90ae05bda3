/*
 * Renders one chat message as a composable object: the constructor holds every input, and invoke
 * emits the message's UI into whatever layout the caller provides. For incoming, non-hidden
 * messages it first emits an avatar and an 8.dp gap, then a column capped at 280.dp. Flags
 * computed at the top of that column (showName, isRound, hasMedia, emojiUrls) decide both whether
 * a standalone sender label appears and which of four layouts is drawn. In priority order, the
 * layouts are a round image, an emoji-only row, borderless media with overlaid meta, or a coloured
 * bubble holding name, reply preview, body and meta line.
 */
package app.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.AbsoluteRoundedCornerShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors
import ui.components.userAvatar
import app.emoji2.EmojiImage

/**
 * Because the class implements a composable function type, an instance can be passed wherever a
 * composable lambda is expected, and its vals stay fixed for that instance. The avatar and reply
 * callbacks are wrapped with remember keyed on the callback and the message, so the click lambdas
 * passed down stay the same across recompositions until either key changes.
 */
class ChatBubbleLambda(
    val isMine: Boolean,
    val isHidden: Boolean,
    val initials: String,
    val onAvatarClick: (ChatMessage) -> Unit,
    val message: ChatMessage,
    val showLabel: Boolean,
    val isDisabled: Boolean,
    val textColor: Color,
    val statusText: String,
    val isSelected: Boolean,
    val colors: ExtendedColors,
    val bubbleShape: AbsoluteRoundedCornerShape,
    val footerContent: () -> Unit,
    val showTime: Boolean,
    val showSender: Boolean,
    val onReplyClick: (ChatMessage) -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val maxBubbleWidth = 280.dp

        // Outgoing messages and hidden ones get neither the avatar nor its spacer, so nothing is
        // reserved on the leading side.
        if (!isMine && !isHidden) {

            userAvatar(
                avatarUrl = initials,
                size = 28.dp,
                onClick = remember(onAvatarClick, message) { { onAvatarClick(message) } }
            )
            Spacer(modifier = Modifier.width(8.dp))
        }

        val alignment = if (isMine) Alignment.End else Alignment.Start
        Column(
            modifier = Modifier.widthIn(max = maxBubbleWidth),
            horizontalAlignment = alignment
        ) {

            // All four conditions must hold, and a name of only spaces counts as blank. For
            // example, senderName "  " with showLabel true still hides the name.
            val showName = !isMine && !isHidden && showLabel && !message.senderName.isBlank()
            // This is a plain substring test, so "#round" anywhere in imgUrl selects the round
            // layout, even if the message also has text or a reply.
            val isRound = message.imgUrl.contains("#round")
            val isMusic = isMusicUrl(message.imgUrl)
            // Media without text or reply is drawn without a bubble
            val hasMedia = !message.imgUrl.isBlank() && !isDisabled && !isMusic && !isRound && message.replyToId <= 0 && getDisplayText(message).isEmpty()
            // The emoji check runs only for messages with no image, no reply and messageType 0;
            // otherwise emojiUrls stays null. A non-null result selects the emoji branch below.
            val emojiUrls = if (message.imgUrl.isBlank() && message.replyToId <= 0 && message.messageType == 0) parseEmojiOnly(message.text) else null
            // This label serves only the layouts that have no bubble. The bubble layout draws its
            // own name inside the bubble, so this check keeps the name from appearing twice.
            if (showName && (hasMedia || isRound || emojiUrls != null)) {
                Text(
                    text = message.senderName,
                    style = MaterialTheme.typography.labelMedium,
                    color = textColor,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    modifier = Modifier.padding(start = 4.dp, bottom = 3.dp)
                )
            }

            val uploadProg = message.uploadProgress
            val isPending = message.pending
            val isFailed = message.failed

            // The branch order sets precedence: round first, then emoji-only, then borderless
            // media, then the bubble. A round message with a reply therefore never shows its reply
            // preview.
            if (isRound) {

                Box(contentAlignment = Alignment.Center) {
                    RoundImage(message.imgUrl, footerContent)

                    // The progress overlay appears only while the upload is pending and has not
                    // failed; a failed message shows no progress.
                    if (isPending && !isFailed) {
                        UploadProgress(progress = uploadProg)
                    }
                }
                Spacer(modifier = Modifier.height(2.dp))
                // The round layout places meta below the image after a 2.dp gap rather than
                // overlaying it.
                MessageMeta(
                    msg = message,
                    statusText = statusText,
                    isMine = isSelected && isMine,
                    bgColor = colors.surface,
                    onBgColor = colors.textSecondary,
                    isOverlay = true
                )
            } else if (emojiUrls != null) {

                Row(
                    modifier = Modifier.padding(vertical = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    // Size shrinks with count: 1 emoji is 56.dp, 2 are 46.dp, and 3 or more are
                    // 40.dp. An empty list still reaches the 40.dp case but draws nothing.
                    val emojiSize = if (emojiUrls.size == 1) 56.dp else if (emojiUrls.size == 2) 46.dp else 40.dp
                    emojiUrls.forEach { url ->
                        EmojiImage(url = url, size = emojiSize)
                    }
                }
                MessageMeta(
                    msg = message,
                    statusText = statusText,
                    isMine = isSelected && isMine,
                    bgColor = colors.surface,
                    onBgColor = colors.textSecondary,
                    isOverlay = true
                )
            } else {
                if (hasMedia) {

                    // The 260.dp cap sits inside the 280.dp column limit. A failed upload thickens
                    // the border from 0.5.dp to 2.dp and switches it to the error colour.
                    Box(modifier = Modifier
                        .widthIn(max = 260.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .border(
                            width = if (isFailed) 2.dp else 0.5.dp,
                            color = if (isFailed) colors.error else colors.border,
                            shape = RoundedCornerShape(16.dp)
                        )
                    ) {
                        MessageMedia(
                            msg = message,
                            isDisabled = isDisabled,
                            showTime = showTime,
                            bgColor = colors.textPrimary,
                            onBgColor = colors.textSecondary,
                            footerContent = footerContent
                        )
                        if (isPending && !isFailed) {
                            UploadProgress(
                                modifier = Modifier.align(Alignment.Center),
                                progress = uploadProg
                            )
                        }

                        // Meta is drawn over the media's bottom-end corner with a 6.dp inset,
                        // using white for both colours.
                        Box(modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(6.dp)) {
                            MessageMeta(
                                msg = message,
                                statusText = statusText,
                                isMine = isSelected && isMine,
                                bgColor = Color.White,
                                onBgColor = Color.White,
                                isOverlay = true
                            )
                        }
                    }
                } else {

                    // Only outgoing messages show failure through the background: a failed own
                    // message gets the error colour at 0.85 alpha, and an incoming failed message
                    // keeps the normal colour.
                    val bubbleBg = if (isMine) {
                        if (isFailed) colors.error.copy(alpha = 0.85f) else myBubbleColor(colors)
                    } else {
                        otherBubbleColor(colors)
                    }
                    Box(
                        modifier = Modifier
                            .clip(bubbleShape)
                            .background(bubbleBg)
                            .padding(start = 12.dp, top = 8.dp, end = 10.dp, bottom = 6.dp)
                    ) {
                        // For outgoing messages, the primary and secondary content colours are the
                        // same value.
                        val onBubbleBg = if (isMine) onMyBubbleColor(colors) else colors.textPrimary
                        val onBubbleSub = if (isMine) onMyBubbleColor(colors) else colors.textSecondary

                        // The outer column aligns End, so the meta line sits at the bubble's right
                        // edge. The inner Start column keeps the name, reply preview and body
                        // left-aligned.
                        Column(horizontalAlignment = Alignment.End) {
                            Column(horizontalAlignment = Alignment.Start) {
                                if (showName) {
                                    Text(
                                        text = message.senderName,
                                        style = MaterialTheme.typography.labelMedium,
                                        color = textColor,
                                        fontWeight = FontWeight.SemiBold,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        modifier = Modifier.padding(bottom = 2.dp)
                                    )
                                }
                                // Only a positive replyToId counts as a reply. Zero or negative is
                                // treated as none, which matches the checks in hasMedia and
                                // emojiUrls.
                                if (message.replyToId > 0) {
                                    ReplyPreview(
                                        msg = message,
                                        accentColor = onBubbleBg,
                                        labelColor = onBubbleSub,
                                        onReplyClick = remember(onReplyClick, message) { { onReplyClick(message) } }
                                    )
                                    Spacer(modifier = Modifier.height(6.dp))
                                }
                                MessageMedia(
                                    msg = message,
                                    isDisabled = isDisabled,
                                    showTime = showTime,
                                    bgColor = onBubbleBg,
                                    onBgColor = onBubbleSub,
                                    footerContent = footerContent
                                )
                            }
                            // Only this meta call passes isEdited and showSender, and only this
                            // one omits isOverlay. Its bgColor is the content colour at 0.62
                            // alpha. For incoming messages, onBgColor resolves to textSecondary,
                            // the same colour as onBubbleSub.
                            MessageMeta(
                                msg = message,
                                statusText = statusText,
                                isMine = isSelected && isMine,
                                bgColor = onBubbleBg.copy(alpha = 0.62f),
                                onBgColor = if (isMine) onBubbleSub else colors.textSecondary,
                                isEdited = message.edited,
                                showSender = showSender
                            )
                        }
                    }
                }
            }
        }
    }
}
