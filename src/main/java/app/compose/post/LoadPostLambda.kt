/*
 * Fetches a post by id and, if its userId matches the current user, fills the editor's Compose
 * state from it; otherwise it shows the load error and calls onLoadFailed. Any Patch stored for
 * the post, looked up by the id as a string, is passed to applyTemplate before fields are read.
 * The title is cut to the premium text limit, and loading is cleared only on success.
 */
package app.compose.post

import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import api.ApiClient
import api.ItemTemplates
import api.Patch
import api.Premium
import ir.tallarel.network.app.App
import kotlinx.coroutines.CoroutineScope
import app.i18n.AppSettings
import ui.components.showMessage

class LoadPostLambda(
    private val repository: AppSettings,
    private val onLoadFailed: () -> Unit,

    private val postId: Long,
    private val imageUris: SnapshotStateList<Uri>,
    private val title: MutableState<String>,
    private val hasViews: MutableState<Boolean>,
    private val date: MutableState<Long?>,
    private val imageUri: MutableState<Uri?>,
    private val hasTags: MutableState<Boolean>,
    private val tagText: MutableState<String>,
    private val tagList: SnapshotStateList<String>,
    private val selectedIndex: MutableIntState,
    private val loading: MutableState<Boolean>,

    ) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Any exception from the fetch becomes null, so a network failure takes the same error
        // path as a post owned by someone else.
        val item = runCatching { ApiClient.getItem(postId) }
            .getOrNull()



        if (item != null && item.userId == App.instance().userId) {
            ItemTemplates.applyTemplate(item, ItemTemplates.itemStateFlow.value[postId.toString()] as? Patch)
            title.value =
                item.title().orEmpty().take(Premium.getTextLimit())

            hasViews.value = (item.viewCount > 0L)
            date.value = item.date
            imageUris.clear()
            // Load images
            val jImage = (item.imageUrl ?: "").trim()
            // A single imageUrl takes precedence, and the literal text "null" counts as absent; in
            // that case imageUris stays empty.
            if (jImage.isNotEmpty() && jImage != "null") {
                imageUri.value = Uri.parse(jImage)
            } else {
                val images = (item.media ?: emptyList()).mapNotNull { it?.url()?.trim() }
                    .filter {
                        it.isNotEmpty() && it != "null"
                    }.toMutableList()

                val image = (item.images() ?: "").trim()

                fun isMultiImage() = images.isNotEmpty()

                // Media URLs win over the images string, which is split on commas; for example "a,
                // ,b" trims to a, empty, b and filters to [a, b].
                val srcUrl: List<String> = when {
                    isMultiImage() -> images
                    image.contains(",", false) -> image.split(',')
                        .map { it.trim() }
                        .filter {
                            it.isNotEmpty() && it != "null"
                        }
                    image.isNotEmpty() && image != "null" -> listOf(image)
                    else -> emptyList()
                }

                // Duplicates are removed before the cap of eight is applied.
                imageUris.addAll(srcUrl.distinct().take(8).map { Uri.parse(it) })
            }
            // Load tags
            if (item.hasTags()) {
                hasTags.value = true
                tagText.value = item.tagText ?: ""

                val isTags = listOf(
                    item.tag1() ?: "",
                    item.tag2() ?: "",
                    item.tag3() ?: "",
                    item.tag4() ?: ""
                )
                // tagList must already hold at least four entries, or this indexed assignment
                // throws.
                isTags.forEachIndexed { index, tag ->
                    tagList[index] = tag
                }
                val lastFilledIndex = isTags.indexOfLast { !it.isBlank() }

                // Example: tags filled at indices 0 and 1 give lastFilledIndex 1 and selectedIndex
                // 2; no filled tags give -1 + 1 = 0, raised to 2.
                selectedIndex.intValue = (lastFilledIndex + 1).coerceIn(2, 4)
            }


            loading.value = false
        } else {
            showMessage(repository.loadErrorMessage)
            onLoadFailed()
        }
    }
}
