/*
 * Uploads a sticker pack that the user owns, and only for a premium user. Each sticker path
 * without a remote URL is uploaded, while paths starting with http are used as they are. A pack
 * with no server id is created on the server with all its URLs; otherwise only the new URLs are
 * added to it. The server id and the path-to-URL map are then written back into a freshly reloaded
 * pack list. The function returns true only when a non-blank server id ends up set.
 */
package api

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import app.chat.util.ChatSupport
import stickers.StickerStore
import stickers.copy
import java.io.File

/**
 * فایل‌های محلی بسته را آپلود می‌کند، بسته را روی سرور می‌سازد (یا استیکرهای
 * تازه را به بسته‌ی ابری می‌افزاید) و شناسه و نشانی‌ها را در بسته‌ی محلی ذخیره می‌کند.
 */
internal suspend fun uploadPack(context: Context, packId: String): Boolean = withContext(Dispatchers.IO) {
    val pack = StickerStore.loadPacks(context).firstOrNull { it.id == packId } ?: return@withContext false
    if (!pack.mine) return@withContext false
    if (!Premium.isPremium()) return@withContext false
    // Copied so the stored pack is not changed in place; keys are sticker paths and values are
    // URLs.
    val urls = LinkedHashMap(pack.remote)
    val newUrls = mutableListOf<String>()
    pack.stickerPaths.forEach { p ->
        if (urls[p] == null) {
            if (p.startsWith("http")) { urls[p] = p; newUrls += p }
            else {
                val f = StickerStore.resolveStickerFile(context, p) ?: File(p)
                val mime = if (f.name.endsWith(".webp")) "image/webp" else "image/png"
                val url = withContext(Dispatchers.IO) { FileUploadTask(f, mime = mime).run() }
                // A failed upload leaves the path unmapped, so it is tried again on the next call
                // and left out of create.
                if (!url.isNullOrBlank()) { urls[p] = url; newUrls += url }
            }
        }
    }
    var serverId = pack.serverId
    if (serverId.isNullOrBlank()) {
        // بسته هنوز روی سرور نیست؛ با همهٔ نشانی‌ها ساخته می‌شود.
        val allUrls = pack.stickerPaths.mapNotNull { urls[it] }
        // With nothing uploaded, no create request is sent and false is returned.
        if (allUrls.isEmpty()) return@withContext false
        val res = ApiClient.getStickers("create", mapOf("title" to pack.name, "urls" to JSONArray(allUrls).toString())) as JSONObject
        // A reply without a parsable pack gives a blank id, which is saved; the next call then
        // tries create again.
        serverId = ChatSupport.parseServerPack(res.optJSONObject("pack"))?.id.orEmpty()
    } else if (newUrls.isNotEmpty()) {
        // The reply is not checked, so URLs are stored even if the add request failed.
        ApiClient.getStickers("add", mapOf("packId" to serverId, "urls" to JSONArray(newUrls).toString()))
    }
    // Reloaded because the stored list may have changed during the uploads. If the pack is gone,
    // nothing is saved, but the result still reflects serverId.
    val list = StickerStore.loadPacks(context).toMutableList()
    val i = list.indexOfFirst { it.id == packId }
    if (i >= 0) {
        list[i] = list[i].copy(serverId = serverId, mine = true, remote = urls)
        StickerStore.savePacks(context, list)
    }
    serverId.isNotBlank()
}
