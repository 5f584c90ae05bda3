package stickers

import android.content.Context
import android.net.Uri
import api.StickerPack
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.UUID

/**
 * The sticker packs kept on the device: each pack's images are copied into
 * files/stickers/<pack id>/ and the list is kept in files/stickers/packs.json. Also the recent
 * emojis of the keyboard panel (prefs "tallarel_stickers").
 */
object StickerStore {
    /** A pack holds 60 stickers at most. */
    const val MAX_STICKERS = 60
    private const val RECENT_EMOJIS = 32

    private fun root(context: Context): File = File(context.filesDir, "stickers").apply { mkdirs() }

    fun loadPacks(context: Context): List<StickerPack> {
        val file = File(root(context), "packs.json")
        if (!file.exists()) return emptyList()
        val array = runCatching { JSONArray(file.readText()) }.getOrNull() ?: return emptyList()
        val packs = ArrayList<StickerPack>()
        for (i in 0 until array.length()) {
            val o = array.optJSONObject(i) ?: continue
            val paths = ArrayList<String>()
            val p = o.optJSONArray("paths") ?: JSONArray()
            for (j in 0 until p.length()) paths.add(p.optString(j))
            val remote = LinkedHashMap<String, String>()
            val r = o.optJSONObject("remote") ?: JSONObject()
            for (key in r.keys()) remote[key] = r.optString(key)
            packs.add(StickerPack(o.optString("id"), o.optString("name"), o.optString("shareLink"), paths,
                o.optString("serverId"), remote, o.optBoolean("mine", true)))
        }
        return packs
    }

    fun savePacks(context: Context, packs: List<StickerPack>) {
        val array = JSONArray()
        for (pack in packs) {
            val remote = JSONObject()
            for ((k, v) in pack.remote) remote.put(k, v)
            array.put(JSONObject().put("id", pack.id).put("name", pack.name).put("shareLink", pack.shareLink)
                .put("paths", JSONArray(pack.stickerPaths)).put("serverId", pack.serverId).put("remote", remote)
                .put("mine", pack.mine))
        }
        File(root(context), "packs.json").writeText(array.toString())
    }

    // wave5-chat-c
    /** The pack added from the server pack [serverId], or null when it isn't on this device. */
    fun findPack(context: Context, serverId: String): StickerPack? =
        loadPacks(context).firstOrNull { it.serverId == serverId }

    /** Writes [bitmap] to [file] as WebP; null when it can't be written. */
    fun saveWebp(bitmap: android.graphics.Bitmap, file: File): File? = runCatching {
        file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.WEBP, 90, it) }
        file.takeIf { it.length() > 0 }
    }.getOrNull()

    /** The local file of a sticker path, or null when it is not a file of this device. */
    fun resolveStickerFile(context: Context, path: String): File? {
        if (path.startsWith("http")) return null
        val file = File(path)
        return if (file.isFile) file else null
    }

    /** Makes a new pack of the picked images (60 at most) and returns its id. */
    fun createPack(context: Context, title: String, uris: List<Uri>): String {
        val id = UUID.randomUUID().toString()
        val paths = copyImages(context, id, uris, 0)
        savePacks(context, loadPacks(context) + StickerPack(id, title, "", paths, "", LinkedHashMap(), true))
        return id
    }

    /** Adds the picked images to a pack, up to 60 stickers in all. */
    fun addStickers(context: Context, pack: StickerPack, uris: List<Uri>) {
        update(context, pack.id) { it.copy(stickerPaths = it.stickerPaths + copyImages(context, it.id, uris, it.stickerPaths.size)) }
    }

    fun renamePack(context: Context, pack: StickerPack, title: String) {
        update(context, pack.id) { it.copy(name = title) }
    }

    fun deletePack(context: Context, pack: StickerPack) {
        savePacks(context, loadPacks(context).filter { it.id != pack.id })
        File(root(context), pack.id).deleteRecursively()
    }

    fun removeSticker(context: Context, pack: StickerPack, path: String) {
        update(context, pack.id) { it.copy(stickerPaths = it.stickerPaths - path, remote = it.remote - path) }
        resolveStickerFile(context, path)?.delete()
    }

    fun loadRecentEmojis(context: Context): List<String> {
        val saved = context.getSharedPreferences("tallarel_stickers", Context.MODE_PRIVATE).getString("recent_emojis", "")
        return saved.orEmpty().split('\n').filter { it.isNotEmpty() }
    }

    /** Puts an emoji first in the recent list, which keeps 32. */
    fun addRecentEmoji(context: Context, emoji: String) {
        val recent = (listOf(emoji) + loadRecentEmojis(context).filter { it != emoji }).take(RECENT_EMOJIS)
        context.getSharedPreferences("tallarel_stickers", Context.MODE_PRIVATE).edit()
            .putString("recent_emojis", recent.joinToString("\n")).apply()
    }

    private fun update(context: Context, id: String, change: (StickerPack) -> StickerPack) {
        savePacks(context, loadPacks(context).map { if (it.id == id) change(it) else it })
    }

    private fun copyImages(context: Context, packId: String, uris: List<Uri>, present: Int): List<String> {
        val dir = File(root(context), packId).apply { mkdirs() }
        val paths = ArrayList<String>()
        for (uri in uris.take((MAX_STICKERS - present).coerceAtLeast(0))) {
            val file = File(dir, UUID.randomUUID().toString() + ".png")
            val copied = runCatching {
                context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            }.getOrNull()
            if (copied != null) paths.add(file.absolutePath)
        }
        return paths
    }

    // wave5-chat-a
    /** Copies the image at uri into file; null when it can't be read or nothing was written. */
    fun saveStickerImage(context: Context, uri: Uri, file: File): File? = runCatching {
        context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
    }.getOrNull()?.let { file.takeIf { it.length() > 0 } }
}

fun StickerPack.copy(
    name: String = this.name,
    stickerPaths: List<String> = this.stickerPaths,
    serverId: String = this.serverId,
    remote: Map<String, String> = this.remote,
    mine: Boolean = this.mine,
): StickerPack = StickerPack(id, name, shareLink, stickerPaths, serverId, remote, mine)

