package app.feed

import kotlinx.coroutines.flow.MutableSharedFlow

/** A like set or cleared on [postId], with the post's like count after it. */
data class LikeEvent(val postId: Long, val liked: Boolean, val likes: Int)

/** Like changes shared between the lists that show the same posts. */
object LikeEventBus {
    val events = MutableSharedFlow<LikeEvent>(extraBufferCapacity = 16)
}
