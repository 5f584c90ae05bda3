package app.chat

import kotlinx.coroutines.launch

// kind 0 marks a job as failed, kind 1 reports upload progress, any other kind prefixes a line
internal class MessageTransform(
    private val prefix: String,
    private val kind: Int,
) : (Any?) -> Any {
    /**
     * A job of the wrong type for the kind throws ClassCastException.
     */
    override fun invoke(job: Any?): Any = when (kind) {
        // Mask 15 keeps localKey, chatId, profileId and message; progress, failed and error are set.
        0 -> Job.copy(job as Job, 0f, true, prefix, 15)
        1 -> {
            val progress = (job as Number).toFloat()
            // Launched on AttachmentStore.scope, so this returns Unit without waiting for the
            // update.
            AttachmentStore.scope.launch {
                AttachmentStore.updateUpload(prefix) { PendingUploads.Upload(it.key, it.groupId, it.peerId, it.message, progress, it.failed) }
            }
            Unit
        }

        else -> prefix + (job as String)
    }
}
