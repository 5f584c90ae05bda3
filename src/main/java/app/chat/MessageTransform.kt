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
        0 -> (job as Job).copy(progress = 0f, failed = true, error = prefix)
        1 -> {
            val progress = (job as Number).toFloat()
            // Launched on AttachmentStore.scope, so this returns Unit without waiting for the
            // update.
            AttachmentStore.scope.launch {
                uploadProgress(
                    uid = prefix,
                    progress = progress,
                )
            }
            Unit
        }

        else -> prefix + (job as String)
    }
}
