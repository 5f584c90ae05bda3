/*
 * Uploads an image, then re-reads the session user's profile so the name and bio fields and the
 * cached session copies match the server.
 */
package app.profile.edit

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import api.ApiClient
import api.ImageUploadTask2
import ir.tallarel.network.app.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadProfileImage(context: Context, uri: Uri, index: Int, errorMessage: MutableState<String?>, fullName: MutableState<String>, bio: MutableState<String>) {
    // The upload task is built and then invoked on the IO dispatcher, and it yields a Boolean
    // success flag.
    val ok = withContext(Dispatchers.IO) { ImageUploadTask2(context, uri, index)() }
    if (!ok) {
        // On failure the profile is not re-fetched, and the error text is fixed rather than chosen
        // by language.
        errorMessage.value = "آپلود تصویر ناموفق بود"
        return
    }
    val refreshed = ApiClient.getProfile(App.session().userId)
    if (refreshed != null) {
        // A null or blank server value keeps the current field text instead of clearing it.
        fullName.value = refreshed.fullName?.takeIf(String::isNotBlank) ?: fullName.value
        bio.value = refreshed.bio?.takeIf(String::isNotBlank) ?: bio.value
        // Index 0 updates the cached name and index 1 the cached bio, while any other index caches
        // nothing.
        if (index == 0) App.session().cachedFullName = fullName.value
        if (index == 1) App.session().cachedBio = bio.value
    }
}
