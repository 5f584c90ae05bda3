/*
 * Applies an edit patch to a Post in place. It compares the post's text, image list, video and
 * poll fields with the patch and returns early when all of them match; otherwise it overwrites
 * them. Vote counts are reset whenever the question or any option differs, so old tallies never
 * stay attached to changed choices.
 */
package api

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.model.Post

object ItemTemplates {
    private val itemState = MutableStateFlow<Map<String, Any>>(emptyMap())
    val itemStateFlow: StateFlow<Map<String, Any>> = itemState
    fun getTemplateFlow(): StateFlow<Map<String, Any>> = itemStateFlow

    fun applyTemplate(item: Post, patch: Patch?) {
        patch ?: return
        // Blank and null image URLs are dropped so the comparison with patch.images uses only real
        // URLs; for example, media with URLs "a", "" and null give ["a"].
        val imagesNow  = (item.mediaItems ?: emptyList()).mapNotNull { it?.imageUrl()?.takeIf { u -> u.isNotBlank() } }
        val needsUpdate =
            (item.currentText()     ?: "") != patch.text     ||
            imagesNow != patch.images                        ||
            (item.currentVideoUrl() ?: "") != patch.videoUrl ||
            (item.pollQuestion      ?: "") != patch.question ||
            (item.currentOption1()  ?: "") != patch.g1  ||
            (item.currentOption2()  ?: "") != patch.g2  ||
            (item.currentOption3()  ?: "") != patch.g3  ||
            (item.currentOption4()  ?: "") != patch.g4

        if (!needsUpdate) return
        item.text          = patch.text
        item.firstImageUrl = patch.images.firstOrNull() ?: ""
        item.imageCount    = patch.images.size
        item.mediaItems    = patch.images.map { Post.Media().also { m -> m.url = it } }
        // The preview is replaced when the video URL changes or the patch brings a non-blank
        // preview, so an unchanged video with a blank patch preview keeps its old preview.
        if ((item.currentVideoUrl() ?: "") != patch.videoUrl || patch.videoPreview.isNotBlank())
            item.videoPreview = patch.videoPreview

        // This must be checked before the poll fields are overwritten below, because after those
        // assignments the comparison would always find them equal.
        val resultsChanged =
            (item.pollQuestion ?: "") != patch.question ||
            (item.currentOption1() ?: "") != patch.g1 ||
            (item.currentOption2() ?: "") != patch.g2 ||
            (item.currentOption3() ?: "") != patch.g3 ||
            (item.currentOption4() ?: "") != patch.g4
        if (resultsChanged) {
            item.option1Votes = 0
            item.option2Votes = 0
            item.option3Votes = 0
            item.option4Votes = 0
            item.voted        = false
            item.totalVotes   = 0
        }
        item.videoUrl     = patch.videoUrl
        // Null poll fields in the patch are stored as empty strings, matching the "" defaults used
        // in the comparisons above.
        item.pollQuestion = patch.question ?: ""
        item.option1      = patch.g1  ?: ""
        item.option2      = patch.g2  ?: ""
        item.option3      = patch.g3  ?: ""
        item.option4      = patch.g4  ?: ""
    }
}
